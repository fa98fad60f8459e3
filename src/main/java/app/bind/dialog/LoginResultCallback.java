package app.bind.dialog;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import app.core.util.common.callback.ResultCallback;

/**
 * Whatever the result, it is cast to String and the dialog is dismissed on the UI thread.
 */
public class LoginResultCallback implements ResultCallback {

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
