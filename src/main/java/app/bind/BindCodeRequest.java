package app.bind;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.download.SignatureUtil;

/**
 * Requests a verification code for a phone number and acts on the server reply. It blocks on
 * network I/O, so it must run off the UI thread.
 */
public class BindCodeRequest implements Runnable {
    public final BindView bindView;
    public final String mobile;
    public final String phoneCode;

    public BindCodeRequest(BindView bindView, String str, String str2) {
        this.bindView = bindView;
        this.mobile = str;
        this.phoneCode = str2;
    }

    @Override
    public void run() {
        try {
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(bindView.activity);
            long times = NeoUtils.getTimes(false);
            // This inner payload, with token, signature values and timestamp, travels only inside
            // the encrypted data. The outer form below carries neither token nor timestamp in
            // plain text.
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            hashMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            hashMap.put("hashValue", SignatureUtil.getHashValue(bindView.activity));
            hashMap.put("md5Value", SignatureUtil.getMd5Value(bindView.activity));
            hashMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            hashMap.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            hashMap.put("account", userLoginInfo.getAccount());
            hashMap.put("token", userLoginInfo.getAccessToken());
            hashMap.put("mobile", mobile);
            hashMap.put("phoneCode", phoneCode);
            hashMap.put("deviceId", NeoUtils.getDEVICE_ID(bindView.activity));
            hashMap.put("timestamp", Long.valueOf(times));
            String json = NeoUtils.getJson(hashMap);
            // Line breaks are stripped from the secret, the IV and each encoded output, so each
            // travels as a single-line value.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The RSA-wrapped key is the IV followed by the secret. This order is part of what the
            // server receives.
            String encryptedKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap hashMap2 = new HashMap();
            hashMap2.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            hashMap2.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            hashMap2.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            hashMap2.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            hashMap2.put("account", userLoginInfo.getAccount());
            hashMap2.put("mobile", mobile);
            hashMap2.put("phoneCode", phoneCode);
            hashMap2.put("deviceId", NeoUtils.getDEVICE_ID(bindView.activity));
            hashMap2.put("data", data);
            String dataPost = new HttpResult().dataPost(NeoUrl.phoneCode(), hashMap2, data, encryptedKey, 10000);
            NeoLog.i("phoneCodeHttp", "bindCode result:", dataPost);
            JSONObject jSONObject = new JSONObject(dataPost);
            int i = jSONObject.getInt("code");
            int i2 = jSONObject.getInt("type");
            String string = jSONObject.getString("msg");
            // Code 0 shows only the server message. Code 118 also forces a logout check.
            if (i == 0) {
                ToastHelper.toast(bindView.activity, string);
            } else if (i == 118) {
                ToastHelper.toast(bindView.activity, "code:" + i + " ,msg:" + string);
                LoginManager.getInstance().checkLogout();
            } else {
                // Every other code still starts the countdown. The message toast appears only when
                // type is 1.
                BindView.startCountdown(bindView);
                if (i2 == 1) {
                    ToastHelper.toast(bindView.activity, "code:" + i + " , msg" + string);
                }
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("phoneCodeHttp", "bindCodeHttp SocketTimeoutException:", e.getLocalizedMessage());
            BindView.startCountdown(bindView);
            BindView.onBindCodeFailed(bindView, 1900001, "bindCodeHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e2) {
            NeoLog.e("phoneCodeHttp", "bindCodeHttp Exception:", e2.getLocalizedMessage());
            BindView.startCountdown(bindView);
            BindView.onBindCodeFailed(bindView, 1902006, "bindCodeHttp Exception:" + e2.getMessage());
        } finally {
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
