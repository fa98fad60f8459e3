package app.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

public class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final Dialog dialog;

    public final ForgotPasswordPage owner;

    public BackKeyDismissListener(ForgotPasswordPage owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // On back (4) without auto-repeat, the popup layout is hidden and the login
        // dialog is rebuilt in the same Dialog.
        if (keyCode == 4 && event.getRepeatCount() == 0) {
            this.owner.popupLayout.setVisibility(View.GONE);
            LoginDialog2.getInstance().showLoginDialog(this.owner.activity, this.dialog);
        }
        // Not consumed, so default key handling continues.
        return false;
    }
}
