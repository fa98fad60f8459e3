/*
 * Handles a pick in the country-code popup by closing the popup and writing the chosen code into
 * the bind view's label.
 */
package app.bind;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class PhoneCodeItemClickListener implements AdapterView.OnItemClickListener {
    public final BindView owner;
    public final PopupWindow popup;
    /**
     * Raw list indexed by the clicked position, so its order must match the rows shown in the
     * popup's list.
     */
    public final ArrayList codes;

    public PhoneCodeItemClickListener(BindView bindDialogView, PopupWindow popup, ArrayList mobileCodeList) {
        this.owner = bindDialogView;
        this.popup = popup;
        this.codes = mobileCodeList;
    }
    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id
    ) {
        popup.dismiss();
        // Entries in codes are keys into PageNavigator.displayMap, and the label shows " +" followed
        // by the mapped value.
        owner.countryCodeView.setText(" +" + PageNavigator.getInstance().displayMap.get(codes.get(position)));
    }
}
