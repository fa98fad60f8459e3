/*
 * Back button on LoginDialog2's account view; it returns to LoginDialog's login view inside the
 * same Dialog.
 */
package app.login.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;

public class AccountBackClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public final RelativeLayout layout;

    public final LoginDialog2 owner;

    public AccountBackClickListener(LoginDialog2 owner, RelativeLayout layout, Dialog dialog) {
        this.owner = owner;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A true result from onCheck under the "neoback" key ends the click before anything is
        // hidden.
        if (NeoUtils.onCheck("neoback", this.owner.activity, true))
            return;
        // The layout is hidden, then the login view is re-added to the same Dialog.
        this.layout.setVisibility(View.GONE);
        LoginDialog.getInstance().addLoginView(this.dialog);
    }
}
