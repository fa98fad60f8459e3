package app.login.dialog;

import android.view.View;

/**
 * Every click calls LoginDialog.facebookLogin on the dialog given at construction.
 */
public class PanelClickListener implements View.OnClickListener {

    public final LoginDialog panel;

    public PanelClickListener(LoginDialog loginDialog) {
        this.panel = loginDialog;
    }

    @Override
    public void onClick(View v) {
        LoginDialog.facebookLogin(this.panel);
    }
}
