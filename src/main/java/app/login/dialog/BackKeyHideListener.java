/*
 * Dialog key listener for a LoginDialog2 sub-page: a single back key-down hides the given layout
 * and returns to LoginDialog's login view in the same Dialog.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class BackKeyHideListener implements DialogInterface.OnKeyListener {
    public final Dialog dialog;

    public final RelativeLayout layout;

    public BackKeyHideListener(LoginDialog2 owner, RelativeLayout layout, Dialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Back key without auto-repeat hides the layout.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            this.layout.setVisibility(View.GONE);
            // The listener detaches itself first, so later back presses on the restored login view
            // no longer reach it.
            this.dialog.setOnKeyListener(null);
            LoginDialog.getInstance().addLoginView(this.dialog);
        }
        // Returning false leaves the key unconsumed, so the Dialog still applies its own handling.
        return false;
    }
}
