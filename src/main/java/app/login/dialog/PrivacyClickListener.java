/*
 * Click handler for the privacy link on the login form that, unless blocked by the "privacy"
 * guard, recolors the owner's password label and opens the privacy URL through LoginManager.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.module.login.LoginManager;

public class PrivacyClickListener implements View.OnClickListener {
    public final LoginFormView owner;

    public PrivacyClickListener(LoginFormView loginPage) {
        this.owner = loginPage;
    }

    @Override
    public void onClick(View view) {
        if (!NeoUtils.onCheck("privacy", owner.activity, true)) {
            // The color is changed only when the guard allows the click, so a blocked click leaves
            // the label as it was.
            owner.passwordLabel.setTextColor(NeoUtils.getColor(owner.activity, "neo_text2_color"));
            LoginManager.getInstance().showIntent(NeoUrl.privacy());
        }
    }
}
