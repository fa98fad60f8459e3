/*
 * Passes the result of an external login on to LoginManager. On success it opens a progress dialog
 * on the owner's activity and asks LoginManager to verify the returned uid. On failure it reports
 * the error message to LoginManager and then closes the progress dialog.
 */
package app.login.dialog;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.LoginManager;
import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

public class FacebookLoginCallback implements LoginListener {
    /**
     * Dialog whose activity hosts the progress dialog opened on success.
     */
    public final LoginDialog owner;

    public FacebookLoginCallback(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        NeoLog.i("facebookLogin OAuthUser:" + accountInfo.uid);
        try {
            ProgressUtil.getInstance().openProgressDialog(this.owner.activity);
            // Only the uid is forwarded: the three other string arguments are empty and the
            // numeric argument is 1. An exception from opening the dialog or from verifying is
            // only logged.
            LoginManager.getInstance().loginVerfiy(true, accountInfo.uid, "", 1, "", "");
        } catch (Exception ex) {
            NeoLog.i("fb user is Exception:" + ex.getLocalizedMessage());
        }
    }

    @Override
    public void onLoginFailed(String errorMessage) {
        // The failure is reported to LoginManager before the progress dialog is closed.
        LoginManager.getInstance().loginFail("facebook login onFilure:" + errorMessage);
        ProgressUtil.getInstance().closeProgressDialog();
    }
}
