/*
 * Reacts to a pick in the bind-method popup: it closes the popup, shows the chosen label as the
 * hint, and switches the BindDialog between the phone and email inputs. The code field's input
 * type then follows whichever input is visible.
 */
package app.bind.dialog;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.ArrayList;

public class ChoiceItemClickListener implements AdapterView.OnItemClickListener {
    public final BindDialog bindView;
    public final PopupWindow popup;
    public final TextView hintView;
    public final ArrayList items;

    public ChoiceItemClickListener(BindDialog BindDialog, PopupWindow popup, TextView textView, ArrayList arrayList) {
        bindView = BindDialog;
        this.popup = popup;
        hintView = textView;
        items = arrayList;
    }

    @Override

    public void onItemClick(AdapterView<?> parent , View view , int position , long id){
        this.popup.dismiss();
        // The hint is the item's string form with two leading spaces, e.g. item "Email" gives "
        // Email".
        this.hintView.setHint("  " + items.get(position));
        NeoLog.i("showChoiceWindow", "show position:", position + "");
        if(position == 0){
            bindView.phoneCodeInput.setVisibility(View.VISIBLE);
            bindView.emailInput.setVisibility(View.GONE);
        }else{
            // Positions other than 0 switch to email only if email is hidden, so picking an email
            // entry again changes nothing.
            if(bindView.emailInput.getVisibility() != View.VISIBLE){
                bindView.phoneCodeInput.setVisibility(View.GONE);
                bindView.emailInput.setVisibility(View.VISIBLE);
            }
        }

        // The check uses visibility rather than position, so the input type matches the field
        // actually on screen.
        if(bindView.emailInput.getVisibility() != View.VISIBLE){
            NeoLog.i("showChoiceWindow", "code set TYPE_CLASS_NUMBER。。。。。。", "");
            bindView.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);//电话输入类型
        }else{
            NeoLog.i("showChoiceWindow", "code set TYPE_CLASS_TEXT。。。。。。", "");
            bindView.codeInput.setInputType(InputType.TYPE_CLASS_TEXT);//邮箱输入类型
        }
    }
}
