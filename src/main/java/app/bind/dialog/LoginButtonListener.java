/*
 * Click handler for LoginDialog's cancel-apply button. It runs a CancelDelAccountTask on a
 * background thread, passing the InstanceHolder singleton, the activity and a new
 * LoginResultCallback. When that callback fires, DismissDialogTask closes the dialog kept here.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import deluser.guide.CancelDelAccountTask;
import deluser.guide.InstanceHolder;

public class LoginButtonListener implements View.OnClickListener {

    public final Activity activity;
    public final Dialog dialog;

    public LoginButtonListener(LoginDialog owner,Activity activity,Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        InstanceHolder holder = InstanceHolder.getInstance();
        Activity activity = this.activity;
        LoginResultCallback callback = new LoginResultCallback(this);
        ThreadUtil.runInSubThread(new CancelDelAccountTask(holder, activity, callback));
    }
}
