/*
 * Opens the UpgradeDialog singleton on the user center's activity after clearing canDismiss. Until
 * the next show(), the user center's back key no longer dismisses it.
 */
package sdk.ui.dialog;

import android.view.View;

import app.login.dialog.UpgradeDialog;

public class UpgradeButtonListener implements View.OnClickListener {
    public final UserCenterDialog dialog;

    public UpgradeButtonListener(UserCenterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.canDismiss = false;
        UpgradeDialog.getInstance().show(this.dialog.activity);
    }
}
