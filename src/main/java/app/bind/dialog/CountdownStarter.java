/*
 * Restarts a BindDialog's verification-code countdown as a three-second timer. Any timer already
 * stored on the owner is cancelled and then finished, so the code view is re-enabled and
 * relabelled. A new timer is then stored and started. Its ticks disable the view and show the
 * seconds left, and its finish restores the view.
 */
package app.bind.dialog;

import android.os.CountDownTimer;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class CountdownStarter implements Runnable {

    public final BindDialog owner;

    public CountdownStarter(BindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.countDownSeconds = 3;
        if (null != owner.countDownTimer) {
            owner.countDownTimer.cancel();
            // cancel() alone stops the old timer without running its finish handler, which would
            // leave the view disabled with a stale count. Calling onFinish() directly restores it.
            owner.countDownTimer.onFinish();
        }
        try {
            owner.countDownTimer = new CountDownTimer(owner.countDownSeconds * 1000, 1000) {
                @Override
                public void onTick(long l) {
                    try {
                        String neo_getbindcode = NeoLanguageData.getInstance().getString("Neo_getbindcode") + ""; //获取验证码
                        owner.getCodeView.setEnabled(false);
                        // l is the milliseconds left and integer division truncates, so 2400 ms
                        // shows (2).
                        owner.getCodeView.setText(neo_getbindcode + "(" + l / 1000 + ")");
                    } catch (Exception e) {
                        NeoLog.e("onTick", "onTick Exception:", e.getLocalizedMessage());
                    }
                }

                @Override
                public void onFinish() {
                    NeoLog.i("countTick:onFinish", "onTick onFinish!", "");
                    try {
                        String neo_getbindcode = NeoLanguageData.getInstance().getString("Neo_getbindcode") + ""; //获取验证码
                        owner.getCodeView.setEnabled(true);
                        owner.getCodeView.setText(neo_getbindcode);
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
