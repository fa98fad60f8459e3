/*
 * Opens BindView in mode 3 on the user center's activity. It first clears canDismiss, so the back
 * key stops dismissing the user center until show() sets the flag again.
 */
package sdk.ui.dialog;

import android.view.View;

import app.bind.BindView;

public class BindEmailListener implements View.OnClickListener {
    public final UserCenterDialog dialog;

    public BindEmailListener(UserCenterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.canDismiss = false;
        BindView.getInstance().show(this.dialog.activity, 3);
    }
}
