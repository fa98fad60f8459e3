/*
 * Resets BindView's country dropdown background to the down-arrow image when its popup is
 * dismissed, undoing the up-arrow swap made in DropUpClickListener3.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class PopupDismissListener2 implements PopupWindow.OnDismissListener{

	public final BindView dialog;

	public PopupDismissListener2(BindView dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss() {
		dialog.countryDropdown.setBackground(new BitmapDrawable(dialog.activity.getResources(), ResUtil.getBitmap(dialog.activity, "fenlevo/img/dropdown")));
	}
}
