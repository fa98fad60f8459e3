package app.login.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

/*
 * Hides the current layout and reopens the account login dialog on back press
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {

	public final LoginFormView owner;
	public final RelativeLayout layout;
	public final Dialog dialog;

	/**
	 * @param owner
	 *            page that holds the activity
	 * @param rightLayout
	 *            layout hidden on back press
	 * @param sdkDialog
	 *            dialog that shows the login page again
	 */
	public BackKeyListener(LoginFormView owner, RelativeLayout rightLayout, Dialog sdkDialog) {
		this.owner = owner;
		this.layout = rightLayout;
		this.dialog = sdkDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on a key event with repeat count zero, so holding back down does not rebuild
		// the dialog over and over.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			layout.setVisibility(View.GONE);
			LoginDialog2.getInstance().showLoginDialog(owner.activity, this.dialog);
		}
		// Returning false leaves the event unconsumed, so the dialog's own back handling still
		// runs.
		return false;
	}
}
