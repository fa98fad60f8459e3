/*
 * Discord button for a LoginPageHolder page; it starts ThirdLoginManager's Discord login with an
 * inline listener. Failures are ignored, with no toast, log or progress dialog.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

public class DiscordLoginClickListener implements View.OnClickListener {
    public final LoginPageHolder owner;

    public DiscordLoginClickListener(LoginPageHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        LoginListener loginListener = new LoginListener() {
            @Override
            public void onLoginSuccess(AccountInfo response) {
                // Uid and token go to server verification with type 10, the value
                // LoginMethodClickListener also routes to Discord, and empty strings for the last
                // two arguments.
                LoginManager.getInstance().loginVerfiy(
                        true,
                        response.uid,
                        response.token,
                        10,
                        "",
                        ""
                );
            }

            @Override
            public void onLoginFailed(String error) {
                // No action on failure
            }
        };

        // Initiate Discord login using ThirdLoginManager with anonymous listener
        ThirdLoginManager.getInstance().discordLogin(owner.activity, loginListener);
    }
}
