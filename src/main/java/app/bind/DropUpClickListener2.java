/*
 * Click handler that changes the country dropdown background to the drop-up arrow bitmap loaded
 * through ResUtil, then asks BindView to show the phone code list, passing the phone code layout.
 */
package app.bind;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * Flips the dropdown arrow and shows the phone code list.
 */
public class DropUpClickListener2 implements View.OnClickListener {
    public final BindView view;

    public DropUpClickListener2(BindView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.countryDropdown.setBackground(new BitmapDrawable(view.activity
                .getResources(), ResUtil.getBitmap(view.activity,
                "fenlevo/img/dropup")));
        BindView.showPhoneCodeList(view, view.phoneCodeLayout);
    }
}
