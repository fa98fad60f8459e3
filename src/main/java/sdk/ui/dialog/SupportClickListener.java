/*
 * Opens support through LoginManager.openSupport, using the user center's activity. The game data
 * is read from NeoManager at click time, so it reflects the server and role as they stand then.
 */
package sdk.ui.dialog;

import android.view.View;

import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

public class SupportClickListener implements View.OnClickListener {
    public final UserCenterDialog dialog;

    public SupportClickListener(UserCenterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        LoginManager.getInstance().openSupport(this.dialog.activity, NeoManager.getInstance().getGameData());
    }
}
