/*
 * Shows BindView's country-code list for phoneCodeLayout, after swapping the dropdown control's
 * background to the up-arrow image loaded through ResUtil.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropUpClickListener3 implements View.OnClickListener{

	public final BindView dialog;

	public DropUpClickListener3(BindView dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.countryDropdown.setBackground(new BitmapDrawable(dialog.activity.getResources(), ResUtil.getBitmap(dialog.activity, "fenlevo/img/dropup")));
		BindView.showPhoneCodeList(dialog,dialog.phoneCodeLayout);
	}
}
