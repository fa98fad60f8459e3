/*
 * Switches the upgrade dialog's password field between masked and plain text on each click.
 * UpgradeDialog's passwordVisible flag, the field's transformation method and the eye icon on the
 * toggle view are all changed together, so they stay in step.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

public class PasswordToggleListener implements View.OnClickListener {
    public final UpgradeDialog owner;
    /**
     * View that carries the state icon as its background; the text field itself is
     * owner.passwordInput.
     */
    public final TextView passwordView;

    public PasswordToggleListener(UpgradeDialog owner, TextView passwordView) {
        this.owner = owner;
        this.passwordView = passwordView;
    }

    @Override
    public void onClick(View v) {
        // A false flag means the text is masked, so this click reveals it: the flag becomes true,
        // HideReturnsTransformationMethod shows the characters and the icon becomes show_view. The
        // return keeps the masking branch below from running.
        if (!this.owner.passwordVisible) {
            UpgradeDialog.setPasswordVisible(this.owner, true);
            this.owner.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordView.setBackground(new BitmapDrawable(this.owner.activity.getResources(), ResUtil.getBitmap(this.owner.activity, "fenlevo/img/show_view")));
            return;
        }
        // Reached only when the text was visible; it reverses the branch above and shows the
        // show_view_off icon.
        UpgradeDialog.setPasswordVisible(this.owner, false);
        this.owner.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordView.setBackground(new BitmapDrawable(this.owner.activity.getResources(), ResUtil.getBitmap(this.owner.activity, "fenlevo/img/show_view_off")));
    }
}
