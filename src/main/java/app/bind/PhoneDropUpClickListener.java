/*
 * Click handler for the rebind dialog that changes the country dropdown background to the drop-up
 * arrow bitmap loaded through ResUtil. It then opens the phone code popup through
 * PhoneRebindDialog, passing the input layout.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * Flips the dropdown arrow and shows the phone code popup.
 */
public class PhoneDropUpClickListener implements View.OnClickListener {
    public final PhoneRebindDialog view;

    public PhoneDropUpClickListener(PhoneRebindDialog view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.countryDropdown.setBackground(new BitmapDrawable(view.activity
                .getResources(), ResUtil
                .getBitmap(view.activity, "fenlevo/img/dropup")));
        PhoneRebindDialog.showPhoneCodePopup(view, view.inputLayout);
    }
}
