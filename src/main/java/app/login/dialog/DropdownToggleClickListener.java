package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * Flips the arrow to the up icon and opens the phone-code popup.
 */
public class DropdownToggleClickListener implements View.OnClickListener {
    public final NeoLoginPhone owner;

    public DropdownToggleClickListener(NeoLoginPhone loginView) {
        owner = loginView;
    }

    @Override
    public void onClick(View v) {
        owner.dropdownButton.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        // DropdownDismissListener2 restores the down icon when the popup closes.
        NeoLoginPhone.showPhoneCodePopup(owner, owner.countryCodeLayout);
    }
}
