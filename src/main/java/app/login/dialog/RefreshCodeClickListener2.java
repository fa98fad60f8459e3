/*
 * Click handler that requests a new code for the phone entered on a ForgotPasswordPage and starts
 * a resend countdown. It validates the phone, opens a progress dialog and hands the request to
 * PhoneCodeTask through ThreadUtil.runInSubThread. It then builds a CountDownTimer that keeps
 * refreshView disabled and shows the seconds left until the timer ends.
 */
package app.login.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class RefreshCodeClickListener2 implements View.OnClickListener {

    public final ForgotPasswordPage panel;

    public RefreshCodeClickListener2(ForgotPasswordPage forgotPasswordPage) {
        this.panel = forgotPasswordPage;
    }

    @Override
    public void onClick(View v) {
        NeoLog.i("Click refresh。。。。。。");
        NeoLog.i("setPhoneRefresh get phoneId");
        String phone = this.panel.phoneInput.getText().toString().trim().replaceAll(" ", "");
        // A leading "+" is stripped, so "+44" is sent as "44"; an empty country code is not
        // checked.
        String countryCode = this.panel.inputAnchor.getText().toString().trim().replace("+", "");
        // An empty phone ends the click after a toast, before any progress dialog, task or timer
        // is started.
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.toast(this.panel.activity, "" + NeoLanguageData.getInstance().getString("Neo_account_null"));
            return;
        }
        NeoLog.i("android rePassWord phoneCodeHttp########");
        ProgressUtil.getInstance().openProgressDialog(this.panel.activity);
        // The countdown below starts right after the task is handed off, without waiting for the
        // request's result.
        ThreadUtil.runInSubThread(new PhoneCodeTask(this.panel, phone, countryCode));
        try {
            this.panel.countdownSeconds = 120;
            // 120 seconds gives 120000 ms with a 1000 ms interval, so the label counts down about
            // once per second.
            this.panel.countDownTimer = new CountDownTimer((long) (this.panel.countdownSeconds * 1000), 1000) {

                @Override
                public void onFinish() {
                    NeoLog.e("onTick onFinish!");
                    try {
                        String appLanguageCodeData = "" + NeoLanguageData.getInstance().getString("Neo_refreshcode");
                        // On finish the view is re-enabled and shows the plain label without a
                        // count, so another click can request a code again.
                        RefreshCodeClickListener2.this.panel.refreshView.setEnabled(true);
                        RefreshCodeClickListener2.this.panel.refreshView.setText(appLanguageCodeData);
                    } catch (Exception e) {
                        NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                    try {
                        String appLanguageCodeData = "" + NeoLanguageData.getInstance().getString("Neo_refreshcode");
                        RefreshCodeClickListener2.this.panel.refreshView.setEnabled(false);
                        // Integer division drops the fraction, so 119500 ms shows "(119)"; the
                        // view stays disabled while ticks arrive.
                        RefreshCodeClickListener2.this.panel.refreshView.setText(appLanguageCodeData + "(" + (millisUntilFinished / 1000) + ")");
                    } catch (Exception e) {
                        NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                    }
                }
            };
            this.panel.countDownTimer.start();
        } catch (Exception e) {
            NeoLog.e("neo rePassWord is Exception:" + e.getLocalizedMessage());
        }
    }
}
