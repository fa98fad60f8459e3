/*
 * Click handler that calls finish on the OtpBindActivity it was built with, closing that screen.
 */
package app.bind.otp;

import android.view.View;

import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;

public class OtpBindFinishListener implements View.OnClickListener {
    public final OtpBindActivity activity;

    public OtpBindFinishListener(OtpBindActivity otpBindActivity) {
        this.activity = otpBindActivity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
