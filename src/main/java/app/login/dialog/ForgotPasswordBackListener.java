/*
 * Handles the back control on the forgot-password form. Unless a named check blocks it, the
 * handler hides the form and hands the same dialog back to the login screen.
 */
package app.login.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;


public class ForgotPasswordBackListener implements View.OnClickListener {
    public final ForgotPasswordView manager;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public ForgotPasswordBackListener(ForgotPasswordView manager, RelativeLayout layout, Dialog dialog) {
        this.manager = manager;
        this.layout = layout;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // The form stays unchanged when onCheck with key "forgotback" returns true; only a false
        // result lets navigation proceed.
        if (!NeoUtils.onCheck("forgotback", this.manager.activity, true)) {
            layout.setVisibility(View.GONE);
            // The same Dialog instance received at construction is passed to showLoginDialog.
            LoginDialog2.getInstance().showLoginDialog(this.manager.activity, this.dialog);
        }
    }
}
