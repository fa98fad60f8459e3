/*
 * Toggles the forgot-password page's secondary input between plain and masked text and shows the
 * matching eye icon.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

public class SecondaryPasswordVisibilityListener implements View.OnClickListener {
    public final ForgotPasswordPage holder;
    public final TextView toggleIcon;

    public SecondaryPasswordVisibilityListener(ForgotPasswordPage holder, TextView iconView) {
        this.holder = holder;
        this.toggleIcon = iconView;
    }

    @Override
    public void onClick(View v) {
        // The holder's requestInProgress flag is used here as the "shown" state: false means
        // masked, so a tap in that state reveals the text and sets it to true.
        if (!holder.requestInProgress) {
            // The flag changes through the page's static setter before the input and icon, so both
            // stay matched to it.
            ForgotPasswordPage.setRequestInProgress(holder, true);
            // HideReturnsTransformationMethod displays the typed characters;
            // PasswordTransformationMethod in the other branch hides them again.
            holder.secondaryInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggleIcon.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/show_view")));
        } else {
            ForgotPasswordPage.setRequestInProgress(holder, false);
            holder.secondaryInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggleIcon.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/show_view_off")));
        }

    }
}
