/*
 * Restarts the countdown shown on the forgot-password page's refresh button. It cancels any
 * running timer, then starts a CountDownTimer that disables the button and shows the seconds left
 * on each tick, and re-enables it with plain text on finish. The new timer is stored back on the
 * page in countDownTimer so the next run can cancel it.
 */
package app.login.dialog;

import android.os.CountDownTimer;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class CodeCountdownRunnable implements Runnable {
    public final ForgotPasswordPage view;

    public CodeCountdownRunnable(ForgotPasswordPage phoneCodeView) {
        this.view = phoneCodeView;
    }

    @Override
    public void run() {
        // countdownSeconds is reset to 3 on every run, so each countdown lasts 3000 ms with a 1000
        // ms tick interval.
        view.countdownSeconds = 3;
        // stop a running countdown and reset the button before starting a new one
        if (view.countDownTimer != null) {
            view.countDownTimer.cancel();
            view.countDownTimer.onFinish();
        }
        try {
            long millisInFuture = view.countdownSeconds * 1000;
            view.countDownTimer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onFinish() {
                    NeoLog.e("onTick onFinish!");
                    try {
                        // The "" + prefix means a null lookup result becomes the text "null"
                        // instead of throwing inside setText.
                        String string = "" + NeoLanguageData.getInstance().getString("Neo_refreshcode");
                        view.refreshView.setEnabled(true);
                        view.refreshView.setText(string);
                    } catch (Exception e) {
                        NeoLog.e("onFinish Exception:" + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    NeoLog.e("onTick millisUntilFinished:" + millisUntilFinished);
                    try {
                        String string = "" + NeoLanguageData.getInstance().getString("Neo_refreshcode");
                        view.refreshView.setEnabled(false);
                        // Example: with 2400 ms left, 2400 / 1000 is 2, so the button reads the
                        // refresh text followed by "(2)".
                        view.refreshView.setText(string + "(" + (millisUntilFinished / 1000) + ")");
                    } catch (Exception e) {
                        NeoLog.e("onTick Exception:" + e.getLocalizedMessage());
                    }
                }
            }.start();

        } catch (Exception e) {
            // If building or starting the timer fails it is only logged, and the button stays as
            // the previous onFinish call left it.
            NeoLog.e("neo bind is Exception:" + e.getLocalizedMessage());
        }
    }
}
