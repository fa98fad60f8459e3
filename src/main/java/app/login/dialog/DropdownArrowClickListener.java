package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * Same effect as DropdownToggleClickListener: shows the up arrow, then opens the phone-code popup.
 */
public class DropdownArrowClickListener implements View.OnClickListener {
    public final NeoLoginPhone owner;

    public DropdownArrowClickListener(NeoLoginPhone loginView) {
        owner = loginView;
    }

    @Override
    public void onClick(View view) {
        owner.dropdownButton.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        NeoLoginPhone.showPhoneCodePopup(owner, owner.countryCodeLayout);
    }
}
