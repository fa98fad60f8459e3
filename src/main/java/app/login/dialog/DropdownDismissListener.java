/*
 * Restores the phone-number dropdown arrow's default image whenever the popup window it is
 * attached to closes.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownDismissListener implements PopupWindow.OnDismissListener {
    public final ForgotPasswordPage holder;

    public DropdownDismissListener(ForgotPasswordPage holder) {
        this.holder = holder;
    }

    @Override
    public void onDismiss() {
        // A new BitmapDrawable is built from the asset on every dismissal, using the holder page's
        // activity resources.
        holder.phoneDropdownArrow.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity,"fenlevo/img/dropdown")));
    }
}
