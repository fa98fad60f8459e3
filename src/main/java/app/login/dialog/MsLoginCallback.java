/*
 * Login listener for the msLogin flow. On success it passes uid, token and email to
 * LoginManager.loginVerfiy with type 11 and a true first flag; failures are ignored.
 */
package app.login.dialog;

import com.fenlevo.neosdk.module.login.LoginManager;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

public class MsLoginCallback implements LoginListener {
    public MsLoginCallback(LoginDialog holder) {

    }

    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        LoginManager loginManager = LoginManager.getInstance();
        boolean offline = true;
        String uid = accountInfo.uid;
        String accessToken = accountInfo.token;
        int type = 11;
        String email = accountInfo.email;

        // The last argument is an empty string, as in the other verification calls in this
        // package.
        loginManager.loginVerfiy(offline, uid, accessToken, type, email, "");
    }

    @Override
    public void onLoginFailed(String error) {}
}
