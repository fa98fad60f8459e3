/*
 * Discord button on LoginDialog: opens the progress dialog, then starts ThirdLoginManager's
 * Discord login with a DiscordLoginCallback bound to this dialog.
 */
package app.login.dialog;

import android.app.Activity;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

public class DiscordLoginButtonListener implements View.OnClickListener {
    public final LoginDialog owner;

    public DiscordLoginButtonListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // A true result from onCheck under the "discord" key cancels the click before the progress
        // dialog opens.
        if (NeoUtils.onCheck("discord", this.owner.activity, true))
            return;
        ProgressUtil.getInstance().openProgressDialog(this.owner.activity);
        Activity activity = this.owner.activity;
        LoginDialog loginDialog = this.owner;
        DiscordLoginCallback discordLoginCallback = new DiscordLoginCallback(loginDialog);
        ThirdLoginManager.getInstance().discordLogin(activity, discordLoginCallback);
    }
}
