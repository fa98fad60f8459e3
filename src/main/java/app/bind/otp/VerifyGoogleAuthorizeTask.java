/*
 * Sends a verify request carrying the authCode given at construction and delivers the decoded
 * server reply to a callback on the UI thread. run gathers signature values, opId, gameId,
 * timestamp, authCode, user credentials and device id into a map. It encodes the map with the
 * configured secret and letters and posts it to NeoUrl.verifyGoogleAuthorize(). A zero code
 * decodes the reply, while any other code is handed to AppHelper.handleResponse.
 */
package app.bind.otp;

import android.content.Context;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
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

public class VerifyGoogleAuthorizeTask implements Runnable {
    public final Context context;
    public final String authCode;
    public final Callback2 callback;

    public VerifyGoogleAuthorizeTask(BindTaskFactory caller, Context context, String authCode, Callback2 callback) {
        this.context = context;
        this.authCode = authCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            // Login info is fetched when the task executes, not when it is built, so a later login
            // change is reflected.
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(context);
            long timestamp = NeoUtils.getTimes(false);
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("hashValue", SignatureUtil.getHashValue(context));
            requestMap.put("md5Value", SignatureUtil.getMd5Value(context));
            requestMap.put("opId", NeoData.getInstance().getOpId());
            requestMap.put("gameId", NeoData.getInstance().getGameId());
            requestMap.put("timestamp", timestamp);
            requestMap.put("authCode", authCode);
            requestMap.put("token", userInfo.getAccessToken());
            requestMap.put("username", userInfo.getUserName());
            requestMap.put("account", userInfo.getAccount());
            requestMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
            String mapToJson = NeoUtils.getJson(requestMap);
            // Both values are read once and stripped of CR and LF because the same pair encodes
            // the request and decodes the reply.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String letters = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String dataParam = NeoUtils.getData(mapToJson, secret, letters).replaceAll("\r\n|\r|\n", "");
            // getRSA receives letters then secret concatenated, with the configured public key;
            // its single-line result accompanies the post.
            String rsa = NeoUtils.getRSA(letters + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("data", dataParam);
            // dataParam is sent twice: inside params as data and as a separate dataPost argument,
            // together with the rsa value.
            String asyncPost = new HttpResult().dataPost(NeoUrl.verifyGoogleAuthorize(), params, dataParam, rsa);
            JSONObject object = new JSONObject(asyncPost);
            // Success is code 0 only; if the code field is absent, getInt throws and the catch
            // block handles it.
            if (object.getInt("code") == 0) {
                NeoLog.i("verifyGoogleAuthorize", "verifyGoogleAuthorize result onSuccess!", "");
                String dataResult = NeoUtils.decryptFromBase64(object.getString("data"), secret, letters).replaceAll("\r\n|\r|\n", "");

                if (callback != null) {
                    // Posting to the UI thread lets the callback touch views; dataResult is
                    // effectively final, so the anonymous Runnable can capture it.
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(dataResult);
                        }
                    });
                }
                NeoLog.i("verifyGoogleAuthorize", "verifyGoogleAuthorize result onSuccess!", dataResult);
            } else {

                // A non-zero code is passed with the context to AppHelper.handleResponse, whose
                // ResultCallback does nothing, so the task's callback stays silent.
                AppHelper.handleResponse(object, context, new ResultCallback() {
                    @Override
                    public void onResult(Object res) {
                    }
                });
            }
        } catch (Exception e) {
            // Errors are logged by message only; the callback is not called, leaving callers
            // without a result.
            NeoLog.e("verifyGoogleAuthorize", "verifyGoogleAuthorize Exception:", e.getMessage());
        }
    }
}
