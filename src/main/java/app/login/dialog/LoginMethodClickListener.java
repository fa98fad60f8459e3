/*
 * Quick-login button of LoginDialog that repeats a login method chosen by the owner's state. Guest
 * mode is checked first. Otherwise the owner's loginType string picks Facebook ("1"), Google
 * ("2"), Discord ("10") or msLogin ("11").
 */
package app.login.dialog;

import android.app.Activity;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

public class LoginMethodClickListener implements View.OnClickListener {
    public final LoginDialog owner;

    public LoginMethodClickListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Guest mode is checked before loginType: onCheck under the "guest" key can veto it, and
        // otherwise the progress dialog opens and a login-method event is logged.
        if (this.owner.isShowGuest) {
            if (NeoUtils.onCheck("guest", this.owner.activity, true))
                return;
            ProgressUtil.getInstance().openProgressDialog(this.owner.activity);
            NeoUtils.loginClick("dc_neo_sdk_new_login_method", 1, "guest");
            try {
                // Guest verification sends the device id as the uid, an empty token and type 5.
                LoginManager.getInstance().loginVerfiy(true, NeoUtils.getDEVICE_ID(this.owner.activity), "", 5, "", "");
            } catch (Exception exception) {
                // A failure here is only logged, with no toast.
                NeoLog.i("guest user is Exception:" + exception.getLocalizedMessage());
            }
        } else if (this.owner.loginType.equals("1")) {
            LoginDialog.facebookLogin(this.owner);
        } else if (this.owner.loginType.equals("2")) {
            LoginDialog.googleLogin(this.owner);
        } else if (this.owner.loginType.equals("10")) {
            // Unlike DiscordLoginButtonListener, this path runs no onCheck and opens no progress
            // dialog before starting Discord login.
            Activity activity = this.owner.activity;
            LoginDialog loginDialog = this.owner;
            DiscordLoginCallback discordLoginCallback = new DiscordLoginCallback(loginDialog);
            ThirdLoginManager.getInstance().discordLogin(activity, discordLoginCallback);
        } else if (this.owner.loginType.equals("11")) {
            Activity activity = this.owner.activity;
            LoginDialog loginDialog = this.owner;
            MsLoginCallback msLoginCallback = new MsLoginCallback(loginDialog);
            ThirdLoginManager.getInstance().msLogin(activity, msLoginCallback);
        } else {
            // Every other value, for example "3", logs an error and shows a toast naming the
            // unhandled type.
            NeoLog.e("Use the last login method to log in! Not yet implemented (except for guest and neo login methods)");
            ToastHelper.toast(this.owner.activity, "Not yet implemented type:" + this.owner.loginType);
        }
    }
}
