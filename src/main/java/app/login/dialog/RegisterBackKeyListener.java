/*
 * Dialog key listener for ForgotPasswordView that takes the user back to the LoginDialog2 login
 * screen.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class RegisterBackKeyListener implements DialogInterface.OnKeyListener {
    public final Dialog dialog;

    public final RelativeLayout layout;

    public final ForgotPasswordView owner;

    public RegisterBackKeyListener(ForgotPasswordView owner, RelativeLayout layout, Dialog dialog) {
        this.owner = owner;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // On back without auto-repeat, the layout is hidden and the login dialog is
        // shown again in the same Dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            this.layout.setVisibility(View.GONE);
            LoginDialog2.getInstance().showLoginDialog(this.owner.activity, this.dialog);
        }
        // The listener is not removed after firing, and false leaves the key unconsumed for the
        // Dialog's own handling.
        return false;
    }
}
