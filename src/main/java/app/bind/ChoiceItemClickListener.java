/*
 * Applies a pick from the two-entry account-type popup to a BindView. It closes the popup, shows
 * the picked label as the field hint, and switches between the phone fields and the account field.
 * It then sets the verification code input to digits for phone or free text otherwise.
 */
package app.bind;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.ArrayList;

public class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final BindView panel;
    public final PopupWindow popupWindow;
    public final TextView codeField;
    /**
     * Labels in popup order; position indexes this list, so it must match the list given to the
     * adapter.
     */
    public final ArrayList items;

    public ChoiceItemClickListener(BindView panel, PopupWindow popupWindow, TextView codeField, ArrayList items) {
        this.panel = panel;
        this.popupWindow = popupWindow;
        this.codeField = codeField;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        popupWindow.dismiss();
        codeField.setHint("  " + items.get(position));
        NeoLog.i("showChoiceWindow", "show position:", String.valueOf(position));
        BindView bindDialog = this.panel;
        // position 0 is the phone option, anything else is e-mail
        if (0 == position) {
            // The swap runs only when the target fields are hidden,
            // so picking the same option again changes nothing.
            if (bindDialog.countryCodeView.getVisibility() != View.VISIBLE) {
                bindDialog.countryCodeView.setVisibility(View.VISIBLE);
                bindDialog.phoneCodeInput.setVisibility(View.VISIBLE);
                bindDialog.countryDropdown.setVisibility(View.VISIBLE);
                bindDialog.accountInput.setVisibility(View.GONE);
            }
        } else {
            if (bindDialog.accountInput.getVisibility() != View.VISIBLE) {
                bindDialog.countryCodeView.setVisibility(View.GONE);
                bindDialog.phoneCodeInput.setVisibility(View.GONE);
                bindDialog.countryDropdown.setVisibility(View.GONE);
                bindDialog.accountInput.setVisibility(View.VISIBLE);
            }
        }
        // Called on every pick, even when the visibility swap above was skipped.
        bindDialog.addBindTipsPanel(bindDialog.rootLayout);

        // Compares with 0, the value of View.VISIBLE. After picking position 0 the account input
        // is GONE, so the code input becomes TYPE_CLASS_NUMBER; after any other position it is
        // visible, and the input becomes TYPE_CLASS_TEXT.
        if (panel.accountInput.getVisibility() != 0) {
            NeoLog.i("showChoiceWindow", "code set TYPE_CLASS_NUMBER。。。。。。", "");
            panel.verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            NeoLog.i("showChoiceWindow", "code set TYPE_CLASS_TEXT。。。。。。", "");
            panel.verifyCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }

    }
}
