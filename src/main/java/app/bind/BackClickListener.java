/*
 * Closes the bind dialog on a back click unless NeoUtils.onCheck returns true. Before closing, it
 * stops any running countdown and calls that timer's finish handler, so the finish handler's UI
 * reset still happens.
 */
package app.bind;

import android.os.CountDownTimer;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class BackClickListener implements View.OnClickListener{

    public final BindView dialog;

    public BackClickListener(BindView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (NeoUtils.onCheck("bindBack", dialog.activity, true)) {
            return;
        }
        // Failures while stopping the timer are only logged, so the dismiss below still runs.
        try {
            CountDownTimer timer = dialog.countdownTimer;
            if (timer != null) {
                timer.cancel();
                dialog.countdownTimer.onFinish();
            }
        } catch (Exception e) {
            NeoLog.w("setBack", "count onFinish Exception:",
                    e.getLocalizedMessage());
        }
        dialog.dismiss();
    }
}
