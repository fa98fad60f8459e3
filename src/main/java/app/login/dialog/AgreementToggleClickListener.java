/*
 * Click handler that flips the owning login form's agreement checkbox state, kept in the owner's
 * captchaEnabled flag, and brings the checkbox image, register button color and register-enabled
 * state in line with it.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

public class AgreementToggleClickListener implements View.OnClickListener {
    public final LoginFormView owner;

    public AgreementToggleClickListener(LoginFormView loginPage) {
        this.owner = loginPage;
    }

    @Override
    public void onClick(View view) {
        // captchaEnabled false means unchecked, so clicking here checks the box and enables
        // registering.
        if (!owner.captchaEnabled) {
            owner.captchaEnabled = true;
            // The checked image is decoded from the SDK resources each time and wrapped as a
            // BitmapDrawable using the activity's resources.
            owner.captchaHint.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/on_in")));
            // Both branches set the image, button color and enabled state together, so a change to
            // one branch needs the matching change in the other or the button look and its enabled
            // state drift apart.
            owner.registerButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(owner.activity, "colorMediumSeaGreen"), 0xFFFFFFFF, 0, 0));
            owner.setRegisterEnabled(true);
        } else {
            //未勾选
            owner.captchaEnabled = false;
            owner.captchaHint.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/no_in")));
            owner.registerButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(owner.activity, "neo_text_color"), 0xFFFFFFFF, 0, 0));
            // Unchecking disables registering again, so the register button works only while the
            // flag is true.
            owner.setRegisterEnabled(false);
        }
    }
}
