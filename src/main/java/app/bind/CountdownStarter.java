/*
 * Restarts the view's get-code countdown with a 3-second duration and replaces any running timer.
 * The old timer is cancelled and its onFinish is called directly, so the button is enabled and
 * relabelled at once. The new timer then disables the button and shows the remaining seconds on
 * each tick, until its own onFinish restores it.
 */
package app.bind;

import android.os.CountDownTimer;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

/**
 * Restarts the get-code button countdown with a three-second wait.
 */
public class CountdownStarter implements Runnable {
    public final BindView view;

    public CountdownStarter(BindView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.countdownSeconds = 3;
        if (view.countdownTimer != null) {
            // cancel alone does not run onFinish, so the explicit call resets the button before
            // the new timer starts.
            view.countdownTimer.cancel();
            view.countdownTimer.onFinish();
        }
        try {
            view.countdownTimer = new CountDownTimer(view.countdownSeconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        // Prefixing "" turns a null lookup into the text "null" instead of
                        // throwing an exception.
                        String button = "" + NeoLanguageData.getInstance()
                                .getString("Neo_getbindcode");
                        view.getCodeButton.setEnabled(false);
                        // The seconds come from integer division: 2990 ms left shows "label(2)".
                        view.getCodeButton.setText(button + "("
                                + (millisUntilFinished / 1000) + ")");
                    } catch (Exception e) {
                        NeoLog.e("onTick", "onTick Exception:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFinish() {
                    NeoLog.i("countTick:onFinish", "onTick onFinish!", "");
                    try {
                        String button = "" + NeoLanguageData.getInstance()
                                .getString("Neo_getbindcode");
                        view.getCodeButton.setEnabled(true);
                        view.getCodeButton.setText(button);
                    } catch (Exception e) {
                        NeoLog.e("countTick:onFinish", "onFinish Exception:", e.getLocalizedMessage());
                    }
                }
            }.start();
        } catch (Exception e) {
            NeoLog.e("countTick", "neo bind is Exception:", e.getLocalizedMessage());
        }
    }
}
