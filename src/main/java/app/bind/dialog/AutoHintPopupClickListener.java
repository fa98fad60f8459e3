/*
 * Handles a click by switching the holder's dropdown arrow to its up image and opening a popup
 * list under the phone input, with two entries, phone and email, read from language data. The
 * popup is sized to the phone input's measured width, and a tap outside closes it. Closing it runs
 * DropdownDismissListener with the holder, and picking an entry runs ChoiceItemClickListener with
 * the same holder, popup, input and entry list.
 */
package app.bind.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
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

/**
 * 点击账号输入框后，下方弹出邮箱和手机的输入提示框
 */
public class AutoHintPopupClickListener implements View.OnClickListener {
    public final BindDialog holder;

    public AutoHintPopupClickListener(BindDialog holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.dropdownArrow.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/dropup")));
        TextView chooseView = holder.phoneInput;
        ResUtil resUtil = ResUtil.getInstance(holder.activity);
        ArrayList<String> hintDatas = new ArrayList<>();
        hintDatas.add(NeoLanguageData.getInstance().getString("Neo_phone"));
        hintDatas.add(NeoLanguageData.getInstance().getString("Neo_new_neoEmail"));
        ListView hintDropdownList = new ListView(holder.activity);
        hintDropdownList.setDividerHeight(0);
        // The adapter and the choice listener share this one list, so a clicked position maps
        // straight to the same entry text.
        ArrayAdapter adapter = new ArrayAdapter(holder.activity, resUtil.getLayoutId("item_auto_hint"), hintDatas);
        hintDropdownList.setAdapter(adapter);
        RelativeLayout dropdownLayer = new RelativeLayout(holder.activity);
        GradientDrawable drawable = NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0F);
        dropdownLayer.setBackground(drawable);
        dropdownLayer.addView(hintDropdownList);
        // This is the width from the input's last measure pass, so it is 0 if the input has not
        // been laid out yet.
        int w = chooseView.getMeasuredWidth();
        PopupWindow popupWindow = new PopupWindow(dropdownLayer, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touch together with focus lets a tap elsewhere dismiss the popup, which then
        // fires the dismiss listener.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new DropdownDismissListener(holder));
        hintDropdownList.setOnItemClickListener(new ChoiceItemClickListener(holder, popupWindow, chooseView, hintDatas));
        popupWindow.showAsDropDown(chooseView, 0, 0);
    }
}
