/*
 * Backs the saved-account dropdown of the login popup: getView inflates or reuses a row, writes
 * the account name into it, and binds two click handlers for that row's current position. Those
 * handlers cast the listener fields to LoginDialog2, so both setters must receive that dialog
 * before any row is clicked. Picking a row dismisses the popup, fills the account and password
 * fields, and swaps the pick to the front of the dialog's list. Deleting removes the account from
 * SaveUserInfo and from that list, and refills the fields when the deleted account was the one
 * shown.
 */
package app.login.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.ArrayList;

/**
 * Lists saved account names for the login popup. Each row shows a name and a delete button. Both
 * row actions work through the LoginDialog2 set as listener, not through this adapter's own list.
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * After construction this holds the caller's list itself, so getCount and getItem reflect
     * later changes the caller makes to it; the initial empty list is only replaced.
     */
    public ArrayList<String> accounts = new ArrayList<>();
    public LayoutInflater inflater;
    public OnItemClickListener itemClickListener;
    public OnDelBtnClickListener delBtnClickListener;

    public AccountListAdapter(Activity context, ArrayList<String> accounts) {
        // The inflater comes from the activity passed in, while the row's resource ids below are
        // looked up through the NeoManager context.
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
        this.accounts = accounts;
    }

    public int getCount() {
        return accounts.size();
    }

    public Object getItem(int position) {
        return accounts.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when entries before it are removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Layout and view ids are resolved by name at run time, for example the row layout named
        // neo_login_item.
        ResUtil resUtil = ResUtil.getInstance(NeoManager.getInstance().getContext());
        // A new row is inflated and its three views cached in a ViewHolder tag only when
        // convertView is null; a recycled row reads its cached holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with no parent, so its root does not get layout params from the
            // list.
            convertView = inflater.inflate(resUtil.getLayoutId("neo_login_item"), null);
            holder.itemLayout = (RelativeLayout) convertView
                    .findViewById(resUtil.getIdentifier("input_selectitem_item", "id"));
            holder.accountText = convertView
                    .findViewById(resUtil.getIdentifier("input_selectitem_account", "id"));
            holder.deleteButton = convertView
                    .findViewById(resUtil.getIdentifier("input_selectitem_delete", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.accountText.setText(accounts.get(position));
        // Listeners are reattached on every bind so the captured position matches the row's
        // current content.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item listener must be a LoginDialog2. The cast throws ClassCastException for
                // any other implementation, and a NullPointerException follows if none was set.
                LoginDialog2 keyHolder = (LoginDialog2) itemClickListener;
                keyHolder.popupWindow.dismiss();
                keyHolder.etPhone.setText(keyHolder.userAccountList.get(position));
                // The password is filled only when a map exists, and the map must then hold an
                // entry for the account because toString is called on the lookup result.
                if (SaveUserInfo.getInstance().getAccountMap() != null) {
                    keyHolder.etPsw.setText(SaveUserInfo.getInstance().getAccountMap()
                            .get(keyHolder.userAccountList.get(position)).toString());
                }
                // Move the selected account to the front of the list
                String selected = keyHolder.userAccountList.get(position);
                ArrayList<String> accountList = keyHolder.userAccountList;
                if (accountList != null && accountList.size() > 0) {
                    int size = keyHolder.userAccountList.size();
                    // Each index whose value equals the pick is swapped with index 0, so the order
                    // of the other entries can change. Example: [a, b, c] with c picked: index 2
                    // matches, c goes to 0 and a to 2, giving [c, b, a]; picking a at index 0
                    // swaps it with itself.
                    for (int index = 0; index < size; index++) {
                        if (selected.equals(keyHolder.userAccountList.get(index))) {
                            String first = keyHolder.userAccountList.get(0);
                            ArrayList<String> list = keyHolder.userAccountList;
                            list.set(0, list.get(index));
                            keyHolder.userAccountList.set(index, first);
                        }
                    }
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same cast rule as in the item handler applies to the delete listener.
                LoginDialog2 keyHolder = (LoginDialog2) delBtnClickListener;
                keyHolder.popupWindow.dismiss();
                // Stored account info is deleted first, and the entry at position is read here and
                // below before the remove calls shift later entries down.
                SaveUserInfo.getInstance().deletAccountInfo(keyHolder.activity, keyHolder.userAccountList.get(position));
                // When the deleted account is the one in the account field, the fields are
                // refilled from the new first entry, or cleared if the list is now empty. Example:
                // deleting a from [a, b] leaves [b], so b and its stored password are filled in.
                if (keyHolder.etPhone.getText().toString().equals(keyHolder.userAccountList.get(position))) {
                    NeoLog.i("onDelBtnClicked", "onDelBtnClicked:", "");
                    if (SaveUserInfo.getInstance().getAccountMap() != null) {
                        SaveUserInfo.getInstance().deletMap(keyHolder.userAccountList.get(position));
                    }
                    keyHolder.userAccountList.remove(position);
                    String next;
                    if (keyHolder.userAccountList.size() != 0) {
                        next = keyHolder.userAccountList.get(0);
                    } else {
                        next = "";
                    }
                    keyHolder.etPhone.setText(next);
                    // An empty next skips the map lookup and clears the password field.
                    if (SaveUserInfo.getInstance().getAccountMap() != null && !TextUtils.isEmpty(next)) {
                        keyHolder.etPsw.setText(SaveUserInfo.getInstance().getAccountMap().get(next).toString());
                    } else {
                        keyHolder.etPsw.setText("");
                    }
                } else {
                    NeoLog.i("onDelBtnClicked", "onDelBtnClicked not NUM 1 user:", "");
                    if (SaveUserInfo.getInstance().getAccountMap() != null) {
                        SaveUserInfo.getInstance().deletMap(keyHolder.userAccountList.get(position));
                    }
                    // In this branch the fields are left as they are, and only the map entry and
                    // the list entry are removed.
                    keyHolder.userAccountList.remove(position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        itemClickListener = li;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener li) {
        delBtnClickListener = li;
    }

    /**
     * These interfaces declare no methods. They only carry the LoginDialog2 that the click handlers
     * cast to.
     */
    public interface OnItemClickListener {
    }

    public interface OnDelBtnClickListener {
    }

    /**
     * Caches a row's views so that recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView accountText;
        public ImageButton deleteButton;
    }
}
