/*
 * Changes the account's authenticator binding using a submitted code. run sends the logged-in
 * user's token, username and account with authCode, signature hashes, ids, timestamp and device
 * id, encrypted with the configured secret and iv and signed over iv+key. On code 0 it decrypts
 * the reply's data field with that same key and iv and hands the text to the callback on the UI
 * thread. Other codes go to AppHelper.handleResponse, and exceptions are only logged.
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

import java.util.HashMap;

import org.json.JSONObject;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

public class ChangeGoogleAuthorizeTask implements Runnable {

    public final Context context;
    public final String authCode;

    public final Callback2 callback;

    public ChangeGoogleAuthorizeTask(BindTaskFactory bindTaskFactory, Context context, String authCode, Callback2 callback) {
        this.context=context;
        this.authCode=authCode;
        this.callback=callback;
    }

    @Override
    public void run() {
        try {
            // A null UserInfo makes the getters below throw, which is caught and logged with no
            // callback.
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(context);
            long timeStamp = NeoUtils.getTimes(false);
            HashMap<String, Object> params = new HashMap<>();

            params.put("hashValue", SignatureUtil.getHashValue(context));
            params.put("md5Value", SignatureUtil.getMd5Value(context));
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("timestamp", timeStamp);
            params.put("authCode", authCode);
            params.put("token", userLoginInfo.getAccessToken());
            params.put("username", userLoginInfo.getUserName());
            params.put("account", userLoginInfo.getAccount());
            params.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));

            String params_str = NeoUtils.getJson(params);
            String key = NeoData.getInstance().getSecret();
            // Line breaks are removed so every encoded value is sent as one string.
            key = key.replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv();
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
            String url = NeoUrl.changeGoogleAuthorize();
            // Only the two ids and the ciphertext go in the outer body; authCode and the account
            // fields travel inside data.
            String result = new HttpResult().dataPost(url, params1, content, sign);
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");

            if (code == 0) {
                NeoLog.i("changeGoogleAuthorize","changeGoogleAuthorize result onSuccess!","");
                String data = json.getString("data");
                // key and iv are still the cleaned values used for the request, so the reply is
                // decrypted with the same pair, and line breaks are stripped from the plain text.
                final String decrypted =  NeoUtils.decryptFromBase64(data, key, iv).replaceAll("\r\n|\r|\n","");
                if (callback != null) {
                    // The callback is posted to the UI thread, unlike the bind task, which calls
                    // its callback on the worker thread.
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.accept(decrypted);
                        }
                    });
                }
                NeoLog.i("changeGoogleAuthorize","changeGoogleAuthorize result onSuccess!",decrypted);
            }else {
                // Failure codes are handed to AppHelper.handleResponse with a callback that does
                // nothing.
                AppHelper.handleResponse(json, context, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                    }
                });
            }
        } catch (Exception e) {
            NeoLog.e("changeGoogleAuthorize", "changeGoogleAuthorize Exception:", e.getMessage());
        }
    }
}
