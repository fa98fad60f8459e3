/*
 * Result callback for the background task started by LoginButtonListener: any String result posts
 * a DismissDialogTask to the UI thread, closing that listener's dialog.
 */
package app.bind.dialog;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.core.util.for_.class_.Callback2;

public class LoginResultCallback implements Callback2 {

    public final LoginButtonListener owner;

    public LoginResultCallback(LoginButtonListener owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        String res = (String) o;
        ThreadUtil.runInUiThread(new DismissDialogTask(this));
    }

}
