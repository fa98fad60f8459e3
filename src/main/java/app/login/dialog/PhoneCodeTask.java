/*
 * Runs one request for a phone verification code for the password-reset page and reports the
 * result through toasts and the owning page. The parameters go into a JSON string, which passes
 * through NeoUtils.getData with the stored secret and iv, while iv plus secret passes through
 * getRSA with the public key. A second, plain map is posted together with both outputs. The
 * reply's code chooses between a toast, a logout check or a call to
 * ForgotPasswordPage.bindSendRequest.
 */
package app.login.dialog;

import app.shield.download.SignatureUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class PhoneCodeTask implements Runnable{

    /**
     * Source of the activity used for signature values, the device id and every toast.
     */
    public final ForgotPasswordPage owner;
    public final String mobile;
    public final String phoneCode;

    public PhoneCodeTask(ForgotPasswordPage view, String mobile, String phoneCode) {
        this.owner = view;
        this.mobile = mobile;
        this.phoneCode = phoneCode;
    }

    @Override
    public void run() {
        try {
            // The timestamp goes only into the inner JSON map, not into the posted map.
            long timestamp = NeoUtils.getTimes(false);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("hashValue", SignatureUtil.getHashValue(this.owner.activity));
            map.put("md5Value", SignatureUtil.getMd5Value(this.owner.activity));
            map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            map.put("mobile", this.mobile);
            map.put("phoneCode", this.phoneCode);
            map.put("deviceId", NeoUtils.getDEVICE_ID(this.owner.activity));
            map.put("timestamp", timestamp);
            map.put("type", "2");
            String json = NeoUtils.getJson(map);
            // Line breaks are removed from secret, iv and both derived values so that each is a
            // single line.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // iv comes before secret in this string, so swapping them changes what getRSA
            // receives.
            String encryptedKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // Repeats most inner fields in plain form, leaves out hashValue, md5Value and
            // timestamp, and adds data.
            HashMap<String, Object> getcodemap = new HashMap<String, Object>();
            getcodemap.put("opId", NeoData.getInstance().getOpId());
            getcodemap.put("gameId", NeoData.getInstance().getGameId());
            getcodemap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            getcodemap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            getcodemap.put("mobile", this.mobile);
            getcodemap.put("phoneCode", this.phoneCode);
            getcodemap.put("deviceId", NeoUtils.getDEVICE_ID(this.owner.activity));
            getcodemap.put("type", "2");
            getcodemap.put("data", data);
            String dataPost = new HttpResult().dataPost(NeoUrl.phoneCodeApi(), getcodemap, data, encryptedKey, 10000);
            NeoLog.i("rePassWord Code result:" + dataPost);
            // Missing code, type or msg keys make these getters throw JSONException, which reaches
            // the generic catch with error 1902006.
            JSONObject reply = new JSONObject(dataPost);
            int mcode = reply.getInt("code");
            int type = reply.getInt("type");
            String mmsg = reply.getString("msg");
            // Code 0 only shows the server message and never calls bindSendRequest.
            if (mcode == 0) {
                ToastHelper.toast(this.owner.activity, mmsg);
                return;
            } else if (mcode == 118) {
                ToastHelper.toast(this.owner.activity, "code:" + mcode + " ,msg:" + mmsg);
                LoginManager.getInstance().checkLogout();
                return;
            } else {
                // Any other code calls bindSendRequest, and only type 1 adds a toast.
                ForgotPasswordPage.bindSendRequest(this.owner);
                if (type == 1) {
                    ToastHelper.toast(this.owner.activity, "code:" + mcode + " , msg" + mmsg);
                    return;
                }
                return;
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("rePassWord  CodeHttpSocketTimeoutException:" + e.getLocalizedMessage());
            ForgotPasswordPage.bindSendRequest(this.owner);
            ForgotPasswordPage.onBindCodeError(this.owner, 1900001, "NeoLoginPhone CodeHttpSocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("rePassWord  CodeHttpException:" + e.getLocalizedMessage());
            ForgotPasswordPage.bindSendRequest(this.owner);
            ForgotPasswordPage.onBindCodeError(this.owner, 1902006, "rePassWord CodeHttpException:" + e.getMessage());
        }
        finally {
            // Runs after every return and every caught exception, so the dialog closes on all
            // paths.
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }
}
