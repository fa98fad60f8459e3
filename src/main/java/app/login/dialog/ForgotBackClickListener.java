/*
 * Back button on ForgotPasswordPage: it hides the page layout and asks the LoginDialog2 singleton
 * to rebuild the login dialog in the same Dialog.
 */
package app.login.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;

public class ForgotBackClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public final RelativeLayout layout;

    public final ForgotPasswordPage owner;

    public ForgotBackClickListener(ForgotPasswordPage owner, RelativeLayout layout, Dialog dialog) {
        this.owner = owner;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A true result from onCheck under the "forgotback" key ends the click, and the page stays
        // visible.
        if (NeoUtils.onCheck("forgotback", this.owner.activity, true))
            return;
        // Hide this layout, then show the login dialog again in the same Dialog.
        this.layout.setVisibility(View.GONE);
        LoginDialog2.getInstance().showLoginDialog(this.owner.activity, this.dialog);
    }
}
