/*
 * Runnable that posts one encrypted request about the logged-in account to NeoUrl.checkDelAccount
 * and passes the decrypted reply to a Callback2. run puts app signature values, opId, gameId, a
 * timestamp, the device id and the account into a map, serializes it to JSON and encrypts it with
 * the configured secret and iv, which are in turn RSA-encrypted with the configured public key. A
 * zero reply code has its data field decrypted with the same secret and iv; any other code goes to
 * AppHelper.handleResponse.
 */
package deluser.guide;

import android.app.Activity;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

public class CheckDelAccountTask implements Runnable {

    public final Activity activity;
    public final Callback2 callback;

    public CheckDelAccountTask(InstanceHolder manager, Activity activity, Callback2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Timestamp read once per run and sent only inside the encrypted payload.
            final long times = NeoUtils.getTimes(false);
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("hashValue", SignatureUtil.getHashValue(this.activity));
            paramMap.put("md5Value", SignatureUtil.getMd5Value(this.activity));
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("timestamp", times);
            paramMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(this.activity);
            paramMap.put("account", userLoginInfo.getAccount());
            String paramJson = NeoUtils.getJson(paramMap);
            // Line breaks are stripped from secret, iv and every encoded output so none end up
            // inside the key material or the posted fields.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String cipherData = NeoUtils.getData(paramJson, secret, iv).replaceAll("\r\n|\r|\n", "");
            String cipherKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> formData = new HashMap<>();
            formData.put("opId", NeoData.getInstance().getOpId());
            formData.put("gameId", NeoData.getInstance().getGameId());
            // Only opId, gameId and the ciphertext go in the form; the account and the other
            // fields travel only inside data.
            formData.put("data", cipherData);

            HttpResult httpResult = new HttpResult();
            String httpResultString = httpResult.dataPost(NeoUrl.checkDelAccount(), formData, cipherData, cipherKey);

            final JSONObject userJson = new JSONObject(httpResultString);

            // A reply without code or data makes getInt or getString throw, ending in the catch
            // below.
            int code = userJson.getInt("code");
            if (code == 0) {
                NeoLog.i("delAccount", "getDelectUserList result onSuccess!", "");
                String result = userJson.getString("data");
                String decryptResult = NeoUtils.decryptFromBase64(result, secret, iv).replaceAll("\r\n|\r|\n", "");
                if (this.callback != null) {
                    this.callback.accept(decryptResult);

                }
                NeoLog.i("delAccount", "getDelectUserList result onSuccess!", decryptResult);
            } else {
                // On a non-zero code the callback is never called; handleResponse gets a no-op
                // ResultCallback.
                AppHelper.handleResponse(userJson, this.activity, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, from building the payload to parsing the reply, is only logged and the
            // callback is not called.
            NeoLog.e("delAccount", "delAccount Exception:", e.getMessage());
        }
    }
}
