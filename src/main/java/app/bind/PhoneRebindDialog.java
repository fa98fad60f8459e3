/*
 * Builds and drives a dialog for replacing a bound phone number with a new one. The activity field
 * must be set before buildView, which places the back button, the old-number label and input, a
 * title, a divider, the country code picker, the new-number and code inputs, and the get-code and
 * confirm buttons at fixed dp offsets inside one RelativeLayout. buildView then installs that
 * layout as the content of the given Dialog. Clicks go to listener classes that receive this
 * instance. Country codes are read from PageNavigator's defaultData and listData. dismiss stops
 * the countdown, closes the progress dialog and the dialog; static helpers toast errors, start the
 * countdown on the UI thread and open the country list popup.
 */
package app.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRebindDialog {

    /**
     * Parent of every view buildView creates. Most children are placed by marginStart and
     * topMargin from its top-start corner rather than by relative rules.
     */
    public RelativeLayout rootLayout;

    /**
     * Ends up holding an empty, white, 300 dp wide layout centered in rootLayout; buildView adds
     * no children to it.
     */
    public RelativeLayout inputLayout;

    public TextView oldPhoneLabel;

    /**
     * Shows " +" followed by a default country code, and is the anchor below which
     * showPhoneCodePopup drops its list.
     */
    public TextView countryCodeView;

    /**
     * A 20 dp arrow image drawn over the right end of countryCodeView.
     */
    public TextView countryDropdown;

    /**
     * A TextView styled as a button; a click runs SendCodeClickListener with this instance.
     */
    public TextView getCodeButton;

    public Button confirmButton;

    public NeoEditText newPhoneInput;

    public NeoEditText verifyCodeInput;

    public NeoEditText oldPhoneInput;

    /**
     * Set by buildView from its argument; stays null until then, which dismiss checks for.
     */
    public Dialog dialog;

    /**
     * Used as the context for every view, for resources and display metrics, and for toasts, so it
     * must be non-null before buildView or the static helpers run.
     */
    public Activity activity;

    /**
     * dismiss cancels the timer and sets this to null, so a second dismiss skips the cancel.
     */
    public CountDownTimer countDownTimer;
    public int countdownSeconds = 120;

    public static PhoneRebindDialog instance;

    public String oldPhone = "";

    public String phoneText;

    /**
     * Also called from the Back key handler in buildView. Every step sits in one try block, so if
     * an earlier step throws, the later ones are skipped and the error is only logged.
     */
    public void dismiss() {
        NeoLog.e("NeoReMobileFView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Sizes are given in dp: applyDimension converts them to pixels, so on a
     * 3.0-density screen 280 dp becomes 840 px. The dialog passed in is kept in the dialog field,
     * so dismiss() can close it later.
     */
    public void buildView(final Dialog dialog2) {
        dialog = dialog2;
        rootLayout = new RelativeLayout(activity);
        // As an ARGB color int, -1 is opaque white; the same white rectangle is used for the other
        // plain backgrounds in this class.
        rootLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        LayoutParams dialogParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dialog body is 340 x 280 dp, centered horizontally and
        // vertically.
        dialogParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f, activity.getResources().getDisplayMetrics());
        dialogParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340.0f, activity.getResources().getDisplayMetrics());
        dialogParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dialogParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // childView is a 40 x 40 dp square at the top-start corner holding the 20 dp back icon at
        // a 20 dp start and 14 dp top margin. Because the click listener is set on the container,
        // the whole 40 dp square responds, not only the icon.
        RelativeLayout childView = new RelativeLayout(activity);
        rootLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        LayoutParams justifyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        justifyParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, activity.getResources().getDisplayMetrics());
        justifyParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, activity.getResources().getDisplayMetrics());
        justifyParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, activity.getResources().getDisplayMetrics()));
        justifyParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, activity.getResources().getDisplayMetrics());
        LayoutParams linearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics());
        linearParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics());
        linearParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics()));
        linearParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, activity.getResources().getDisplayMetrics());
        TextView childView2 = new TextView(activity);
        childView2.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(childView2, true);
        childView.setOnClickListener(new ForgotBackListener(this));
        childView.addView(childView2, linearParams);
        rootLayout.addView(childView, justifyParams);

        inputLayout = new RelativeLayout(activity);
        inputLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        LayoutParams paramsA = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsA.height = LayoutParams.WRAP_CONTENT;
        paramsA.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, activity.getResources().getDisplayMetrics());
        paramsA.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsA.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        LayoutParams oldLabelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oldLabelParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        oldLabelParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, activity.getResources().getDisplayMetrics());
        oldLabelParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics()));
        oldLabelParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, activity.getResources().getDisplayMetrics());
        oldPhoneLabel = new TextView(activity);
        // oldPhone is "pendingEmail-pendingCode" only when both BindManager values are non-empty;
        // for example "a" and "b" give "a-b", while an empty value on either side gives "".
        this.oldPhone = (TextUtils.isEmpty(BindManager.getInstance().pendingEmail) || TextUtils.isEmpty(BindManager.getInstance().pendingCode))
                ? "" : BindManager.getInstance().pendingEmail + "-" + BindManager.getInstance().pendingCode;
        // With no old value yet, a PhoneBindRefresher for this instance is posted through
        // ThreadUtil.runPostDelayed with a 1000 delay; the label below is still set from the
        // current empty value.
        if (TextUtils.isEmpty(this.oldPhone)) {
            ThreadUtil.runPostDelayed(new PhoneBindRefresher(this), 1000);
        }
        oldPhoneLabel.setPadding(0, 0, 0, 0);
        oldPhoneLabel.setTextSize(12.0f);
        oldPhoneLabel.setTextColor(Color.BLACK);
        oldPhoneLabel.setMaxLines(1);
        oldPhoneLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The label is a fixed prefix followed by oldPhone, so with an empty oldPhone only the
        // prefix shows.
        oldPhoneLabel.setText(" \u65e7\u53f7\u7801:" + this.oldPhone);
        rootLayout.addView(oldPhoneLabel, oldLabelParams);
        // Rows are stacked by top margin: title at 12 dp, divider at 43, old label at 50, old
        // input at 90, country code and new number at 132, code input and get-code button at 177,
        // confirm at 220. Each row is 35 dp tall, so the confirm button ends at 255 dp inside the
        // 280 dp body.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, activity.getResources().getDisplayMetrics());
        layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics()));
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, activity.getResources().getDisplayMetrics());
        oldPhoneInput = new NeoEditText(activity);
        oldPhoneInput.setPadding(0, 0, 0, 0);
        oldPhoneInput.setTextSize(12.0f);
        oldPhoneInput.setTextColor(Color.BLACK);
        oldPhoneInput.setMaxLines(1);
        oldPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        oldPhoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        oldPhoneInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "neo_backgroud_color"), -1, 0, 0.0f));
        oldPhoneInput.setHint(" " + NeoLanguageData.getInstance().getString("Neo_input_old_phone"));
        rootLayout.addView(oldPhoneInput, layoutParams);
        rootLayout.addView(inputLayout, paramsA);
        LayoutParams paramsB = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsB.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, activity.getResources().getDisplayMetrics()));
        paramsB.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, activity.getResources().getDisplayMetrics());
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15.0f);
        titleView.setText("   " + "\u624b\u673a\u53f7\u6362\u7ed1");
        rootLayout.addView(titleView, paramsB);
        LayoutParams paramsC = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The divider is 1 dp high and 340 dp wide, the full dialog width, centered horizontally.
        paramsC.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, activity.getResources().getDisplayMetrics());
        paramsC.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340.0f, activity.getResources().getDisplayMetrics());
        paramsC.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramsC.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0f, activity.getResources().getDisplayMetrics());
        TextView dividerView = new TextView(activity);
        dividerView.setText("");
        dividerView.setBackgroundColor(NeoUtils.getColor(activity, "colorMediumSeaGreen"));
        rootLayout.addView(dividerView, paramsC);
        LayoutParams confirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        confirmParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, activity.getResources().getDisplayMetrics());
        confirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        confirmParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220.0f, activity.getResources().getDisplayMetrics());
        confirmButton = new Button(activity);
        NeoUtils.setOnTouch(confirmButton);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText("" + NeoLanguageData.getInstance().getString("Neo_confirm"));
        confirmButton.setAllCaps(false);
        confirmButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), -1, 0, 0.0f));
        // RebindPhoneClickListener receives this instance.
        confirmButton.setOnClickListener(new RebindPhoneClickListener(this));
        rootLayout.addView(confirmButton, confirmParams);
        LayoutParams codeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        codeButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        codeButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, activity.getResources().getDisplayMetrics());
        // The get-code button spans 200 to 320 dp from the start. The code input placed later
        // spans 20 to 199 dp, leaving a 1 dp gap between them on the 177 dp row.
        codeButtonParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, activity.getResources().getDisplayMetrics()));
        codeButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 177.0f, activity.getResources().getDisplayMetrics());
        getCodeButton = new TextView(activity);
        NeoUtils.setOnTouch(getCodeButton);
        getCodeButton.setTextSize(11.0f);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.setText("" + NeoLanguageData.getInstance().getString("Neo_getbindcode"));
        getCodeButton.setGravity(Gravity.CENTER);
        getCodeButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), -1, 0, 0.0f));
        getCodeButton.setOnClickListener(new SendCodeClickListener(this));
        rootLayout.addView(getCodeButton, codeButtonParams);
        inputLayout = new RelativeLayout(activity);
        inputLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        LayoutParams inputLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputLayoutParams.height = LayoutParams.WRAP_CONTENT;
        inputLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, activity.getResources().getDisplayMetrics());
        inputLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        inputLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        LayoutParams countryCodeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countryCodeParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        // The country code box spans 20 to 80 dp. The arrow at a 60 dp start and 20 dp width
        // covers 60 to 80 dp and sits 3 dp lower, at 135 dp. The new-number input starts at 81 dp
        // and, being 239 dp wide, ends at 320 dp.
        countryCodeParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, activity.getResources().getDisplayMetrics());
        countryCodeParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics()));
        countryCodeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132.0f, activity.getResources().getDisplayMetrics());
        countryCodeView = new TextView(activity);
        countryCodeView.setPadding(0, 0, 0, 0);
        countryCodeView.setTextSize(11.0f);
        countryCodeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        countryCodeView.setTextColor(Color.BLACK);
        JSONObject defaultData = PageNavigator.getInstance().defaultData;
        if (defaultData != null) {
            // setText runs once per key, so with several entries the box ends up showing the value
            // of the last key the iterator yields. A value that is not a String would throw
            // ClassCastException, which this catch does not handle.
            Iterator iter = defaultData.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                try {
                    String value = (String) defaultData.get(key);
                    NeoLog.i("setPhoneCode:" + key + ":" + value);
                    countryCodeView.setText(" +" + value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without defaultData the box shows two spaces, so it stays the same clickable size
            // with no code.
            NeoLog.i("setPhoneCode no value !");
            countryCodeView.setText("  ");
        }
        countryCodeView.setMaxLines(1);
        countryCodeView.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "neo_backgroud_color"), -1, 0, 0.0f));
        // Tapping the code box runs PhoneDropUpClickListener, while the arrow runs
        // DropUpClickListener.
        countryCodeView.setOnClickListener(new PhoneDropUpClickListener(this));
        rootLayout.addView(countryCodeView, countryCodeParams);
        LayoutParams dropdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dropdownParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics());
        dropdownParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics());
        dropdownParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, activity.getResources().getDisplayMetrics()));
        dropdownParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135.0f, activity.getResources().getDisplayMetrics());
        countryDropdown = new TextView(activity);
        countryDropdown.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/dropdown")));
        countryDropdown.setOnClickListener(new DropUpClickListener(this));
        rootLayout.addView(countryDropdown, dropdownParams);
        LayoutParams newPhoneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        newPhoneParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        newPhoneParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 239.0f, activity.getResources().getDisplayMetrics());
        newPhoneParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81.0f, activity.getResources().getDisplayMetrics()));
        newPhoneParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 132.0f, activity.getResources().getDisplayMetrics());
        newPhoneInput = new NeoEditText(activity);
        newPhoneInput.setPadding(0, 0, 0, 0);
        newPhoneInput.setTextSize(12.0f);
        newPhoneInput.setTextColor(Color.BLACK);
        newPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        newPhoneInput.setHint(" " + NeoLanguageData.getInstance().getString("Neo_new_phone_code"));
        newPhoneInput.setMaxLines(1);
        newPhoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        newPhoneInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "neo_backgroud_color"), -1, 0, 0.0f));
        rootLayout.addView(newPhoneInput, newPhoneParams);
        rootLayout.addView(inputLayout, inputLayoutParams);
        LayoutParams paramsP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsP.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, activity.getResources().getDisplayMetrics());
        paramsP.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 179.0f, activity.getResources().getDisplayMetrics());
        paramsP.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, activity.getResources().getDisplayMetrics()));
        paramsP.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 177.0f, activity.getResources().getDisplayMetrics());
        verifyCodeInput = new NeoEditText(activity);
        verifyCodeInput.setTextSize(12.0f);
        // The code input is limited to one line, like the two phone inputs.
        verifyCodeInput.setSingleLine();
        verifyCodeInput.setMaxLines(1);
        verifyCodeInput.setTextColor(Color.BLACK);
        verifyCodeInput.setHint("" + NeoLanguageData.getInstance().getString("Neo_verify_code"));
        verifyCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "neo_backgroud_color"), -1, 0, 0.0f));
        // This field takes general text, unlike the two phone fields, which use the phone
        // keypad.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        rootLayout.addView(verifyCodeInput, paramsP);
        // Receives 340, the same figure as the dialog width in dp.
        NeoUtils.setNewBackgroud(activity, rootLayout, 340, false);
        // Only the first press of Back dismisses the dialog, not auto-repeats.
        // Returning false leaves the event unconsumed, so the dialog's own back handling still
        // runs.
        dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });
        // Content is set last, after all children and the key listener are in place. The 340 x 280
        // dp dialogParams apply to rootLayout as a whole.
        dialog2.setContentView(rootLayout, dialogParams);
    }

    /**
     * Only toasts. The text has no separator between "msg" and the message, so code 5 with "x"
     * reads "code:5 , msgx".
     */
    public static void showBindCodeError(PhoneRebindDialog phoneBindView, int code, String msg) {
        NeoLog.i("reBindCodeHttp########");
        ToastHelper.toast(phoneBindView.activity, "code:" + code + " , msg" + msg);
    }

    /**
     * Callable from a background thread: runOnUiThread posts CountdownStarter2, or runs it at once
     * when already on the UI thread.
     */
    public static void countTick(PhoneRebindDialog phoneBindView) {
        NeoLog.i("reMobile countTick!");
        phoneBindView.activity.runOnUiThread(new CountdownStarter2(phoneBindView));
    }

    /**
     * Entries are "name (+code)", taken from defaultData first and then listData; for example key
     * "X" with value "1" becomes "X (+1)". A key present in both objects appears twice, and a
     * missing object adds nothing. The relativeLayout argument is not read.
     */
    public static void showPhoneCodePopup(PhoneRebindDialog phoneBindView, RelativeLayout relativeLayout) {
        ResUtil instance = ResUtil.getInstance(phoneBindView.activity);
        ArrayList arrayList = new ArrayList();
        JSONObject defaultData = PageNavigator.getInstance().defaultData;
        if (defaultData != null) {
            Iterator keys = defaultData.keys();
            while (keys.hasNext()) {
                String countryName = (String) keys.next();
                try {
                    arrayList.add(countryName + " (+" + ((String) defaultData.get(countryName)) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject listData = PageNavigator.getInstance().listData;
        if (listData != null) {
            Iterator listKeys = listData.keys();
            while (listKeys.hasNext()) {
                String countryName = (String) listKeys.next();
                try {
                    arrayList.add(countryName + " (+" + ((String) listData.get(countryName)) + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ListView listView = new ListView(phoneBindView.activity);
        listView.setDividerHeight(0);
        // Each row uses the item_auto_hint layout id resolved through ResUtil, and the list shows
        // no dividers.
        listView.setAdapter(new ArrayAdapter<>(phoneBindView.activity, instance.getLayoutId("item_auto_hint"), arrayList));
        RelativeLayout relativeLayout2 = new RelativeLayout(phoneBindView.activity);
        relativeLayout2.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        relativeLayout2.addView(listView);
        int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, phoneBindView.activity.getResources().getDisplayMetrics());
        // The popup is 300 dp wide, wraps its height, and is made focusable both by the
        // constructor flag and by setFocusable. Touches outside it dismiss it.
        PopupWindow popupWindow = new PopupWindow(relativeLayout2, applyDimension, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // PopupDismissArrowListener runs on every dismissal, whether by selection or by an outside
        // touch.
        popupWindow.setOnDismissListener(new PopupDismissArrowListener(phoneBindView));
        // The listener gets the popup and the same list the adapter shows, so a clicked position
        // maps to its "name (+code)" string.
        listView.setOnItemClickListener(new CountryCodeSelectListener(phoneBindView, popupWindow, arrayList));
        // The list opens directly below countryCodeView, with no x or y offset.
        popupWindow.showAsDropDown(phoneBindView.countryCodeView, 0, 0);
    }

}
