/*
 * Back-button handler for the rebind dialog: it dismisses the dialog only when
 * NeoUtils.onCheck("forgotback", ...) returns false.
 */
package app.bind;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

public class ForgotBackListener implements View.OnClickListener {
    public final PhoneRebindDialog host;
    public ForgotBackListener(PhoneRebindDialog phoneRebindDialog) {
        this.host = phoneRebindDialog;
    }
    @Override
    public void onClick(View v) {
        if(!NeoUtils.onCheck("forgotback",host.activity,true)){
            host.dismiss();
        }
    }
}
