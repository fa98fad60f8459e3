/*
 * Eye icon beside LoginDialog2's password field that toggles the password between shown and
 * masked. The owner's showVerify flag holds the current state. Each click flips it through
 * LoginDialog2.setShowVerify, swaps etPsw's transformation method and loads the matching icon
 * bitmap.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

public class PasswordToggleClickListener implements View.OnClickListener {
    public final TextView eyeIcon;

    public final LoginDialog2 owner;

    public PasswordToggleClickListener(LoginDialog2 owner, TextView eyeIcon) {
        this.owner = owner;
        this.eyeIcon = eyeIcon;
    }

    @Override
    public void onClick(View view) {
        // showVerify false means the text is masked. The first click sets it true, reveals the
        // text with HideReturnsTransformationMethod and shows the show_view image; the next click
        // restores masking and show_view_off.
        if (!this.owner.showVerify) {
            LoginDialog2.setShowVerify(this.owner, true);
            this.owner.etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.eyeIcon.setBackground(new BitmapDrawable(this.owner.activity.getResources(), ResUtil.getBitmap(this.owner.activity, "fenlevo/img/show_view")));
        } else {
            LoginDialog2.setShowVerify(this.owner, false);
            this.owner.etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.eyeIcon.setBackground(new BitmapDrawable(this.owner.activity.getResources(), ResUtil.getBitmap(this.owner.activity, "fenlevo/img/show_view_off")));
        }
    }
}
