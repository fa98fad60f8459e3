/*
 * Requests a verification code for the new phone number in PhoneRebindDialog and starts a 120
 * second resend countdown on the panel's getCodeButton. The request runs as a SendPhoneCodeTask on
 * a worker thread. The timer is created and started on the click thread right after the task is
 * queued, so the countdown begins at submission, not when the server answers.
 */
package app.bind;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class SendCodeClickListener implements View.OnClickListener {
    public final PhoneRebindDialog panel;

    public SendCodeClickListener(PhoneRebindDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        NeoLog.i("Click refresh。。。。。。");
        NeoLog.i("setPhoneRefresh get phoneId");
        String mobile = panel.newPhoneInput.getText().toString().trim().replaceAll(" ", "");
        String phoneCode = panel.countryCodeView.getText().toString().trim().replace("+", "");
        // Only the new number is checked here; the country code may be empty and is sent as read.
        if (TextUtils.isEmpty(mobile)) {
            ToastHelper.toast(panel.activity, "" + NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE"));
        } else {
            NeoLog.i("android reMobile phoneCodeHttp########");
            // Progress opens before the task is queued; SendPhoneCodeTask closes it in its finally
            // block.
            ProgressUtil.getInstance().openProgressDialog(panel.activity);
            ThreadUtil.runInSubThread(new SendPhoneCodeTask(panel, mobile, phoneCode));
            try {
                // The countdown length is stored on the panel; the timer gets 120 * 1000 ms in
                // total and fires every 1000 ms.
                panel.countdownSeconds = 120;
                panel.countDownTimer =
                        new CountDownTimer(panel.countdownSeconds * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                                try {
                                    String message = "" + NeoLanguageData.getInstance().getString("Neo_refreshcode");
                                    panel.getCodeButton.setEnabled(false);
                                    // Integer division truncates, so 119800 ms left shows as
                                    // (119). The button is disabled on every tick, so it cannot
                                    // start a second request mid-countdown.
                                    panel.getCodeButton.setText(message + "(" + (millisUntilFinished / 1000) + ")");
                                } catch (Exception e) {
                                    NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                                }
                            }

                            public void onFinish() {
                                NeoLog.e("onTick onFinish!");
                                try {
                                    String message = "" + NeoLanguageData.getInstance().getString("Neo_refreshcode");
                                    // Re-enables the button and drops the seconds suffix from its
                                    // label.
                                    panel.getCodeButton.setEnabled(true);
                                    panel.getCodeButton.setText(message);
                                } catch (Exception e) {
                                    NeoLog.e(
                                            "onFinish Exception:" + e.getLocalizedMessage());
                                }
                            }
                        };
                panel.countDownTimer.start();
            } catch (Exception e) {
                NeoLog.e("neo reMobile is Exception:" + e.getLocalizedMessage());
            }
        }
    }
}
