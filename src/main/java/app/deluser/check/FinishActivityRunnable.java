package app.deluser.check;

import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;

import app.bind.dialog.BindDialog;
import app.bind.dialog.LoginDialogView;

/**
 * Closes the password and code dialogs and finishes the finisher's activity when run; target and its
 * activity must be non-null.
 */
public class FinishActivityRunnable implements Runnable {
    public final DelAccountCheckActivity.DelAccountCheckFinisher target;
    public FinishActivityRunnable(DelAccountCheckActivity.DelAccountCheckFinisher target) {
        this.target = target;
    }
    @Override
    public void run() {
        // the password and code dialogs close with the screen, else the next deletion finds them "showing"
        if (LoginDialogView.instance != null && LoginDialogView.instance.dialog != null) {
            LoginDialogView.instance.dialog.dismiss();
        }
        if (BindDialog.instance != null) {
            BindDialog.instance.dismiss();
        }
        this.target.activity.finish();
    }
}
