/*
 * Sends one request about the logged-in user's authorization state and passes the decoded reply to
 * a callback. run builds a map of signature values, opId, gameId, timestamp, user credentials and
 * device id. It encodes the map with the configured secret and letters and posts it with an RSA
 * value. A zero code decodes the reply; any other code goes to AppHelper.handleResponse.
 */
package app.bind.otp;

import android.content.Context;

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

public class CheckUserGoogleAuthorizeTask implements Runnable {
    public final Context context;
    public final Callback2 callback;

    public CheckUserGoogleAuthorizeTask(BindTaskFactory caller, Context context, Callback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {

            // User info is read each time the task runs, so the token sent is whatever the login
            // state holds at that moment.
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(context);
            long timestamp = NeoUtils.getTimes(false);
            HashMap<String, Object> requestMap = new HashMap<>();
            requestMap.put("hashValue", SignatureUtil.getHashValue(context));
            requestMap.put("md5Value", SignatureUtil.getMd5Value(context));
            requestMap.put("opId", NeoData.getInstance().getOpId());
            requestMap.put("gameId", NeoData.getInstance().getGameId());
            requestMap.put("timestamp", timestamp);
            requestMap.put("token", userInfo.getAccessToken());
            requestMap.put("username", userInfo.getUserName());
            requestMap.put("account", userInfo.getAccount());
            requestMap.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));
            String mapToJson = NeoUtils.getJson(requestMap);
            // Line breaks are stripped so the same single-line secret and letters can encode this
            // request and decode its reply below.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String letters = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String dataParam = NeoUtils.getData(mapToJson, secret, letters).replaceAll("\r\n|\r|\n", "");
            // Letters followed by secret is passed through getRSA with the configured public key
            // and sent beside the encoded payload.
            String rsa = NeoUtils.getRSA(letters + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("data", dataParam);
            String asyncPost = new HttpResult().dataPost(NeoUrl.checkUserGoogleAuthorize(), params, dataParam, rsa);
            JSONObject object = new JSONObject(asyncPost);
            // A missing code field makes getInt throw, which lands in the catch block rather than
            // the error handler.
            if (object.getInt("code") == 0) {
                NeoLog.i("checkUserGoogleAuthorize", "bindOptCode result onSuccess!", "");
                String dataResult = NeoUtils.decryptFromBase64(object.getString("data"), secret, letters).replaceAll("\r\n|\r|\n", "");

                // Unlike the unbind and verify tasks, the callback runs on whatever thread calls
                // run; it is not posted to the UI thread.
                if (callback != null) {
                    callback.accept(dataResult);
                }
                NeoLog.i("checkUserGoogleAuthorize", "bindOptCode result onSuccess!", dataResult);
            } else {

                AppHelper.handleResponse(object, context, new ResultCallback() {
                    @Override
                    public void onResult(Object res) {
                    }
                });
            }
        } catch (Exception e) {
            // Failures are only logged and the callback is not invoked, so callers get no signal
            // on error.
            NeoLog.e("checkUserGoogleAuthorize", "bindOptCode Exception:", e.getMessage());
        }
    }
}
