/*
 * Click handler that calls OtpNavigator.getInstance().navigate with its OtpBindActivity and the
 * value 1.
 */
package app.bind.otp;

import android.view.View;

import com.fenlevo.neosdk.module.bind.otp.OtpBindActivity;

import app.bind.dialog.OtpNavigator;

public class OtpBindClickListener implements View.OnClickListener {

    public final OtpBindActivity activity;

    public OtpBindClickListener(OtpBindActivity otpBindActivity) {
        this.activity = otpBindActivity;
    }

    @Override
    public void onClick(View v) {
        OtpNavigator.getInstance().navigate(activity,1);
    }
}
