/*
 * Opens LoginDialog2's saved-account dropdown beneath its phone field. The click reads the
 * holder's account list, inflater and etPhone, and stores the new popup in the holder's
 * popupWindow field. The holder is also set as the item-click, delete-click and dismiss listener,
 * so picking, removing and closing are handled there.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class AccountChoiceClickListener implements View.OnClickListener {
    public final LoginDialog2 holder;

    public AccountChoiceClickListener(LoginDialog2 holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View clickedView) {
        // With no saved accounts nothing opens, and the arrow keeps its current image.
        if (this.holder.userAccountList.size() == 0)
            return;
        // The arrow switches to the dropup image while the list is open.
        this.holder.dropdownView.setBackground(new BitmapDrawable(this.holder.activity.getResources(), ResUtil.getBitmap(this.holder.activity, "fenlevo/img/dropup")));
        ResUtil resUtil = ResUtil.getInstance(this.holder.activity);
        View view = this.holder.inflater.inflate(resUtil.getLayoutId("neo_select_list"), null);
        RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(resUtil.getIdentifier("input_select_listlayout", "id"));
        ListView listView = (ListView)view.findViewById(resUtil.getIdentifier("input_select_list", "id"));
        listView.setDividerHeight(0);
        NeoLog.i("showAccountChoiceWindow", "showAccountChoiceWindow mAccounts:", String.valueOf(this.holder.userAccountList.size()));
        AccountListAdapter accountListAdapter = new AccountListAdapter(this.holder.activity, this.holder.userAccountList);
        accountListAdapter.setOnItemClickListener(this.holder);
        accountListAdapter.setOnDelBtnClickListener(this.holder);
        listView.setAdapter(accountListAdapter);
        // The width equals etPhone's measured width, -2 is ViewGroup.LayoutParams.WRAP_CONTENT for
        // the height, and true makes the popup focusable.
        this.holder.popupWindow = new PopupWindow(relativeLayout, this.holder.etPhone.getMeasuredWidth(), -2, true);
        this.holder.popupWindow.setOutsideTouchable(true);
        this.holder.popupWindow.setFocusable(true);
        this.holder.popupWindow.setOnDismissListener(this.holder);
        // Offsets of 0 and 0 place the list directly under etPhone's bottom-left corner.
        this.holder.popupWindow.showAsDropDown(this.holder.etPhone, 0, 0);
    }
}
