/*
 * Background task that asks the server to send a bind verification code to an email address for
 * the logged-in user. run reads the stored user, then builds and encrypts the parameter map in the
 * same way as the country code request and posts it. It reacts to the reply code with a toast, a
 * logout check or a countdown restart. Failures go to BindView.onBindCodeFailed with 1900001 for a
 * socket timeout or 1902006 otherwise. The progress dialog is closed in finally, so it closes on
 * every path.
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

/**
 * Requests an email verification code for binding.
 */
public class EmailBindRequest implements Runnable {
    public final BindView view;
    public final String email;

    public EmailBindRequest(BindView view, String email) {
        this.view = view;
        this.email = email;
    }

    @Override
    public void run() {
        try {
            UserInfo user = LoginManager.getInstance()
                    .getUserLoginInfo(view.activity);
            long timeStamp = NeoUtils.getTimes(false);

            // A zero timestamp skips the request and reports 1902006; the finally block still
            // closes the progress dialog.
            if (timeStamp != 0) {
                String url = NeoUrl.emailCode();

                HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("opId", NeoData.getInstance().getOpId());
                paramsMap.put("gameId", NeoData.getInstance().getGameId());
                paramsMap.put("hashValue",
                        SignatureUtil.getHashValue(view.activity));
                paramsMap.put("md5Value",
                        SignatureUtil.getMd5Value(view.activity));
                paramsMap.put("sdkVersion",
                        NeoData.getInstance().getSdkVersion());
                paramsMap.put("sdkResourceVersion",
                        NeoData.getInstance().getSdkResourceVersion());
                // The account and access token come from the stored login; a null user throws, and
                // the general catch reports it as 1902006.
                paramsMap.put("account", user.getAccount());
                paramsMap.put("token", user.getAccessToken());
                paramsMap.put("secureEmail", email);
                paramsMap.put("deviceId",
                        NeoUtils.getDEVICE_ID(view.activity));
                paramsMap.put("timestamp", timeStamp);

                String jparamString = NeoUtils.getJson(paramsMap);
                String key = NeoData.getInstance().getSecret()
                        .replaceAll("\r\n|\r|\n", "");
                String iv = NeoData.getInstance().getIv()
                        .replaceAll("\r\n|\r|\n", "");
                String data = NeoUtils.getData(jparamString, key, iv)
                        .replaceAll("\r\n|\r|\n", "");
                String secureKey = NeoUtils
                        .getRSA(iv + key, NeoData.getInstance().getPublicKey())
                        .replaceAll("\r\n|\r|\n", "");

                // The outer map repeats account and email in plain form next to the encrypted
                // data.
                HashMap<String, Object> map = new HashMap<String, Object>();

                map.put("opId", NeoData.getInstance().getOpId());
                map.put("gameId", NeoData.getInstance().getGameId());
                map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                map.put("sdkResourceVersion",
                        NeoData.getInstance().getSdkResourceVersion());
                map.put("account", user.getAccount());
                map.put("secureEmail", email);
                map.put("data", data);
                HttpResult httpResult = new HttpResult();
                // This call passes 10000 as an extra fifth argument to dataPost, which the country
                // code request does not use.
                String result = httpResult.dataPost(url, map, data, secureKey,
                        10000);
                NeoLog.i("bindCodeHttp", "bindCode result:", result);

                JSONObject resultObject = new JSONObject(result);
                int code = resultObject.getInt("code");
                // A missing code, type or msg throws JSONException. The general catch handles it
                // by restarting the countdown and reporting 1902006.
                int type = resultObject.getInt("type");
                String msg = resultObject.getString("msg");
                switch (code) {
                    // On code 0 only the server's msg is shown, and the countdown is left as it
                    // is.
                    case 0: {
                        ToastHelper.toast(view.activity, msg);
                        break;
                    }
                    case 118: {
                        ToastHelper.toast(view.activity, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                        break;
                    }
                    default: {
                        // Any other code restarts the countdown through BindView before the
                        // optional toast, which appears only when type is 1.
                        BindView.startCountdown(view);
                        if (type == 1) {
                            ToastHelper.toast(view.activity, "code:" + code
                                    + " , msg" + msg);
                        }
                    }
                }
            } else {
                BindView.onBindCodeFailed(view, 1902006,
                        "bindCodeHttp timeStamp error:getTimestamp is null");
            }

        } catch (SocketTimeoutException e) {
            // This catch sits above the general one, as Java requires, because
            // SocketTimeoutException extends Exception; timeouts are reported as 1900001.
            BindView.startCountdown(view);
            NeoLog.e("bindCodeHttp", "bindCodeHttp SocketTimeoutException:", e.getLocalizedMessage());
            BindView.onBindCodeFailed(view, 1900001,
                    "bindCodeHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            BindView.startCountdown(view);
            NeoLog.e("bindCodeHttp", "bindCodeHttp Exception:", e.getLocalizedMessage());
            BindView.onBindCodeFailed(view, 1902006,
                    "bindCodeHttp Exception:" + e.getMessage());
        } finally {
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
