/*
 * Opens the account-type popup for BindView under newAccountInput: a two-item list whose picks go
 * to ChoiceItemClickListener and whose closing goes to PopupDismissListener.
 */
package app.bind;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ShowChoicePopupClickListener implements View.OnClickListener {
    public final BindView panel;

    public ShowChoicePopupClickListener(BindView panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        // The arrow switches to dropup here, and PopupDismissListener switches it back when the
        // popup closes.
        panel.emailDropdown.setBackground(new BitmapDrawable(panel.activity.getResources(), ResUtil.getBitmap(panel.activity, "fenlevo/img/dropup")));
        TextView editText = panel.newAccountInput;

        ResUtil resUtil = ResUtil.getInstance(panel.activity);
        // Order matters: ChoiceItemClickListener treats position 0 as the phone option and any
        // other position as e-mail.
        String[] kStrArr = {
                NeoLanguageData.getInstance().getString("Neo_phone"),
                NeoLanguageData.getInstance().getString("Neo_new_neoEmail")
        };
        final ArrayList<String> items = new ArrayList<>();
        Collections.addAll(items, kStrArr);

        ListView listView = new ListView(panel.activity);
        listView.setDividerHeight(0);
        // Rows use the item_auto_hint layout, looked up by name through ResUtil.
        ArrayAdapter<String> adapter = new ArrayAdapter(panel.activity, resUtil.getLayoutId("item_auto_hint"), items);
        listView.setAdapter(adapter);
        RelativeLayout layout = new RelativeLayout(panel.activity);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
        layout.addView(listView);
        // The popup takes the field's measured width, which is 0 until the field has been
        // measured. The true flag and the two setters make it focusable with outside touches
        // enabled.
        final PopupWindow popupWindow = new PopupWindow(layout, editText.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener(panel));
        listView.setOnItemClickListener(new ChoiceItemClickListener(panel, popupWindow, editText, items));
        // Shown directly below the field with no offset.
        popupWindow.showAsDropDown(editText, 0, 0);
    }
}
