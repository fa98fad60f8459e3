/*
 * Click handler on the bind view that switches the dropdown arrow to its up image and opens the
 * phone code popup anchored on the country code layout.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownToggleClickListener implements View.OnClickListener {
    public final BindView owner;

    public DropdownToggleClickListener(BindView loginView) {
        owner = loginView;
    }

    @Override
    public void onClick(View v) {
        owner.dropdownButton.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        // Does the same as DropdownArrowClickListener, so it can be attached to a second view that
        // should open the same popup.
        BindView.showPhoneCodePopup(owner, owner.countryCodeLayout);
    }
}
