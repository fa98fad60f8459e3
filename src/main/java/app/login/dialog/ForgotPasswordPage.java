/*
 * State holder for a phone-based reset page, plus static helpers that act on a page passed to
 * them. Its public fields hold the views, the countdown length and two request flags, and the
 * listeners in this package read and write them directly; RefreshCodeClickListener2, for one,
 * reads phoneInput and inputAnchor and writes countDownTimer. showHintPopup builds the country
 * code list from PageNavigator's two JSON objects and drops it below inputAnchor. bindSendRequest
 * hops to the UI thread before anything touches views. The views must be assigned before a helper
 * runs, since no helper checks them for null.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.bind.PageNavigator;

public class ForgotPasswordPage {

    /**
     * Length of the resend countdown in seconds; RefreshCodeClickListener2 resets it to 120 on
     * each click and multiplies it by 1000 for the timer, so 120 gives 120000 ms.
     */
    public int countdownSeconds = 120;
    public boolean pendingRequest = false;
    public boolean requestInProgress = false;
    public Activity activity;      // parent activity
    public RelativeLayout formLayout;
    public NeoEditText phoneInput;  // phone number input
    public NeoEditText codeInput;
    public TextView refreshView; // countdown/resend view
    public CountDownTimer countDownTimer;
    public NeoEditText secondaryInput;
    public RelativeLayout popupLayout;
    public Button submitButton;
    public static ForgotPasswordPage instance;
    public String cachedText;
    public Dialog dialog;
    public NeoEditText countryCodeInput;
    public TextView inputAnchor;  // country code view, also anchors the code popup
    public TextView phoneDropdownArrow;

    /**
     * Posts CodeCountdownRunnable to the activity's UI thread, so this can be called from a worker
     * thread.
     */
    public static void bindSendRequest(ForgotPasswordPage page) {
        NeoLog.i("rePassWord countTick!");
        page.activity.runOnUiThread(new CodeCountdownRunnable(page));
    }

    /**
     * Static setter that returns the value it stored, so a caller can assign and test the flag in
     * one expression.
     */
    public static boolean setRequestInProgress(ForgotPasswordPage page, boolean requestInProgress) {
        page.requestInProgress = requestInProgress;
        return requestInProgress;
    }

    /**
     * Shows the error as a toast; code 5 with msg "bad" reads "code:5 , msgbad", with no separator
     * after "msg".
     */
    public static void onBindCodeError(ForgotPasswordPage page, int code, String msg) {
        NeoLog.i("reBindCodeHttp########");
        ToastHelper.toast(page.activity, "code:" + code + " , msg" + msg);
    }

    public static boolean setPendingRequest(ForgotPasswordPage page, boolean pendingRequest) {
        page.pendingRequest = pendingRequest;
        return pendingRequest;
    }

    public static void showHintPopup(ForgotPasswordPage page, RelativeLayout anchor) {
        ResUtil resUtil = ResUtil.getInstance(page.activity);
        ArrayList<String> itemList = new ArrayList<>();
        
        // Entries from defaultData come first, then those from listData, each as "KEY (+VALUE)",
        // so a key present in both objects appears twice. A null object is skipped, and if both
        // are null the popup shows an empty list.
        JSONObject defaultCodeList = PageNavigator.getInstance().defaultData;
        if (defaultCodeList != null) {
            for (Iterator<String> iterator = defaultCodeList.keys(); iterator.hasNext(); ) {
                String countryCode = iterator.next();
                try {
                    // A key "AB" with value "12" becomes "AB (+12)"; a JSONException on one key is
                    // printed, and only that entry is dropped.
                    itemList.add(countryCode + " (+" + (String) defaultCodeList.get(countryCode) + ")");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        JSONObject codeList = PageNavigator.getInstance().listData;
        if (codeList != null) {
            for (Iterator<String> iterator2 = codeList.keys(); iterator2.hasNext(); ) {
                String countryCode = iterator2.next();
                try {
                    itemList.add(countryCode + " (+" + (String) codeList.get(countryCode) + ")");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        ListView listView = new ListView(page.activity);
        listView.setDividerHeight(0);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
            page.activity,
            resUtil.getLayoutId("item_auto_hint"),
            itemList
        );
        listView.setAdapter(adapter);

        RelativeLayout container = new RelativeLayout(page.activity);
        container.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0.0F));
        container.addView(listView);

        // 280 dp converted to pixels for the current density, e.g. 560 px at density 2.0,
        // truncated by the int cast.
        int width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            280,
            page.activity.getResources().getDisplayMetrics()
        );
        
        // The final true makes the popup focusable; together with outside-touchable, a tap outside
        // closes it, which fires DropdownDismissListener.
        PopupWindow popupWindow = new PopupWindow(container, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new DropdownDismissListener(page));
        // The item listener receives the popup and the same itemList the adapter shows, so clicked
        // positions line up with the displayed entries.
        listView.setOnItemClickListener(new CountryCodeItemClickListener(page, popupWindow, itemList));
        popupWindow.showAsDropDown(page.inputAnchor, 0, 0);
    }

}
