/*
 * Item click handler for the country code popup on the forgot-password page: it closes the popup
 * and writes the chosen entry's display value into the page's input anchor.
 */
package app.login.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.bind.PageNavigator;

import java.util.ArrayList;

public class CountryCodeItemClickListener implements AdapterView.OnItemClickListener {
    public final ForgotPasswordPage owner;
    public final PopupWindow popup;
    public final ArrayList items;

    public CountryCodeItemClickListener(ForgotPasswordPage view, PopupWindow pop, ArrayList list) {
        this.owner = view;
        this.popup = pop;
        this.items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the text is set, so its dismiss listener runs even if the
        // lookup below throws.
        popup.dismiss();
        // position indexes the same list the popup was built from; the item is mapped through
        // displayMap, so a value of "44" shows as " +44".
        owner.inputAnchor.setText(" +" + PageNavigator.getInstance().displayMap.get(items.get(position)));
    }
}
