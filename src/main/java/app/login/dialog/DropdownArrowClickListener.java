/*
 * Click handler on the bind view's dropdown arrow that switches the arrow to its up image and
 * opens the phone code popup anchored on the country code layout.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownArrowClickListener implements View.OnClickListener {
    public final BindView owner;

    public DropdownArrowClickListener(BindView loginView) {
        owner = loginView;
    }

    @Override
    public void onClick(View view) {
        owner.dropdownButton.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        // The arrow image is changed before the popup opens; restoring the down image is left to
        // the popup's dismiss listener.
        BindView.showPhoneCodePopup(owner, owner.countryCodeLayout);
    }
}
