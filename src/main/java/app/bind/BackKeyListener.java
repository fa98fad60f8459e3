/*
 * Dismisses the owning bind phone dialog when the back key arrives with a repeat count of zero,
 * and always returns false so the event is never reported as consumed.
 */
package app.bind;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the dialog when the back key is pressed.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final BindPhoneDialog owner;

    public BackKeyListener(BindPhoneDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            owner.dismiss();
        }
        return false;
    }
}
