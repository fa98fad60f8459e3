/*
 * Binds an authenticator code to the logged-in account. run reads token, username and account from
 * LoginManager and adds signature hashes, ids, timestamp, authCode and device id. It encrypts the
 * JSON of these parameters with the configured secret and iv, RSA-signs iv+key, and posts the
 * ciphertext to NeoUrl.bindGoogleAuthorize(). On code 0 the raw reply string goes to the callback
 * on the thread running this task. Other codes go to AppHelper.handleResponse, and exceptions are
 * only logged.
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

import java.util.HashMap;

import org.json.JSONObject;

import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.Callback2;
import app.core.util.for_.class_.ResultCallback;
import app.shield.download.SignatureUtil;

public class BindOptCodeTask implements Runnable{

    public final Context context;
    public final String authCode;
    /**
     * May be null; a successful bind then only logs.
     */
    public final Callback2 callback;

    public BindOptCodeTask(BindTaskFactory bindTaskFactory, Context context, String authCode, Callback2 callback) {
        this.context=context;
        this.authCode=authCode;
        this.callback=callback;
    }

    @Override
    public void run() {
        try {
            // Account, token and username all come from this one UserInfo, so a missing login
            // makes the calls below throw into the catch.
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
            params.put("authCode",this.authCode);
            // deviceId is read through the shared ContextUtil.context, not through the context
            // given to this task.
            params.put("deviceId", NeoUtils.getDEVICE_ID(ContextUtil.context));

            String params_str = NeoUtils.getJson(params);
            String key = NeoData.getInstance().getSecret();
            // Line breaks are stripped so key, iv, ciphertext and sign each go out as one string.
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

            String url = NeoUrl.bindGoogleAuthorize();

            String result = new HttpResult().dataPost(url, params1, content, sign);
            JSONObject json = new JSONObject(result);
            int code = json.getInt("code");


            if (code == 0) {
                NeoLog.i("bindOptCode","bindOptCode result onSuccess!","");
                if (callback != null) {
                    // Receives the full undecrypted reply text, not a decrypted data field, and is
                    // called without switching threads.
                    callback.accept(result);
                }
            }else {
                // Non-zero codes are left to AppHelper.handleResponse; the ResultCallback given
                // here ignores its result.
                AppHelper.handleResponse(json, context, new ResultCallback() {
                    @Override
                    public void onResult(Object o) {

                    }
                });
            }
        } catch (Exception e) {
            NeoLog.e("bindOptCode", "bindOptCode Exception:", e.getMessage());
        }
    }
}
