/*
 * Handles the forgot-password submit button for an email account. After a guard check and an email
 * format check it opens a progress dialog and, on a worker thread, builds an encrypted request and
 * posts it to the forgot endpoint. The callback parses the JSON reply, shows a message, and on
 * success hides the current layout and shows the login dialog again on the UI thread. The progress
 * dialog is closed on every exit path, in several places.
 */
package app.login.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.config.NeoData;

import app.shield.download.SignatureUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotClickListener implements View.OnClickListener {
    public final ForgotPasswordView owner;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public ForgotClickListener(ForgotPasswordView backgroundView, RelativeLayout backLayout, Dialog loginDialog) {
        this.owner = backgroundView;
        this.layout = backLayout;
        this.dialog = loginDialog;
    }

    @Override
    public void onClick(View view) {
        // When NeoUtils.onCheck reports true for the "forgotok" key the click is dropped before
        // any input is read.
        if(NeoUtils.onCheck("forgotok",owner.activity,true)){
            return;
        }
        final String text = owner.inputField.getText().toString().trim().replaceAll(" ", "");
        if (!NeoUtils.isEmail(text)) {
            ToastHelper.toast(owner.activity,""+ NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            return;
        }
        ProgressUtil.getInstance().openProgressDialog(owner.activity);
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                // A times value below 100 is treated as a failure: the dialog is closed and no
                // request is sent.
                final long times = NeoUtils.getTimes(false);
                if (times < 100) {
                    ProgressUtil.getInstance().closeProgressDialog();
                    return;
                }
                // These are final so the anonymous callback below can capture them and decrypt the
                // reply with the same secret and iv used to encrypt the request.
                final String neoSecret;
                final String neoIv;
                try {
                    NeoLog.i("setSignUp", "goto forgot password:", "");
                    // The full parameter set, including the timestamp and device id, goes only
                    // into the encrypted payload; the outer map below carries a subset in clear.
                    HashMap<String, Object> parameters = new HashMap<>();
                    parameters.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    parameters.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    parameters.put("opId", NeoData.getInstance().getOpId());
                    parameters.put("gameId", NeoData.getInstance().getGameId());
                    parameters.put("username", text);
                    parameters.put("hashValue", ((SignatureUtil) null).getHashValue(owner.activity));
                    parameters.put("md5Value", ((SignatureUtil) null).getMd5Value(owner.activity));
                    parameters.put("deviceId", NeoUtils.getDEVICE_ID(owner.activity));
                    parameters.put("timestamp", times);

                    final String jsonData = NeoUtils.getJson(parameters);
                    String key2 = NeoData.getInstance().getSecret();
                    // Line breaks are stripped from the secret, iv, ciphertext and RSA output
                    // alike, because they are later placed in request fields as single-line
                    // strings.
                    neoSecret = key2.replaceAll("\r\n|\r|\n", "");
                    String iv2 = NeoData.getInstance().getIv();
                    neoIv=iv2.replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonData, neoSecret, neoIv);
                    final String neoData = data.replaceAll("\r\n|\r|\n", "");
                    // The iv and secret are concatenated in that order and encrypted with the
                    // public key, so the server side must split them in the same order.
                    String rsa = NeoUtils.getRSA(neoIv + neoSecret, NeoData.getInstance().getPublicKey());
                    String neoRsa = rsa.replaceAll("\r\n|\r|\n", "");

                    HashMap parameter = new HashMap<>();
                    parameter.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    parameter.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    parameter.put("opId", NeoData.getInstance().getOpId());
                    parameter.put("gameId", NeoData.getInstance().getGameId());
                    parameter.put("username", text);
                    parameter.put("data", neoData);
                    LVCallback callback = new LVCallback() {
                        @Override
                        public boolean call(Object... args) {
                            // args[0] equal to 1 marks a delivered response with the body in
                            // args[1]; any other value is reported as "forgot error!".
                            if (Integer.valueOf(args[0].toString()) == 1) {
                                try {
                                    JSONObject jsonobj = new JSONObject(args[1].toString());
                                    int code = jsonobj.getInt("code");
                                    String data = jsonobj.getString("data");
                                    String msg = jsonobj.getString("msg");
                                    // getInt and getString throw if a key is missing, which drops
                                    // into the catch below and only closes the dialog.
                                    int type = jsonobj.getInt("type");
                                    if (code == 0) {
                                        ProgressUtil.getInstance().closeProgressDialog();
                                        // The data field is decrypted with the captured secret and
                                        // iv and its line breaks are removed before it is shown.
                                        String dd = NeoUtils.decryptFromBase64(data, neoSecret, neoIv).replaceAll("\r\n|\r|\n", "");
                                        // type 1 means the reply should be shown to the user;
                                        // other types succeed silently.
                                        if (type == 1) {
                                            String url = NeoLanguageData.getInstance().getString("Neo_forgot_ok_text2").toString();
                                            try {
                                                // The text defaults to the plain variant and
                                                // switches to the pix variant when isPix is true; if
                                                // the lookup throws, the default is kept.
                                                url = NeoData.getInstance().isPix()
                                                        ? NeoLanguageData.getInstance().getString("Neo_forgot_ok_text2_pix").toString()
                                                        : NeoLanguageData.getInstance().getString("Neo_forgot_ok_text2").toString();
                                            } catch (Exception exception){
                                                NeoLog.e("setSignUp", "forgotok get url Exception:", exception.getLocalizedMessage());
                                            }
                                            ToastHelper.toast(owner.activity,url+dd);
                                        }
                                        try {
                                            // View changes must run on the UI thread, since this
                                            // callback may be invoked off it.
                                            owner.activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    layout.setVisibility(View.GONE);
                                                    LoginDialog2.getInstance().showLoginDialog(owner.activity, dialog);
                                                }
                                            });
                                        } catch (Exception exception) {
                                            NeoLog.e("setSignUp", "JSONObject error：", exception.getLocalizedMessage());
                                        }
                                    } else {
                                        if (type == 1) {
                                            ToastHelper.toast(owner.activity,msg);
                                        }
                                    }
                                    // Closed here as well as in the success branch, so the dialog
                                    // goes away on the error-code path too.
                                    ProgressUtil.getInstance().closeProgressDialog();
                                } catch (Exception e) {
                                    NeoLog.e("setSignUp", "JSONObject error：", e.getLocalizedMessage());
                                    ProgressUtil.getInstance().closeProgressDialog();
                                }
                            } else {
                                ToastHelper.toast(owner.activity,"forgot error!");
                                ProgressUtil.getInstance().closeProgressDialog();
                            }
                            return false;
                        }
                    };
                    // The clear parameters, encrypted data and RSA-wrapped key are sent together
                    // with the callback.
                    new HttpResult().post(NeoUrl.forgot(), parameter, neoData, neoRsa, callback);
                } catch (Exception e) {
                    NeoLog.e("setSignUp", "HttpResult error：", e.getLocalizedMessage());
                }
                // Closed again after post returns, covering the case where building the request
                // threw before any callback could run.
                ProgressUtil.getInstance().closeProgressDialog();
            }
        });
    }
}
