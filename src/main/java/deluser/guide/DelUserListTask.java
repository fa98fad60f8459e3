/*
 * Fetches the delete-user list without any user identity: the encrypted payload carries only the
 * SignatureUtil values, opId, gameId, timestamp and device id. On code 0 the server's data field
 * is decrypted with the same secret and iv and passed to the listener, if one is set. Other codes
 * go to AppHelper.handleResponse with a no-op callback. Exceptions are logged under the
 * getDeleteAccountRuleList tag.
 */
package deluser.guide;

import android.app.Activity;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class DelUserListTask implements Runnable {
    public final Activity activity;
    public final Callback2 listener;

    public DelUserListTask(InstanceHolder outer, Activity activity, Callback2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            long times = NeoUtils.getTimes(false);

            // Unlike the other tasks, there is no LoginManager lookup here, so no account fields
            // are sent.
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("hashValue", SignatureUtil.getHashValue(activity));
            requestMap.put("md5Value", SignatureUtil.getMd5Value(activity));
            requestMap.put("opId", NeoData.getInstance().getOpId());
            requestMap.put("gameId", NeoData.getInstance().getGameId());
            requestMap.put("timestamp", times);
            requestMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));

            String json = NeoUtils.getJson(requestMap);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

            // The same iv-then-secret string is RSA-encrypted with the configured public key and
            // sent as encryptedKey.
            String sk = iv + secret;
            String encryptedKey = NeoUtils.getRSA(sk, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            HashMap paramMap = new HashMap<>();
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("data", data);

            String responseBody = new HttpResult().dataPost(NeoUrl.getDelUserList(), paramMap, data, encryptedKey);
            JSONObject jsonObject = new JSONObject(responseBody);

            // Assigned and read only on the success path.
            String getData;
            if (jsonObject.getInt("code") == 0) {
                NeoLog.i("getDelectUserList", "getDelectUserList result onSuccess!", "");
                // getString throws if data is missing despite code 0; the catch then logs it, and
                // the listener is not called.
                String getDataResult = jsonObject.getString("data");
                // Uses the secret and iv that encrypted the request, so both are kept in locals
                // until the reply is read.
                getData = NeoUtils.decryptFromBase64(getDataResult, secret, iv).replaceAll("\r\n|\r|\n", "");
                Callback2 listener = this.listener;
                if (listener != null) {
                    listener.accept(getData);
                }
                NeoLog.i("getDelectUserList", "getDelectUserList result onSuccess!", getData);
            } else {
                // The empty ResultCallback means this task's listener hears nothing when the
                // server returns a non-zero code.
                AppHelper.handleResponse(jsonObject, activity,
                        new ResultCallback() {
                            @Override
                            public void onResult(Object requestResponse) {
                            }
                        });
            }

        } catch (Exception e) {
            NeoLog.e("getDeleteAccountRuleList", "getDeleteAccountRuleList Exception:", e.getMessage());
        }
    }
}
