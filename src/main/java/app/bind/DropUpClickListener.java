/*
 * Opens the phone-code popup of PhoneRebindDialog, anchored to the panel's inputLayout, after
 * first swapping the country dropdown arrow to the dropup image.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropUpClickListener implements View.OnClickListener {
    public final PhoneRebindDialog panel;

    public DropUpClickListener(PhoneRebindDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        panel.countryDropdown.setBackground(new BitmapDrawable(panel.activity.getResources(), ResUtil.getBitmap(panel.activity, "fenlevo/img/dropup")));
        PhoneRebindDialog.showPhoneCodePopup(panel, panel.inputLayout);
    }
}
