package app.login.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import app.bind.BindCache;

import java.util.ArrayList;

/**
 * Writes the chosen country code into phoneCodeView and closes the popup.
 */
public class PhoneCodeItemClickListener implements AdapterView.OnItemClickListener {
    public final NeoLoginPhone owner;
    public final PopupWindow popup;
    public final ArrayList items;

    public PhoneCodeItemClickListener(NeoLoginPhone loginView, PopupWindow pop, ArrayList list) {
        this.owner = loginView;
        this.popup = pop;
        this.items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup.dismiss();
        // position indexes items, so items must be in the same order as the adapter rows. The text
        // gets a leading " +".
        owner.phoneCodeView.setText(" +" + BindCache.getInstance().displayMap.get(items.get(position)));
    }
}
