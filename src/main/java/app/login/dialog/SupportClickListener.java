/*
 * Opens support through LoginManager for the holder's activity on click, unless NeoUtils.onCheck
 * with the "kefu" key returns true first.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.module.login.LoginManager;

public class SupportClickListener implements View.OnClickListener {
	public final LoginPageHolder owner;

	public SupportClickListener(LoginPageHolder quickLoginHolder) {
		this.owner = quickLoginHolder;
	}

	@Override
	public void onClick(View v) {
		if (NeoUtils.onCheck("kefu", owner.activity, true))
			return;
		LoginManager.getInstance().openSupport(owner.activity, null);
	}
}
