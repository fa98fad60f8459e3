/*
 * Fetches the logged-in account's authenticator setup and opens the binding screen. run sends
 * token, username, account, signature hashes, ids, timestamp and device id, encrypted with the
 * configured secret and iv and signed over iv+key. On code 0 it decrypts the reply's data field
 * and posts two separate jobs to the UI thread: one passes the decrypted text to the callback, and
 * one parses it and starts OtpBindActivity. Other codes go to AppHelper.handleResponse, and
 * exceptions are only logged.
 */
package app.bind.otp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

public class UserGoogleAuthorizeTask implements Runnable {

    public final Context context;
    public final Callback2 callback;

    /**
     * The factory argument is accepted only to match the other tasks' constructors; context
     * decides whether a screen can be launched.
     */
    public UserGoogleAuthorizeTask(BindTaskFactory bindTaskFactory, Context context, Callback2 callback) {
        this.context=context;
        this.callback=callback;
    }

    @Override
    public void run() {
        try {
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(context);
            long timeStamp = NeoUtils.getTimes(false);
            HashMap<String, Object> params = new HashMap<>();

            params.put("hashValue", SignatureUtil.getHashValue(context));
            params.put("md5Value", SignatureUtil.getMd5Value(context));
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("timestamp", timeStamp);
            params.put("token", userLoginInfo.getAccessToken());
            params.put("username", userLoginInfo.getUserName());
            params.put("account", userLoginInfo.getAccount());
            params.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));

            String params_str = NeoUtils.getJson(params);
            String key = NeoData.getInstance().getSecret();
            key = key.replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv();
            // Line breaks are stripped so key, iv, ciphertext and sign are each sent as one
            // string.
            iv = iv.replaceAll("\r\n|\r|\n","");
            String content = NeoUtils.getData(params_str, key, iv);
            content = content.replaceAll("\r\n|\r|\n","");
            // iv + key RSA加密
            String sign = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey());
            sign = sign.replaceAll("\r\n|\r|\n","");

            HashMap<String, Object> params1 = new HashMap<>();
            params1.put("opId", NeoData.getInstance().getOpId());
            params1.put("gameId", NeoData.getInstance().getGameId());
            params1.put("data", content);
            String url = NeoUrl.getUserGoogleAuthorize();
            // The request carries no authCode; only identity, signature and device fields are
            // inside data.
            String result = new HttpResult().dataPost(url, params1, content, sign);
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (code == 0) {
                NeoLog.i("getUserGoogleAuthorize","getUserGoogleAuthorize result onSuccess!","");
                String data = json.getString("data");
                // Decrypted with the same cleaned key and iv that encrypted the request, with line
                // breaks then removed.
                final String decrypted =  NeoUtils.decryptFromBase64(data, key, iv).replaceAll("\r\n|\r|\n","");
                if (callback != null) {
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(decrypted);
                        }
                    });
                }
                // Posted separately from the callback, so a parse failure here does not affect the
                // callback.
                ThreadUtil.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only an Activity context can start the screen; with any other context
                        // nothing opens, though the callback still fires.
                        if (context instanceof Activity){
                            try{
                                JSONObject data = new JSONObject(decrypted);
                                // authUrl, name and secret are all required; if any is missing the
                                // catch below prints the stack trace and no screen opens.
                                String authUrl = data.getString("authUrl");
                                String name = data.getString("name");
                                String secret = data.getString("secret");
                                Intent intent = new Intent(context, OtpBindActivity.class);
                                // The activity reads the authUrl value under the extra key
                                // "imgUrl", while name and secret keep their own keys.
                                intent.putExtra("imgUrl",authUrl);
                                intent.putExtra("name",name);
                                intent.putExtra("secret",secret);
                                ((Activity)context).startActivity(intent);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                // the decrypted payload carries the OTP secret, so it is not logged
                NeoLog.i("getUserGoogleAuthorize","getUserGoogleAuthorize result onSuccess!","");
            }else {
                // Non-zero codes go to AppHelper.handleResponse with a callback that ignores the
                // result.
                AppHelper.handleResponse(json, context, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                    }
                });
            }
        } catch (Exception e) {
            NeoLog.e("getUserGoogleAuthorize", "getUserGoogleAuthorize Exception:", e.getMessage());
        }
    }
}
