/*
 * Runnable that checks a password for the logged-in account: it posts one encrypted request to
 * NeoUrl.checkPassword and passes the decrypted reply to a Callback2. The payload carries app
 * signature values, opId, gameId, a timestamp, the device id, the account, the user name and the
 * given password as JSON encrypted with the configured secret and iv; iv plus secret are
 * RSA-encrypted with the configured public key and sent as the key. A zero reply code decrypts the
 * data field for the callback; any other code goes to AppHelper.handleResponse.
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

public class CheckPasswordTask implements Runnable {

    public final Activity activity;
    public final Callback2 callback;
    /**
     * Password as passed in; it leaves the device only inside the encrypted payload.
     */
    public final String password;

    public CheckPasswordTask(InstanceHolder manager, Activity activity, String password, Callback2 callback) {
        this.activity = activity;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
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
            paramMap.put("username", userLoginInfo.getUserName());
            paramMap.put("password", password);
            String paramJson = NeoUtils.getJson(paramMap);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String cipherData = NeoUtils.getData(paramJson, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The key string is iv followed by secret under RSA; the same secret and iv later
            // decrypt the reply's data field.
            String cipherKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> formData = new HashMap<>();
            formData.put("opId", NeoData.getInstance().getOpId());
            formData.put("gameId", NeoData.getInstance().getGameId());
            formData.put("data", cipherData);

            HttpResult httpResult = new HttpResult();
            String httpResultString = httpResult.dataPost(NeoUrl.checkPassword(), formData, cipherData, cipherKey);

            final JSONObject userJson = new JSONObject(httpResultString);

            // A missing code or data field throws and is handled by the catch below, like a
            // network or crypto failure.
            int code = userJson.getInt("code");
            if (code == 0) {
                NeoLog.i("cancelDelAccount", "getDelectUserList result onSuccess!", "");
                String result = userJson.getString("data");
                String decryptResult = NeoUtils.decryptFromBase64(result, secret, iv).replaceAll("\r\n|\r|\n", "");
                if (this.callback != null) {
                    this.callback.accept(decryptResult);
                }
            } else {
                // A non-zero code reaches handleResponse with a no-op ResultCallback, and the
                // task's callback is not called.
                AppHelper.handleResponse(userJson, this.activity, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {

                    }
                });
            }
        } catch (Exception e) {
            // Exceptions are only logged under the cancelDelAccount tag, so a failure leaves the
            // caller without any callback.
            NeoLog.e("cancelDelAccount", "delAccount Exception:", e.getMessage());
        }
    }
}
