/*
 * Receives the outcome of an external sign-in for a LoginDialog through the LoginListener
 * callbacks. On success it shows a progress dialog over the host's activity and passes the
 * account's uid and email to LoginManager.loginVerfiy. On failure it reports the error text
 * through LoginManager.loginFail and closes the progress dialog.
 */
package app.login.dialog;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.LoginManager;
import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

public class GoogleLoginHandler implements LoginListener {
    
    public final LoginDialog loginHost;
    
    public GoogleLoginHandler(LoginDialog loginHost) {
        this.loginHost = loginHost;
    }
    
    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        String userIdToken = accountInfo.uid;
        NeoLog.i("googleLogin OAuthUser:" + userIdToken);
        // If opening the dialog or starting verification throws, the exception is only logged, so
        // the callback itself never fails.
        try {
            ProgressUtil.getInstance().openProgressDialog(loginHost.activity);
            LoginManager.getInstance()
                       .loginVerfiy(true, accountInfo.uid, "", 2, accountInfo.email, "");
        } catch (Exception e) {
            NeoLog.i("gg user is Exception:" + e.getLocalizedMessage());
        }
    }
    
    @Override
    public void onLoginFailed(String error) {
        LoginManager.getInstance().loginFail("google login onFilure:" + error);
        ProgressUtil.getInstance().closeProgressDialog();
    }
}
