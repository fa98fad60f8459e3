/*
 * Handles a pick in the country-code popup of PhoneRebindDialog by closing the popup and writing
 * the code shown for that entry into countryCodeView.
 */
package app.bind;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class CountryCodeSelectListener implements AdapterView.OnItemClickListener {
    public final PhoneRebindDialog panel;
    public final PopupWindow popupWindow;
    public final ArrayList countryCodes;

    public CountryCodeSelectListener(PhoneRebindDialog panel, PopupWindow popupWindow, ArrayList countryCodes) {
        this.panel = panel;
        this.popupWindow = popupWindow;
        this.countryCodes = countryCodes;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        popupWindow.dismiss();
        // The text gets a leading space and plus sign. Readers trim it and drop the plus, so a
        // shown +44 is sent as 44.
        panel.countryCodeView.setText(" +" + PageNavigator.getInstance().displayMap.get(countryCodes.get(position)));
    }
}
