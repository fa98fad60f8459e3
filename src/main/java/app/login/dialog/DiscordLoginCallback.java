/*
 * Login listener that forwards a successful result's uid and token to LoginManager.loginVerfiy,
 * with the fixed value 10 and two empty strings.
 */
package app.login.dialog;

import com.fenlevo.neosdk.module.login.LoginManager;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

public class DiscordLoginCallback implements LoginListener {

    public DiscordLoginCallback(LoginDialog loginDialog) {
    }

    @Override
    public void onLoginSuccess(AccountInfo info) {
        LoginManager.getInstance().loginVerfiy(true, info.uid, info.token, 10, "", "");
    }

    @Override
    public void onLoginFailed(String msg) {
    }
}
