/*
 * Click listener that starts Google login through LoginDialog.googleLogin for its owning dialog,
 * with no checks first.
 */
package app.login.dialog;

import android.view.View;

public class OwnerLoginClickListener implements View.OnClickListener {
    public final LoginDialog owner;

    public OwnerLoginClickListener(LoginDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        LoginDialog.googleLogin(this.owner);
    }
}
