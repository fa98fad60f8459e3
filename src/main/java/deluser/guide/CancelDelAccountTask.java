/*
 * Builds an encrypted request with the logged-in user's account and username and posts it to the
 * cancel-delete-account endpoint, blocking whatever thread runs this Runnable. The request JSON is
 * encrypted with the configured secret and iv. The iv+secret string is RSA-encrypted with the
 * configured public key and sent next to the data. A reply with code 0 calls the listener with an
 * empty string; other codes go to AppHelper.handleResponse with a no-op callback; exceptions are
 * only logged, so the listener hears nothing on failure.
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

public class CancelDelAccountTask implements Runnable {
    public final Activity activity;
    public final Callback2 listener;

    public CancelDelAccountTask(InstanceHolder outer, Activity activity, Callback2 listener) {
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
            // The login info is used without a null check; a null here throws, and the catch below
            // only logs it.
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
            requestMap.put("account", userInfo.getAccount());
            requestMap.put("username", userInfo.getUserName());

            String json = NeoUtils.getJson(requestMap);
            // Line breaks are stripped from secret, iv, ciphertext and RSA output, so none of them
            // reaches the request as part of a single value.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");

            // iv comes first, then secret; this one concatenated string is what the public key
            // encrypts.
            String sk = iv + secret;
            String encryptedKey = NeoUtils.getRSA(sk, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // Only opId, gameId and the ciphertext go in the plain form map; account and username
            // reach the server only inside data.
            HashMap paramMap = new HashMap<>();
            paramMap.put("opId", NeoData.getInstance().getOpId());
            paramMap.put("gameId", NeoData.getInstance().getGameId());
            paramMap.put("data", data);

            // Network call on the current thread; data and encryptedKey are passed to dataPost
            // separately as well as through the map.
            String responseBody = new HttpResult().dataPost(NeoUrl.cancelDelAccount(), paramMap, data, encryptedKey);
            JSONObject jsonObject = new JSONObject(responseBody);

            // getInt throws if code is missing, which ends in the catch.
            if (jsonObject.getInt("code") == 0) {
                NeoLog.i("cancelDelAccount", "getDelectUserList result onSuccess!", "");
                // Unlike SendCodeTask, listener is called without a null check; a null listener
                // throws, and the catch only logs it.
                listener.accept("");
            } else {
                AppHelper.handleResponse(jsonObject, activity,
                        new ResultCallback() {
                            @Override
                            public void onResult(Object requestResponse) {
                            }
                        });
            }

        } catch (Exception e) {
            NeoLog.e("cancelDelAccount", "delAccount Exception:", e.getMessage());
        }
    }
}
