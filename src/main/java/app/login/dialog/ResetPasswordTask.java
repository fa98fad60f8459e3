/*
 * Sends a password reset by phone number and verification code for the forgot-password page. Its
 * run method builds the same encrypted request shape as the email flow, posts it with dataPost,
 * and waits for the string result before parsing it. On a zero code it shows the message and, on
 * the UI thread, hides the popup layout and returns to the login dialog; otherwise it may show the
 * error and closes the progress dialog.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import app.shield.download.SignatureUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The constructor only stores the values; all validation of the code, phone number and passwords
 * is left to the caller and the server.
 */
public class ResetPasswordTask implements Runnable {
    public final ForgotPasswordPage owner;
    public final String code;
    public final String mobile;
    public final String password;
    public final String confirmPassword;

    public ResetPasswordTask(ForgotPasswordPage view, String codeValue, String mobileValue, String password1, String password2) {
        this.owner = view;
        this.code = codeValue;
        this.mobile = mobileValue;
        this.password = password1;
        this.confirmPassword = password2;
    }

    @Override
    public void run() {
        try {
            // Unlike the email flow, there is no lower bound check on times here, so any value is
            // sent.
            final long times = NeoUtils.getTimes(false);

            NeoLog.i("rePassWord", "goto forgot password:", "");
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            parameters.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            parameters.put("opId", NeoData.getInstance().getOpId());
            parameters.put("gameId", NeoData.getInstance().getGameId());
            // this.code is needed from here on because a local int named code is declared below
            // and would shadow the field after that point.
            parameters.put("code", this.code);
            parameters.put("mobile", this.mobile);
            // Both password entries go only into the encrypted payload, never into the clear
            // parameter map.
            parameters.put("newpwd", this.password);
            parameters.put("newpwd1", this.confirmPassword);
            parameters.put("hashValue", SignatureUtil.getHashValue(owner.activity));
            parameters.put("md5Value", SignatureUtil.getMd5Value(owner.activity));
            parameters.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            parameters.put("timestamp", times);


            String jsonData = NeoUtils.getJson(parameters);
            String key2 = NeoData.getInstance().getSecret();
            // Line breaks are removed from the secret, iv, ciphertext and RSA text, as the request
            // fields must be single-line strings.
            key2 = key2.replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv();
            iv = iv.replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(jsonData, key2, iv);
            data = data.replaceAll("\r\n|\r|\n", "");
            // The iv and secret are joined in that order and wrapped with the public key so the
            // server can decrypt data.
            String rsa = NeoUtils.getRSA(iv + key2, NeoData.getInstance().getPublicKey());
            rsa = rsa.replaceAll("\r\n|\r|\n", "");

            HashMap parameter = new HashMap<>();
            parameter.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            parameter.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            parameter.put("opId", NeoData.getInstance().getOpId());
            parameter.put("gameId", NeoData.getInstance().getGameId());
            parameter.put("code", this.code);
            parameter.put("mobile", this.mobile);
            // The clear map repeats code and mobile and adds the device id, alongside the
            // encrypted data.
            parameter.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
            parameter.put("data", data);
            HttpResult httpResult = new HttpResult();
            // dataPost returns the response body as a string, so this method blocks until the
            // request ends and then parses the result directly.
            String result = httpResult.dataPost(NeoUrl.forgotMobile(), parameter, data, rsa, 10000);
            NeoLog.i("Mobile rePassWord result:" + result);
            // A null or non-JSON result throws here and is handled by the catch below, which only
            // logs and closes the dialog.
            JSONObject json = new JSONObject(result);
            final int code = json.getInt("code");
            final int type = json.getInt("type");
            final String msg = json.getString("msg");
            if (code == 0) {
                ToastHelper.toast(owner.activity, msg);
                // The view changes are posted with runOnUiThread because run may be on a worker
                // thread.
                owner.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        owner.popupLayout.setVisibility(View.GONE);
                        LoginDialog2.getInstance().showLoginDialog(owner.activity, owner.dialog);
                    }
                });
            } else {
                // A nonzero code is shown only when type is 1, as "code:" plus the code and msg.
                if (type == 1) {
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
                NeoLog.i("rePassWordFail", "reFail to rePassWord", "");
                ProgressUtil.getInstance().closeProgressDialog();
            }
        } catch (Exception e) {
            NeoLog.i("rePassWordFail", "reFail to rePassWord", "");
            ProgressUtil.getInstance().closeProgressDialog();
            NeoLog.e("rePassWord", "HttpResult error：", e.getLocalizedMessage());
        }
        // Runs after both the success and failure paths, so the dialog is closed even when code is
        // 0; on the failure paths it is closed twice.
        ProgressUtil.getInstance().closeProgressDialog();
    }
}
