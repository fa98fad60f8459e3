/*
 * Sends an unbind request carrying the authCode given at construction and delivers the decoded
 * server reply to a callback on the UI thread. run puts signature values, opId, gameId, timestamp,
 * authCode, user credentials and device id into a map. It encodes the map with the configured
 * secret and letters and posts it to NeoUrl.unbindGoogleAuthorize(). A zero code triggers
 * decoding; other codes go to AppHelper.handleResponse.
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

public class UnbindGoogleAuthorizeTask implements Runnable {
    public final Context context;
    public final String authCode;
    public final Callback2 callback;

    public UnbindGoogleAuthorizeTask(BindTaskFactory caller, Context context, String authCode, Callback2 callback) {

        this.context = context;
        this.authCode = authCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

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
            // Stripping CR and LF keeps these values single-line; they are read once because the
            // same secret and letters must decode the reply.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String letters = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String dataParam = NeoUtils.getData(mapToJson, secret, letters).replaceAll("\r\n|\r|\n", "");
            // Letters followed by secret is passed to getRSA with the configured public key and
            // sent with the request.
            String rsa = NeoUtils.getRSA(letters + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            // The encoded payload travels both in params under data and as its own argument to
            // dataPost.
            params.put("data", dataParam);
            String asyncPost = new HttpResult().dataPost(NeoUrl.unbindGoogleAuthorize(), params, dataParam, rsa);
            JSONObject object = new JSONObject(asyncPost);
            // Only code 0 counts as success; a missing code field makes getInt throw and falls
            // into the catch.
            if (object.getInt("code") == 0) {
                NeoLog.i("unbindGoogleAuthorize", "unbindGoogleAuthorize result onSuccess!", "");
                String dataResult = NeoUtils.decryptFromBase64(object.getString("data"), secret, letters).replaceAll("\r\n|\r|\n", "");

                if (callback != null) {
                    // The callback is posted to the UI thread, so it may run after run has
                    // returned and logged success.
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(dataResult);
                        }
                    });
                }
                NeoLog.i("unbindGoogleAuthorize", "unbindGoogleAuthorize result onSuccess!", dataResult);
            } else {

                // Non-zero codes go to AppHelper.handleResponse with an empty ResultCallback, so
                // this task's callback is not called.
                AppHelper.handleResponse(object, context, new ResultCallback() {
                    @Override
                    public void onResult(Object res) {
                    }
                });
            }
        } catch (Exception e) {
            // Any exception thrown above is logged by message only, and the callback is not
            // invoked.
            NeoLog.e("unbindGoogleAuthorize", "unbindGoogleAuthorize Exception:", e.getMessage());
        }
    }
}
