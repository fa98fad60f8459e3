/*
 * Button for a LoginPageHolder page that starts ThirdLoginManager.msLogin with an inline listener.
 * On success it submits the same arguments as MsLoginCallback, type 11 included; failure does
 * nothing.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

public class MsLoginClickListener implements View.OnClickListener {
    public final LoginPageHolder owner;

    public MsLoginClickListener(LoginPageHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ThirdLoginManager.getInstance().msLogin(this.owner.activity, new LoginListener() {
            @Override
            public void onLoginSuccess(AccountInfo response) {
                // The progress dialog opens only once the provider reports success, so it covers
                // the server verification and not the provider sign-in.
                ProgressUtil.getInstance().openProgressDialog(MsLoginClickListener.this.owner.activity);
                // Verification gets the uid, the access token and the email, with type 11.
                LoginManager.getInstance().loginVerfiy(
                        true,
                        response.uid,
                        response.token,
                        11,
                        response.email,
                        ""
                );
            }

            @Override
            public void onLoginFailed(String error) {
            }
        });
    }
}
