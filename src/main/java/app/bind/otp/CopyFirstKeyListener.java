/*
 * Copies the activity's secret field through NeoManager.copyString on each click, reading the
 * field at click time rather than at construction.
 */
package app.bind.otp;

import android.view.View;

import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;

public class CopyFirstKeyListener implements View.OnClickListener {
    public final OtpBindActivity activity;

    public CopyFirstKeyListener(OtpBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NeoManager.getInstance().copyString(activity.secret);
    }
}
