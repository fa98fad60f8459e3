/*
 * Dismisses the bind dialog on the first press of the back key and returns false, so the key event
 * still reaches the dialog's own handling.
 */
package app.bind.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BindDialogKeyListener implements DialogInterface.OnKeyListener {
    public final BindDialog bindDialog;

    public BindDialogKeyListener(BindDialog dialog) {
        this.bindDialog = dialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // A repeat count of 0 skips auto-repeats from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.bindDialog.dismiss();
        }
        // False leaves every key, back included, unconsumed.
        return false;
    }
}
