/*
 * Opens the shared login dialog over a delete-account check activity, reusing the single static
 * LoginDialogView instance. run creates that instance on first use and points it at this activity.
 * Unless its previous dialog is still showing, it then builds a new untitled, non-cancelable
 * Dialog with a transparent background and has showLoginView fill it.
 */
package app.deluser.check;

import android.app.Dialog;
import android.view.Window;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;

import app.bind.dialog.LoginDialogView;

public class LoginDialogRunnable implements Runnable {
    public final DelAccountCheckActivity activity;

    // Constructor to inject the activity
    public LoginDialogRunnable(DelAccountCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (LoginDialogView.instance == null) {
            LoginDialogView.instance = new LoginDialogView();
        }

        // The activity is reassigned on every run, so the shared instance builds its Dialog
        // against the most recent caller.
        LoginDialogView.instance.activity = activity;

        NeoLog.i("NeoLoginDialog login:");
        try {
            Dialog dialog = LoginDialogView.instance.dialog;
            // A dialog that is still showing is left alone, so repeated runs never stack a second
            // login dialog.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("NeoLoginDialog Not closed, no operation！");
            } else {
                LoginDialogView.instance.dialog = new Dialog(LoginDialogView.instance.activity);
                // FEATURE_NO_TITLE must be requested before showLoginView sets
                // any content.
                LoginDialogView.instance.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = LoginDialogView.instance.dialog.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // With cancelable false, neither the back key nor an outside tap closes this
                // dialog.
                LoginDialogView.instance.dialog.setCancelable(false);
                LoginDialogView.instance.showLoginView(LoginDialogView.instance.dialog);
                if (!LoginDialogView.instance.dialog.isShowing()) {
                    ToastHelper.toast(activity, "1902002");
                    return;
                }
                NeoUtils.logOnClick("dc_neo_sdk_pop", 0);
                LoginDialogView.instance.dialog.show();
            }
        } catch (Exception e) {
            // Any exception from building or showing the dialog gets the same 1902002 toast, plus
            // an error log with its message.
            ToastHelper.toast(activity, "1902002");
            NeoLog.e("NeoLoginDialog login Exception:" + e.getLocalizedMessage());
        }
    }
}
