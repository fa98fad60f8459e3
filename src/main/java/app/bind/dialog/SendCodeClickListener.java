/*
 * Click handler for a BindDialog's get-code control. It reads the email field when that field is
 * visible and the phone field otherwise. It requests a code for that one identifier through
 * BindDialog.requestBindCode, passing the other as an empty string, and then starts a 120-second
 * countdown that keeps the get-code view disabled and counting down. Empty input returns before
 * any request or countdown.
 */
package app.bind.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class SendCodeClickListener implements View.OnClickListener {

    public final BindDialog owner;

    public SendCodeClickListener(BindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        NeoLog.i("setPhoneRefresh", "Click refresh。。。。。。", "");
        String phoneId = "";
        String emailId = "";
        if (owner.emailInput.getVisibility() == View.VISIBLE) {
            NeoLog.i("setPhoneRefresh", "setPhoneRefresh get emailid", "");
            emailId = owner.emailInput.getText().toString().trim().replaceAll(" ", "");
            // An empty email returns silently, whereas the phone branch toasts Neo_EMPTY_PHONE
            // first.
            if (TextUtils.isEmpty(emailId)) {
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, emailId);
            BindDialog.requestBindCode(owner, emailId, phoneId);
        } else {
            NeoLog.i("setPhoneRefresh", "setPhoneRefresh get phoneId", "");
            // Spaces are removed everywhere, not just at the ends: " 138 0000 " becomes "1380000".
            phoneId = owner.phoneCodeInput.getText().toString().trim().replaceAll(" ", "");
            if (TextUtils.isEmpty(phoneId)) {
                ToastHelper.toast(owner.activity, NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE") + "");
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, phoneId);
            BindDialog.requestBindCode(owner, emailId, phoneId);
        }

        try {
            // 120 seconds becomes 120000 ms, with a tick every 1000 ms. The timer is stored on the
            // owner so that CountdownStarter can later cancel and finish it.
            owner.countDownSeconds = 120;
            owner.countDownTimer = new CountDownTimer(owner.countDownSeconds * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    try {
                        String neo_getbindcode = NeoLanguageData.getInstance().getString("Neo_getbindcode") + ""; //获取验证码
                        owner.getCodeView.setEnabled(false);
                        // Integer division shows whole seconds left; for example, 119600 ms shows
                        // (119).
                        owner.getCodeView.setText(neo_getbindcode + "(" + l / 1000 + ")");
                    } catch (Exception e) {
                        NeoLog.e("setPhoneRefresh", "onTick Exception:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFinish() {
                    try {
                        String neo_getbindcode = NeoLanguageData.getInstance().getString("Neo_getbindcode") + ""; //获取验证码
                        owner.getCodeView.setEnabled(true);
                        owner.getCodeView.setText(neo_getbindcode);
                    } catch (Exception e) {
                        NeoLog.e("setPhoneRefresh", "onFinish Exception:", e.getLocalizedMessage());
                    }
                }
            }.start();
        } catch (Exception e) {
            NeoLog.e("setPhoneRefresh", "neo bind is Exception:", e.getLocalizedMessage());
        }
    }

}
