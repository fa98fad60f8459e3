/*
 * Requests a verification code for the logged-in user. It sends account, username, access token
 * and the caller-given securePhone and secureEmail inside the same encrypted envelope as the other
 * tasks. The JSON is encrypted with the configured secret and iv, and the iv+secret string is
 * RSA-encrypted with the public key; both go to dataPost. On code 0 the listener, if set, receives
 * an empty string. Other codes go to AppHelper.handleResponse with a no-op callback, and
 * exceptions are only logged.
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

public class SendCodeTask implements Runnable {
    public final Activity activity;
    public final String securePhone;
    public final String secureEmail;
    public final Callback2 listener;

    /**
     * securePhone and secureEmail are stored as given and put into the request map unchanged.
     */
    public SendCodeTask(InstanceHolder outer, Activity activity, String securePhone, String secureEmail, Callback2 listener) {
        this.activity = activity;
        this.securePhone = securePhone;
        this.secureEmail = secureEmail;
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
            // A null login info throws at the next line, which the catch only logs.
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
            requestMap.put("account", userInfo.getAccount());
            requestMap.put("username", userInfo.getUserName());
            // The access token travels only inside the encrypted data, never in the plain form
            // map.
            requestMap.put("token", userInfo.getAccessToken());
            requestMap.put("securePhone", securePhone);
            requestMap.put("secureEmail", secureEmail);

            String json = NeoUtils.getJson(requestMap);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            // Line breaks are removed from every derived string so that each one is sent as a
            // single value.
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

            String sk = iv + secret;
            String encryptedKey = NeoUtils.getRSA(sk, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            HashMap paramMap = new HashMap<>();
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("data", data);

            // Blocking network call; encryptedKey is passed only here, not in paramMap.
            String responseBody = new HttpResult().dataPost(NeoUrl.sendCode(), paramMap, data, encryptedKey);
            JSONObject jsonObject = new JSONObject(responseBody);

            // The response data field is not read here; success gives the listener no payload.
            if (jsonObject.getInt("code") == 0) {
                NeoLog.i("sendCode", "sendCode result onSuccess!", "");
                Callback2 listener = this.listener;
                if (listener != null) {
                    listener.accept("");
                }
            } else {
                // Server errors are left to AppHelper.handleResponse; the empty callback means the
                // listener is not told.
                AppHelper.handleResponse(jsonObject, activity,
                        new ResultCallback() {
                            @Override
                            public void onResult(Object requestResponse) {
                            }
                        });
            }


        } catch (Exception e) {
            NeoLog.e("sendCode", "sendCode Exception:", e.getMessage());
        }
    }
}
