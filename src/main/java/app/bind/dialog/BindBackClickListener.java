/*
 * Handles the back tap in the bind dialog's header. It proceeds only when NeoUtils.onCheck with
 * the key bindBack returns false, then stops the code countdown, restores the get-code button and
 * dismisses the dialog.
 */
package app.bind.dialog;

import android.os.CountDownTimer;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class BindBackClickListener implements View.OnClickListener {
    public final BindDialog bindDialog;

    public BindBackClickListener(BindDialog dialog) {
        this.bindDialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!NeoUtils.onCheck("bindBack", this.bindDialog.activity, true)) {
            try {
                CountDownTimer timer = this.bindDialog.countDownTimer;
                if (timer != null) {
                    timer.cancel();
                    // Called explicitly because CountDownTimer.cancel does not run onFinish, and
                    // onFinish is what re-enables the get-code button and resets its label.
                    this.bindDialog.countDownTimer.onFinish();
                }
            } catch (Exception e) {
                // A failure here is only logged, so dismiss below still runs.
                NeoLog.w("setBack", "count onFinish Exception:", e.getLocalizedMessage());
            }
            this.bindDialog.dismiss();
        }
    }
}
