/*
 * Focus listener that takes no action on focus changes and keeps no reference.
 */
package app.login.dialog;

import android.view.View;

public class EmptyFocusListener implements View.OnFocusChangeListener {

    public EmptyFocusListener(UpgradeDialog upgradeDialog) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
