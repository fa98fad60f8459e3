/*
 * Asks the check-delete-user-list endpoint about the logged-in account, using the same encrypted
 * envelope as the other tasks plus a loginType flag. On code 0 the server's data field is
 * decrypted with the same secret and iv used for the request and handed to the listener, if one is
 * set. Other codes go to AppHelper.handleResponse with a no-op callback, and any exception is only
 * logged.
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

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckDelUserListTask implements Runnable {
    public final Activity activity;
    public final Callback2 listener;

    public CheckDelUserListTask(InstanceHolder outer, Activity activity, Callback2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            long times = NeoUtils.getTimes(false);

            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("hashValue", SignatureUtil.getHashValue(activity));
            requestMap.put("md5Value", SignatureUtil.getMd5Value(activity));
            requestMap.put("opId", NeoData.getInstance().getOpId());
            requestMap.put("gameId", NeoData.getInstance().getGameId());
            requestMap.put("timestamp", times);
            requestMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
            requestMap.put("account", userInfo.getAccount());
            // loginType is "0" only when the user type is exactly "0"; any other value, e.g. "2",
            // sends "1". A null type throws and is caught below.
            if (userInfo.getType().equals("0")) {
                requestMap.put("loginType", "0");
            } else {
                requestMap.put("loginType", "1");
            }

            String json = NeoUtils.getJson(requestMap);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

            // The iv-then-secret string is RSA-encrypted so the server can receive the symmetric
            // values alongside the ciphertext.
            String sk = iv + secret;
            String encryptedKey = NeoUtils.getRSA(sk, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // The plain map repeats opId and gameId next to the ciphertext; account and loginType
            // travel only inside data.
            HashMap paramMap = new HashMap<>();
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("data", data);

            String responseBody = new HttpResult().dataPost(NeoUrl.checkDelUserList(), paramMap, data, encryptedKey);
            JSONObject jsonObject = new JSONObject(responseBody);

            // A missing code key throws, so neither branch runs and only the catch log appears.
            if (jsonObject.getInt("code") == 0) {
                NeoLog.i("checkDeleteUserList", "getDelectUserList result onSuccess!", "");
                // getString throws if data is absent even though code is 0, which skips the
                // listener.
                String getDataResult = jsonObject.getString("data");
                // Decryption reuses the secret and iv computed above; line breaks are removed from
                // the plaintext before it reaches the listener.
                String getData = NeoUtils.decryptFromBase64(getDataResult, secret, iv).replaceAll("\r\n|\r|\n", "");
                // Read into a local before the null check; with no listener the callback is
                // skipped, but the success log below still runs.
                Callback2 listener = this.listener;
                if (listener != null) {
                    listener.accept(getData);
                }
                NeoLog.i("checkDeleteUserList", "getDelectUserList result onSuccess!", getData);
            } else {
                AppHelper.handleResponse(jsonObject, activity,
                        new ResultCallback() {
                            @Override
                            public void onResult(Object requestResponse) {
                            }
                        });
            }


        } catch (Exception e) {
            NeoLog.e("checkDeleteUserList", "checkDeleteUserList Exception:", e.getMessage());
        }
    }
}
