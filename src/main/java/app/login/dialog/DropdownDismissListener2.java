/*
 * Dismiss listener for the bind view's phone code popup that restores the down-arrow image,
 * undoing the image swap done when the popup was opened.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownDismissListener2 implements PopupWindow.OnDismissListener {
    public final BindView owner;

    public DropdownDismissListener2(BindView loginView) {
        owner = loginView;
    }

    @Override
    public void onDismiss() {
        // Runs on any dismissal, whether an item was picked or the popup was closed some other
        // way.
        owner.dropdownButton.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropdown")));
    }
}
