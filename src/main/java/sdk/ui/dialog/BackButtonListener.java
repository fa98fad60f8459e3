/*
 * Back-icon handler that closes the user center through UserCenterDialog.dismiss, which also
 * closes the shared progress dialog.
 */
package sdk.ui.dialog;

import android.view.View;

public class BackButtonListener implements View.OnClickListener {
    public final UserCenterDialog dialog;

    public BackButtonListener(UserCenterDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
