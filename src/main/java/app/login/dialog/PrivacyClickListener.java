package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.module.login.LoginManager;

/**
 * Opens the privacy page unless onCheck reports true for "privacy".
 */
public class PrivacyClickListener implements View.OnClickListener {
    public final LoginPage owner;

    public PrivacyClickListener(LoginPage loginPage) {
        this.owner = loginPage;
    }

    @Override
    public void onClick(View view) {
        if (!NeoUtils.onCheck("privacy", owner.activity, true)) {
            // The label is recoloured before the page opens.
            owner.passwordLabel.setTextColor(ResUtil.getInstance(owner.activity).getIdentifier("neo_text2_color", "color"));
            LoginManager.getInstance().showIntent(NeoUrl.privacy());
        }
    }
}
