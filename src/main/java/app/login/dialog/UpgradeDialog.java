/*
 * Shared dialog that asks for an email and a password, built entirely in code with pixel sizes
 * derived from dp. show stores the activity, builds a new non-cancelable Dialog and lays it out
 * through buildDialogLayout. dismiss closes it and the progress dialog, then re-allows
 * UserCenterDialog to close 200 ms later. The input views are public fields, so the listeners
 * given this object can reach them, and onUpgradeError reports a failed request as a toast. One
 * instance is reused through getInstance, and show must set activity before buildDialogLayout
 * runs.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.view.NeoEditText;

import sdk.ui.dialog.UserCenterDialog;

public class UpgradeDialog {

    public String subtitleText;
    public String titleText;
    public Activity activity;
    /**
     * The Dialog from the latest show call; null until then, and replaced on each show once the
     * previous one is no longer showing.
     */
    public Dialog upgradeDialog;
    /**
     * Lazily created by getInstance; later calls return the same object, so its fields persist
     * between shows.
     */
    public static UpgradeDialog instance;
    public NeoEditText emailInput;    // email
    public NeoEditText passwordInput; // password
    /**
     * Tracks whether the password is shown in plain text; buildDialogLayout resets it to false to
     * match the masked input and the "off" icon.
     */
    public boolean passwordVisible = false;

    /**
     * Creates the shared instance on the first call only; every later call returns that same
     * object.
     */
    public static UpgradeDialog getInstance() {
        if (instance == null) {
            instance = new UpgradeDialog();
        }
        return instance;
    }

    /**
     * Static setter that returns the stored value, so a caller can flip the flag and use the
     * result in one expression, e.g. setPasswordVisible(d, !d.passwordVisible).
     */
    public static boolean setPasswordVisible(UpgradeDialog upgradeDialog, boolean passwordVisible) {
        upgradeDialog.passwordVisible = passwordVisible;
        return passwordVisible;
    }

    public void dismiss() {
        NeoLog.s("dismiss", "BindDialogView dismiss:", "");
        try {
            // The progress dialog is closed first, even when upgradeDialog is still null, so it
            // does not stay on screen after this dialog goes away.
            ProgressUtil.getInstance().closeProgressDialog();
            // Guards a dismiss that comes before any show, when upgradeDialog is still null.
            if (upgradeDialog != null) {
                upgradeDialog.dismiss();
            }
            // UserCenterDialog.canDismiss is set back to true only after a 200 ms delay, not at
            // once.
            ThreadUtil.runPostDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        UserCenterDialog.getInstance().canDismiss = true;
                    }
                },
                200L);
        } catch (Exception e) {
            // An exception from the progress dialog or the Dialog is logged and swallowed, and in
            // that case the delayed flag reset above is never scheduled.
            NeoLog.e("dismiss", "dismiss Exception", e.getLocalizedMessage());
        }
    }

    public void show(Activity activity) {
        // activity is stored before the early return, so a second call while the dialog is showing
        // still replaces it.
        this.activity = activity;
        NeoLog.s("toUpgrade", "BindDialogView login:", "");
        try {
            // A dialog already on screen makes this call do nothing beyond the log, so a second
            // call does not open a second dialog.
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                NeoLog.w("toUpgrade", "BindDialogView Not closed, no operation！", "");
                return;
            }
            // A fresh Dialog for each show, so the views, including new input fields, are rebuilt
            // from scratch by buildDialogLayout.
            upgradeDialog = new Dialog(activity);
            // Removing the title has to be requested before content is set, which happens later in
            // buildDialogLayout.
            upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent window background, so the window adds no frame color around the layout.
            upgradeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable: the back key and outside touches do not close it by default, which
            // leaves the key listener below as the back-key path.
            upgradeDialog.setCancelable(false);
            upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Checking for repeat count 0 means a held key
                    // dismisses only once. Returning false leaves the event to default handling,
                    // which cannot cancel this dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        dismiss();
                    }
                    return false;
                }
            });
            // Runs after the window setup and before show, since it ends by calling
            // setContentView.
            buildDialogLayout(upgradeDialog);
            // Logs the popup event before show, whether or not show then succeeds.
            NeoUtils.logOnClick("dc_neo_sdk_upgrade_pop", 0);
            upgradeDialog.show();
        } catch (Exception e) {
            NeoLog.e("toUpgrade", "BindDialogView login Exception:",e.getLocalizedMessage());
        }
    }

    /**
     * Builds the whole view tree in code and sets it as the dialog's content. Children of
     * mainLayout are placed by top margin on a 340x280 dp card: title at 12, divider at 43, email
     * from 53 to 90, password from 99 to 136, info at 141 and button from 225 to 262. Needs
     * activity set first; every call creates new emailInput and passwordInput views.
     */
    public void buildDialogLayout(Dialog dialog) {
        RelativeLayout mainLayout = new RelativeLayout(activity);
        mainLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0.0F));
        ViewGroup.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Each dp size becomes pixels by density and is truncated: 340 dp at density 2.625 is
        // 892.5, cast to 892 px.
        mainLayoutParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            280,
            activity.getResources().getDisplayMetrics()
        );
        mainLayoutParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            340,
            activity.getResources().getDisplayMetrics()
        );
        ((RelativeLayout.LayoutParams) mainLayoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        ((RelativeLayout.LayoutParams) mainLayoutParams).addRule(RelativeLayout.CENTER_VERTICAL, -1);

        RelativeLayout headerLayout = new RelativeLayout(this.activity);
        mainLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0.0F));
        ViewGroup.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        headerLayoutParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40.0F,
            activity.getResources().getDisplayMetrics()
        );
        headerLayoutParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40.0F,
            activity.getResources().getDisplayMetrics()
        );
        ((RelativeLayout.LayoutParams) headerLayoutParams).setMarginStart((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0.0F,
            activity.getResources().getDisplayMetrics()
        ));
        ((RelativeLayout.LayoutParams) headerLayoutParams).topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            0.0F,
            activity.getResources().getDisplayMetrics()
        );

        // 20x20 dp back icon, 20 dp from the start and 14 dp from the top of the header, so it
        // ends at 40 dp, the header's right edge.
        RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        backIconParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20.0F,
            activity.getResources().getDisplayMetrics()
        );
        backIconParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20.0F,
            activity.getResources().getDisplayMetrics()
        );
        backIconParams.setMarginStart((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20.0F,
            activity.getResources().getDisplayMetrics()
        ));
        backIconParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            14.0F,
            activity.getResources().getDisplayMetrics()
        );

        TextView backButton = new TextView(activity);
        backButton.setBackground(
            new BitmapDrawable(
                activity.getResources(),
                ResUtil.getBitmap(activity, "fenlevo/img/back")
            )
        );
        NeoUtils.setOnTouch(backButton, true);
        // The dismiss listener sits on headerLayout rather than on backButton, so a tap anywhere
        // in the 40x40 dp top-left header closes the dialog.
        headerLayout.setOnClickListener(new DismissClickListener(this));
        headerLayout.addView(backButton, backIconParams);
        mainLayout.addView(headerLayout, headerLayoutParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The title starts 40 dp in, just past the header area, and 12 dp from the top.
        titleParams.setMarginStart((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40.0F,
            activity.getResources().getDisplayMetrics()
        ));
        titleParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12.0F,
            activity.getResources().getDisplayMetrics()
        );

        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15.0F);
        // Appending "" turns a null lookup into the text "null" instead of passing null.
        titleView.setText(NeoLanguageData.getInstance().getString("Neo_update_title") + "");
        mainLayout.addView(titleView, titleParams);

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // A 1 dp line across the full 340 dp width at 43 dp, just below the 40 dp header, in the
        // "neo_text_color" color.
        dividerParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1.0F,
            activity.getResources().getDisplayMetrics()
        );
        dividerParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            340,
            activity.getResources().getDisplayMetrics()
        );
        // -1 equals RelativeLayout.TRUE, so each addRule call with it turns the rule on.
        dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        dividerParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            43.0F,
            activity.getResources().getDisplayMetrics()
        );

        TextView dividerView = new TextView(activity);
        dividerView.setText("");
        dividerView.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        mainLayout.addView(dividerView, dividerParams);

        RelativeLayout.LayoutParams emailInputParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Each input is 300 dp wide and centered in the 340 dp card, which leaves 20 dp on both
        // sides; it is 37 dp tall.
        emailInputParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            37.0F,
            activity.getResources().getDisplayMetrics()
        );
        emailInputParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300,
            activity.getResources().getDisplayMetrics()
        );
        emailInputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        emailInputParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            53.0F,
            activity.getResources().getDisplayMetrics()
        );
        // A new view on each build; the field always points at the view in the latest layout.
        emailInput = new NeoEditText(activity);
        emailInput.setTextSize(12.0F);
        emailInput.setTextColor(Color.BLACK);
        // Two leading spaces inset the hint text from the field's left edge.
        emailInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_login_email"));
        emailInput.setBackground(
            NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "neo_backgroud_color"),
                -1,
                0,
                0.0F
            )
        );
        emailInput.setOnFocusChangeListener(new EmptyFocusListener(this));
        // This keeps the keyboard from
        // taking over the screen in landscape.
        emailInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Single line keeps Enter from adding a line break, so the text stays within the 37 dp
        // height.
        emailInput.setSingleLine();
        mainLayout.addView(emailInput, emailInputParams);

        RelativeLayout.LayoutParams passwordInputParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        passwordInputParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            37.0F,
            activity.getResources().getDisplayMetrics()
        );
        passwordInputParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300,
            activity.getResources().getDisplayMetrics()
        );
        passwordInputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // A 99 dp top leaves a 9 dp gap below the email field, which ends at 53 + 37 = 90 dp.
        passwordInputParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            99.0F,
            activity.getResources().getDisplayMetrics()
        );
        passwordInput = new NeoEditText(activity);
        // Masks the typed characters from the start.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setTextSize(12.0F);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_login_password"));
        passwordInput.setBackground(
            NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "neo_backgroud_color"),
                -1,
                0,
                0.0F
            )
        );
        passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordInput.setSingleLine();
        mainLayout.addView(passwordInput, passwordInputParams);

        RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        confirmButtonParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            37.0F,
            activity.getResources().getDisplayMetrics()
        );
        confirmButtonParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300,
            activity.getResources().getDisplayMetrics()
        );
        confirmButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // A 225 dp top plus 37 dp height puts the button's bottom at 262 dp, 18 dp above the 280
        // dp card edge.
        confirmButtonParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            225.0F,
            activity.getResources().getDisplayMetrics()
        );

        Button confirmButton = new Button(activity);
        NeoUtils.setOnTouch(confirmButton);
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText(NeoLanguageData.getInstance().getString("Neo_sure") + "");
        // Shows the localized label as written instead of uppercased.
        confirmButton.setAllCaps(false);
        confirmButton.setBackground(
            NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "colorMediumSeaGreen"),
                -1,
                0,
                0.0F
            )
        );
        confirmButton.setOnClickListener(new UpgradeSubmitListener(this));
        mainLayout.addView(confirmButton, confirmButtonParams);

        RelativeLayout.LayoutParams infoTextParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        infoTextParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            -2.0F,
            activity.getResources().getDisplayMetrics()
        );
        infoTextParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            300,
            activity.getResources().getDisplayMetrics()
        );
        infoTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The info text sits at 141 dp, 5 dp below the password field's bottom at 136 dp.
        infoTextParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            141.0F,
            activity.getResources().getDisplayMetrics()
        );

        // A vertical LinearLayout on a white background wraps the single info TextView.
        LinearLayout infoLayout = new LinearLayout(activity);
        infoLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0.0F));
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        TextView infoTextView = new TextView(activity);
        infoTextView.setTextColor(Color.BLACK);
        infoTextView.setTextSize(11.0F);
        infoTextView.setText("  " + NeoLanguageData.getInstance().getString("Neo_updateaccount_text"));
        infoLayout.addView(infoTextView, infoLayoutParams);
        mainLayout.addView(infoLayout, infoTextParams);

        RelativeLayout.LayoutParams visibilityToggleParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // 20x15 dp icon at 270 dp from the start and 108 dp from the top, inside the password
        // field, which spans 20 to 320 dp across and 99 to 136 dp down.
        visibilityToggleParams.height = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            15.0F,
            activity.getResources().getDisplayMetrics()
        );
        visibilityToggleParams.width = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20.0F,
            activity.getResources().getDisplayMetrics()
        );
        visibilityToggleParams.setMarginStart((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            270.0F,
            activity.getResources().getDisplayMetrics()
        ));
        visibilityToggleParams.topMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            108.0F,
            activity.getResources().getDisplayMetrics()
        );

        TextView visibilityToggle = new TextView(activity);
        visibilityToggle.setBackground(
            new BitmapDrawable(
                activity.getResources(),
                ResUtil.getBitmap(activity, "fenlevo/img/show_view_off")
            )
        );
        // Reset on every build, so a reshown dialog starts with the password masked, matching the
        // "show_view_off" icon set here.
        passwordVisible = false;
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        visibilityToggle.setBackground(
            new BitmapDrawable(
                activity.getResources(),
                ResUtil.getBitmap(activity, "fenlevo/img/show_view_off")
            )
        );
        visibilityToggle.setOnClickListener(new PasswordToggleListener(this, visibilityToggle));
        mainLayout.addView(visibilityToggle, visibilityToggleParams);

        // Called after all children are added and before setContentView, with the same 340 dp
        // width used for the card.
        NeoUtils.setNewBackgroud(activity, mainLayout, 340, false);
        // mainLayoutParams gives the content root its 340x280 dp size and centering rules.
        dialog.setContentView(mainLayout, mainLayoutParams);
    }

    /**
     * Shows only code and msg as a toast on the activity stored by show; e.g. code 3 and msg "x"
     * give "code:3 , msgx".
     */
    public static void onUpgradeError(UpgradeDialog upgradeDialog, String account, String password, int code, String msg, String data, String extra) {
        NeoLog.s("reUpgradeHttp", "reUpgradeHttp########", "");
        ToastHelper.toast(upgradeDialog.activity, "code:" + code + " , msg" + msg);
    }

}
