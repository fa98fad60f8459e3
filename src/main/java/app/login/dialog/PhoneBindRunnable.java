/*
 * Requests a phone verification code for BindView's bind flow from NeoUrl.phoneCodeApi. run
 * serializes a parameter map to JSON and passes it to NeoUtils.getData with the configured secret
 * and IV. It then runs getRSA on the IV-plus-secret string and the public key, and posts plain
 * fields, that data and the getRSA result. The reply's code picks a toast, a logout check or a
 * BindView.countTick call, and every exception also calls countTick. The finally block closes the
 * progress dialog on every path.
 */
package app.login.dialog;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class PhoneBindRunnable implements Runnable {

    public final BindView owner;
    public final String mobile;
    public final String phoneCode;

    public PhoneBindRunnable(BindView owner, String mobile, String phoneCode) {
        this.owner = owner;
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    @Override
    public void run() {
        try {
            // The time from getTimes(false) appears only inside the serialized payload, never as a
            // plain field.
            long timeCurrentTimeMillis = NeoUtils.getTimes(false);
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("hashValue", SignatureUtil.getHashValue(owner.activity));
            params.put("md5Value", SignatureUtil.getMd5Value(owner.activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("mobile", mobile);
            params.put("phoneCode", phoneCode);
            params.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            params.put("timestamp", timeCurrentTimeMillis);
            params.put("type", "1");
            String validationString = NeoUtils.getJson(params);
            // Each CRLF, CR or LF is removed from the secret, IV, data and getRSA result, so none
            // of these values carries a line break into the request.
            String token = NeoData.getInstance().getSecret().replaceAll("\\r\\n|\\r|\\n", "");
            String nonce = NeoData.getInstance().getIv().replaceAll("\\r\\n|\\r|\\n", "");
            String data = NeoUtils.getData(validationString, token, nonce).replaceAll("\\r\\n|\\r|\\n", "");
            // Order matters: the IV comes first and the secret second in the string given to
            // getRSA.
            String key = nonce + token;
            String signature = NeoUtils.getRSA(key, NeoData.getInstance().getPublicKey()).replaceAll("\\r\\n|\\r|\\n", "");

            // The plain fields repeat most of the payload but leave out hashValue, md5Value and
            // timestamp, which travel only inside data.
            HashMap httpParams = new HashMap<>();
            httpParams.put("opId", NeoData.getInstance().getOpId());
            httpParams.put("gameId", NeoData.getInstance().getGameId());
            httpParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            httpParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            httpParams.put("mobile", mobile);
            httpParams.put("phoneCode", phoneCode);
            httpParams.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            httpParams.put("type", "1");
            httpParams.put("data", data);
            HttpResult httpResult = new HttpResult();
            String jsonObject = httpResult.dataPost(NeoUrl.phoneCodeApi(), httpParams, data, signature, 10000);
            NeoLog.i("bindCode result:" + jsonObject);
            JSONObject json = new JSONObject(jsonObject);
            // getInt and getString throw when a key is missing, and that exception reaches the
            // generic catch with error 1902006.
            int code = json.getInt("code");
            int type = json.getInt("type");
            String msg = json.getString("msg");
            // Code 0 shows the server's msg as it stands.
            if (code == 0) {
                ToastHelper.toast(owner.activity, msg);
            } else if (code == 118) {
                ToastHelper.toast(owner.activity, "code:" + code + " ," + "msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                // Any other code calls countTick, and the message is toasted only when the reply's
                // type is 1.
                BindView.countTick(owner);
                if (type == 1) {
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
            }
        } catch (SocketTimeoutException e) {
            // A socket timeout calls countTick and reports error 1900001 through
            // showReproductError.
            NeoLog.e("NeoLoginPhone bindCodeHttpSocketTimeoutException:" + e.getLocalizedMessage());
            BindView.countTick(owner);
            BindView.showReproductError(owner, 1900001, "NeoLoginPhone bindCodeHttpSocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            // All other failures, JSON parsing included, call countTick and report error 1902006.
            NeoLog.e("NeoLoginPhone bindCodeHttpException:" + e.getLocalizedMessage());
            BindView.countTick(owner);
            BindView.showReproductError(owner, 1902006, "NeoLoginPhone bindCodeHttpException:" + e.getMessage());
        } finally {
            // Runs after success, error codes and exceptions alike, so the progress dialog always
            // closes here.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
