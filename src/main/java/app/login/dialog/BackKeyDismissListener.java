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
        // On back without auto-repeat, the popup layout is hidden and the login
        // dialog is rebuilt in the same Dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.owner.popupLayout.setVisibility(View.GONE);
            LoginDialog2.getInstance().showLoginDialog(this.owner.activity, this.dialog);
        }
        // Not consumed, so default key handling continues.
        return false;
    }
}
