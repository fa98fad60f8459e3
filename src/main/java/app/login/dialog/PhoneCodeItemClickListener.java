/*
 * Item click handler for the bind view's phone code popup that closes the popup and writes the
 * chosen entry's display value into the phone code view.
 */
package app.login.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.bind.PageNavigator;

import java.util.ArrayList;

public class PhoneCodeItemClickListener implements AdapterView.OnItemClickListener {
    public final BindView owner;
    public final PopupWindow popup;
    public final ArrayList items;

    public PhoneCodeItemClickListener(BindView loginView, PopupWindow pop, ArrayList list) {
        this.owner = loginView;
        this.popup = pop;
        this.items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first lets the popup's dismiss listener restore the arrow image before the
        // text changes.
        popup.dismiss();
        // The item at position is mapped through displayMap and prefixed, so a value of "44" shows
        // as " +44".
        owner.phoneCodeView.setText(" +" + PageNavigator.getInstance().displayMap.get(items.get(position)));
    }
}
