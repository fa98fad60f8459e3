/*
 * Click handler for the eye icon on the login form that toggles the password field between plain
 * and masked text, using the owner's keyboardVisible flag as the current visibility state and
 * swapping the eye image to match.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

public class EyeToggleClickListener implements View.OnClickListener {
    public final LoginFormView owner;
    public final TextView eyeView;

    public EyeToggleClickListener(LoginFormView host, TextView eye) {
        this.owner = host;
        this.eyeView = eye;
    }

    @Override
    public void onClick(View v) {
        // The flag is read before it is changed, so a false flag means the password is currently
        // masked and this click reveals it.
        if (!owner.keyboardVisible) {
            LoginFormView.setKeyboardVisible(owner, true);
            // HideReturnsTransformationMethod shows the characters as typed, while
            // PasswordTransformationMethod in the other branch masks them.
            owner.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeView.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/show_view")));
        } else {
            LoginFormView.setKeyboardVisible(owner, false);
            owner.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // The off image is paired with the masked state, so the icon always shows the state
            // just set.
            eyeView.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/show_view_off")));
        }
    }
}
