/*
 * Dismisses the pay dialog on the first back-key press, ignoring auto-repeat events from a held
 * key.
 */
package app.pay.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final PayDialog panel;

    public BackKeyListener(PayDialog payDialog) {
        this.panel = payDialog;
    }

    @Override
    public boolean onKey(DialogInterface anInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode ==KeyEvent.KEYCODE_BACK&& keyEvent.getRepeatCount()==0){
            panel.dismiss();
        }
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // runs after dismissal.
        return false;
    }
}
