/*
 * Dialog key listener tied to a LoginPageHolder page: a back key-down hides the given layout and
 * has LoginDialog re-add its login view into the same Dialog.
 */
package app.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class HideLayoutOnBackListener implements DialogInterface.OnKeyListener {
    public final Dialog dialog;

    public final RelativeLayout layout;

    public HideLayoutOnBackListener(LoginPageHolder holder, RelativeLayout layout, Dialog dialog) {
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Auto-repeated events are ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            this.layout.setVisibility(View.GONE);
            LoginDialog.getInstance().addLoginView(this.dialog);
        }
        // Unlike BackKeyHideListener, it stays attached after firing, and false leaves the key
        // unconsumed.
        return false;
    }
}
