/*
 * When its popup closes, restores PhoneRebindDialog's country dropdown background to the
 * down-arrow bitmap loaded through ResUtil, building a new BitmapDrawable on each dismiss.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;

import com.fenlevo.neosdk.base.ResUtil;

public class PopupDismissArrowListener implements PopupWindow.OnDismissListener{

	public final PhoneRebindDialog owner;

	public PopupDismissArrowListener(PhoneRebindDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.countryDropdown.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropdown")));
	}
}
