/*
 * Starts or restarts a three-second countdown on the bind view's refresh button. Any running timer
 * is first cancelled and finished, so the button is reset before the new timer disables it again
 * on its first tick. Each tick shows the label with the whole seconds left, and the finish
 * restores the plain label and enables the button.
 */
package app.login.dialog;

import android.os.CountDownTimer;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class RefreshCodeCountdownTask implements Runnable {
    public final BindView loginPhone;

    public RefreshCodeCountdownTask(BindView loginPhone) {
        this.loginPhone = loginPhone;
    }

    @Override
    public void run() {
        // The seconds value is written to the shared view before the timer is built from it: 3 s
        // gives 3000 ms total with 1000 ms ticks.
        this.loginPhone.countdownSeconds = 3;
        if (this.loginPhone.countDownTimer != null) {
            this.loginPhone.countDownTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called directly to re-enable
            // the button and restore its label.
            this.loginPhone.countDownTimer.onFinish();
        }
        try {
            this.loginPhone.countDownTimer = new CountDownTimer((loginPhone.countdownSeconds * 1000), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                    // Failures while updating the button are logged rather than propagated out of
                    // the timer callback.
                    try {
                        NeoLanguageData m = NeoLanguageData.getInstance();
                        String sTmp = "" + m.getString("Neo_refreshcode");
                        loginPhone.refreshButton.setEnabled(false);
                        // Integer division floors the remaining time: at 2999 ms left, the label
                        // ends in "(2)".
                        loginPhone.refreshButton.setText(sTmp + "(" + (millisUntilFinished / 1000) + ")");
                    } catch (Exception ex) {
                        NeoLog.e("onTick Exception:" + ex.getLocalizedMessage());
                    }
                }

                @Override
                public void onFinish() {
                    NeoLog.e("onTick onFinish!");
                    try {
                        NeoLanguageData m = NeoLanguageData.getInstance();
                        String sTmp = "" + m.getString("Neo_refreshcode");
                        loginPhone.refreshButton.setEnabled(true);
                        loginPhone.refreshButton.setText(sTmp);
                    } catch (Exception ex) {
                        NeoLog.e("onFinish Exception:" + ex.getLocalizedMessage());
                    }
                }
            }.start();
        } catch (Exception e) {
            NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
        }
    }
}
