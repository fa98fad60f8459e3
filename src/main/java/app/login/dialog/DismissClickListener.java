/*
 * Click listener that closes the UpgradeDialog passed to its constructor by calling its dismiss
 * method on every click.
 */
package app.login.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final UpgradeDialog upgradeDialog;

    public DismissClickListener(UpgradeDialog upgradeDialog) {
        this.upgradeDialog = upgradeDialog;
    }

    @Override
    public void onClick(View v) {
        this.upgradeDialog.dismiss();
    }
}
