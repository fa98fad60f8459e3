/*
 * Requests a phone verification code for binding and reports the outcome through the supplied
 * BindView. run gathers configuration ids and versions, signature values, the login account and
 * token, the device id and a timestamp into a map. It turns the map into JSON, passes it with the
 * secret and iv to NeoUtils.getData, and passes the iv and secret through getRSA with the public
 * key. Both results go to NeoUrl.phoneCode, and the reply's code and type choose between a toast,
 * a logout check or restarting the countdown.
 */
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

public class BindCodeRequest implements Runnable {
    /**
     * Supplies the activity used for context and toasts, and is the target of BindView's static
     * countdown and failure callbacks.
     */
    public final BindView bindView;
    public final String mobile;
    public final String phoneCode;

    public BindCodeRequest(BindView bindView, String mobile, String phoneCode) {
        this.bindView = bindView;
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    @Override
    public void run() {
        try {
            // If this yields null, the first getAccount call throws and the generic catch reports
            // 1902006.
            UserInfo userLoginInfo = LoginManager.getInstance().getUserLoginInfo(bindView.activity);
            long times = NeoUtils.getTimes(false);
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
            // CR LF, CR and LF breaks are stripped from secret, iv, data and encryptedKey, so none
            // of the posted values carries a line break.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The iv goes before the secret, and that concatenation, not the JSON, is what passes
            // through getRSA with the public key.
            String encryptedKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // This plain map repeats the ids, versions, account, mobile, phoneCode and deviceId
            // next to data; hashValue, md5Value, token and timestamp travel only inside data.
            HashMap params = new HashMap();
            params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            params.put("account", userLoginInfo.getAccount());
            params.put("mobile", mobile);
            params.put("phoneCode", phoneCode);
            params.put("deviceId", NeoUtils.getDEVICE_ID(bindView.activity));
            params.put("data", data);
            String dataPost = new HttpResult().dataPost(NeoUrl.phoneCode(), params, data, encryptedKey, 10000);
            NeoLog.i("phoneCodeHttp", "bindCode result:", dataPost);
            // A reply that is not JSON, or lacks code, type or msg, throws JSONException and ends
            // in the generic catch.
            JSONObject reply = new JSONObject(dataPost);
            int code = reply.getInt("code");
            int type = reply.getInt("type");
            String msg = reply.getString("msg");
            // Only code 0 leaves the countdown alone. 118 shows code and message and calls
            // checkLogout. Any other code restarts the countdown and toasts only when type is 1.
            if (code == 0) {
                ToastHelper.toast(bindView.activity, msg);
            } else if (code == 118) {
                ToastHelper.toast(bindView.activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                BindView.startCountdown(bindView);
                if (type == 1) {
                    ToastHelper.toast(bindView.activity, "code:" + code + " , msg" + msg);
                }
            }
        } catch (SocketTimeoutException e) {
            // Timeouts are caught ahead of the general handler, so they report 1900001 instead of
            // 1902006; both paths restart the countdown before reporting.
            NeoLog.e("phoneCodeHttp", "bindCodeHttp SocketTimeoutException:", e.getLocalizedMessage());
            BindView.startCountdown(bindView);
            BindView.onBindCodeFailed(bindView, 1900001, "bindCodeHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("phoneCodeHttp", "bindCodeHttp Exception:", e.getLocalizedMessage());
            BindView.startCountdown(bindView);
            BindView.onBindCodeFailed(bindView, 1902006, "bindCodeHttp Exception:" + e.getMessage());
        } finally {
            // Runs on every outcome, including uncaught errors, so the progress dialog never stays
            // open after run returns.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
