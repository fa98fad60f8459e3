/*
 * When the popup it listens to closes, puts the dropdown bitmap back on the bind dialog's arrow.
 * That arrow is set only in show's phone layout, when both an email and a phone were given.
 */
package app.bind.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownDismissListener implements PopupWindow.OnDismissListener {
    public final BindDialog bindDialog;

    public DropdownDismissListener(BindDialog dialog) {
        this.bindDialog = dialog;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        this.bindDialog.dropdownArrow.setBackground(new BitmapDrawable(this.bindDialog.activity.getResources(), ResUtil.getBitmap(this.bindDialog.activity, "fenlevo/img/dropdown")));
    }
}
