/*
 * A click listener whose constructor ignores its argument and whose clicks do nothing.
 */
package app.login.dialog;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
	public EmptyClickListener(LoginDialog2 loginDialog2) {
	}

	@Override
	public void onClick(View v) {

	}
}
