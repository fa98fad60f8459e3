/*
 * Back button for a LoginPageHolder page; it returns to LoginDialog's login view inside the same
 * Dialog.
 */
package app.login.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;

public class LoginBackClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public final RelativeLayout layout;

    public final LoginPageHolder owner;

    public LoginBackClickListener(LoginPageHolder owner, RelativeLayout layout, Dialog dialog) {
        this.owner = owner;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // onCheck under the "neoback" key can veto the click; when it returns true, the layout
        // stays visible.
        if (NeoUtils.onCheck("neoback", this.owner.activity, true))
            return;
        this.layout.setVisibility(View.GONE);
        LoginDialog.getInstance().addLoginView(this.dialog);
    }
}
