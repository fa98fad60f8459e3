/*
 * Toggles the forgot-password page's code input between plain and masked text and swaps the eye
 * icon to match.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;

public class PasswordVisibilityListener implements View.OnClickListener {
    public final ForgotPasswordPage holder;
    public final TextView toggleIcon;

    public PasswordVisibilityListener(ForgotPasswordPage holder, TextView iconView) {
        this.holder = holder;
        this.toggleIcon = iconView;
    }

    @Override
    public void onClick(View v) {
        // The holder's pendingRequest flag serves as the "shown" state: false means masked, so the
        // first tap reveals the text and sets the flag to true.
        if (!holder.pendingRequest) {
            // The flag is set through the page's static setter before the view changes, which
            // keeps the flag and the display in step.
            ForgotPasswordPage.setPendingRequest(holder, true);
            // HideReturnsTransformationMethod shows characters plainly;
            // PasswordTransformationMethod in the other branch masks them.
            holder.codeInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            toggleIcon.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/show_view")));
        } else {
            ForgotPasswordPage.setPendingRequest(holder, false);
            holder.codeInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            toggleIcon.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/show_view_off")));
        }

    }
}
