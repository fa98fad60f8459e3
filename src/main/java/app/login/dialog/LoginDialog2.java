/*
 * Builds the account login page in code and installs it as the content of a caller-supplied
 * Dialog, then adjusts that page when a verification image arrives. showLoginDialog creates a
 * fresh RelativeLayout on every call and places each child by absolute dp margins from the
 * top-left, all sized against a 340 by 290 dp panel. It stores the account field, password field,
 * login button, remember controls, verification views and dropdown in instance fields, so
 * showVerifyCode and onDismiss act on the views from the most recent call. Buttons and links get
 * listener objects that receive this instance and, for navigation, the root layout and dialog.
 * Saved accounts are read last to prefill the first account and its stored password.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.ArrayList;

import gameinfo.case_.try_.SdkInitializer;

/*
 *账号登录页面 --login_neo 
 */
public class LoginDialog2 implements AccountListAdapter.OnItemClickListener, AccountListAdapter.OnDelBtnClickListener,
        PopupWindow.OnDismissListener {

    /**
     * Shared instance created on the first getInstance call and then reused, so every field below
     * survives from one showLoginDialog call to the next and is overwritten by the next call.
     */
    public static LoginDialog2 instance;
    /**
     * Activity from the latest showLoginDialog call; showVerifyCode and onDismiss use its
     * resources and display metrics, so they need showLoginDialog to have run first.
     */
    public Activity activity;
    public Button button_login;
    /**
     * viewLogin holds the forgot-password link, not a login control; tvRememberView is the
     * remember checkbox image and rememberView is its text label.
     */
    public TextView viewLogin, tvRememberView, rememberView;
    /**
     * Starts true and is set back to true on every showLoginDialog call, alongside the checkbox
     * image that is loaded at the same time.
     */
    public boolean isRemmember = true;

    public TextView dropdownView;
    public PopupWindow popupWindow;
    public LayoutInflater inflater;
    public LinearLayout regular;
    /**
     * Saved account names returned by SaveUserInfo; the entry at index 0 is the one used to
     * prefill the form.
     */
    public ArrayList<String> userAccountList;
    public String responData;
    public String accountData;
    public NeoEditText etPhone, etPsw;
    public NeoEditText etVerify;
    public ImageView ivVerify;
    /**
     * Reset to false on every showLoginDialog call at the same moment the password field is
     * masked, and also writable through setShowVerify.
     */
    public boolean showVerify = false;

    /**
     * Lazily creates the instance with no locking, so it relies on being called from one thread,
     * normally the UI thread.
     */
    public static LoginDialog2 getInstance() {
        if (instance == null) {
            instance = new LoginDialog2();
        }
        return instance;
    }

    /**
     * Each call discards the previous view tree and rebuilds it, replacing the dialog's key
     * listener and content view and repointing all view fields at the new widgets.
     */
    public void showLoginDialog(final Activity activity, final Dialog logDialog) {
        this.activity = activity;

        // Root of the page; it is passed to the back, sign-up and forgot-password listeners and
        // becomes the dialog content at the end of the method.
        RelativeLayout rightLayout = new RelativeLayout(activity);

        rightLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0));
        RelativeLayout.LayoutParams rightParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // applyDimension multiplies dp by the screen density and the cast truncates; at density
        // 1.5, 290 dp becomes 435 px and 340 dp becomes 510 px.
        rightParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290, activity.getResources()
                .getDisplayMetrics());
        rightParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources()
                .getDisplayMetrics());
        rightParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rightParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightParam.addRule(RelativeLayout.END_OF, RelativeLayout.TRUE);
        // ***********************************************************************
        // 3 设置登录顶部
        // 返回图标
        final RelativeLayout containerBack = new RelativeLayout(activity);
        rightLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0));
        // A 40 by 40 dp tap area pinned to the top-left corner with zero margins, larger than the
        // arrow icon it holds.
        RelativeLayout.LayoutParams layoutMarginBack = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutMarginBack.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                activity.getResources().getDisplayMetrics());
        layoutMarginBack.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                activity.getResources().getDisplayMetrics());
        layoutMarginBack.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                activity.getResources().getDisplayMetrics()));
        layoutMarginBack.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                activity.getResources().getDisplayMetrics());
        // 返回图标
        RelativeLayout.LayoutParams layoutMarginBack1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The 20 dp icon sits 20 dp from the start and 14 dp from the top inside the 40 dp
        // container, so it covers 20 to 40 dp across and 14 to 34 dp down.
        layoutMarginBack1.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        layoutMarginBack1.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        layoutMarginBack1.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        layoutMarginBack1.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        // A plain TextView with no text used only to show the back bitmap as its background.
        final TextView back = new TextView(activity);
        back.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity,
                "fenlevo/img/back")));
        // The click listener goes on the container rather than the icon, so a tap anywhere in the
        // 40 dp square triggers it.
        containerBack.setOnClickListener(new AccountBackClickListener(LoginDialog2.this, rightLayout, logDialog));
        // Replaces any key listener set on this dialog earlier, so only the listener for the
        // newest layout is active.
        logDialog.setOnKeyListener(new BackKeyHideListener(LoginDialog2.this, rightLayout, logDialog));
        NeoUtils.setOnTouch(back, true);

        containerBack.addView(back, layoutMarginBack1);
        rightLayout.addView(containerBack, layoutMarginBack);
        // -----------------------------------------------------------------------
        // 标题
        RelativeLayout.LayoutParams layoutMarginlogo = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Title starts 40 dp in and 12 dp down, just past the back tap area.
        layoutMarginlogo.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                activity.getResources().getDisplayMetrics()));
        layoutMarginlogo.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                activity.getResources().getDisplayMetrics());

        TextView logo = new TextView(activity);
        logo.setTextColor(0xFF000000);
        logo.setTextSize(15);
        // Concatenating with an empty string turns a null lookup result into the text null instead
        // of throwing, so logoMsg always holds a String before the try block.
        String logoMsg = "" + NeoLanguageData.getInstance().getString("Neo_login_neo");
        try {
            // Chooses the title key from the NeoData flag; if the lookup or toString throws, the
            // catch logs it and the default from the line above is kept.
            if (NeoData.getInstance().isPix()) {
                logoMsg = NeoLanguageData.getInstance().getString("Neo_login_pix").toString();
            } else {
                logoMsg = NeoLanguageData.getInstance().getString("Neo_login_neo").toString();
            }

        } catch (Exception e) {
            NeoLog.e("setLogo", "loginMsg get url Exception:", e.getLocalizedMessage());
        }
        // Two leading spaces are added to whatever text was chosen, so the title starts slightly
        // right of its 40 dp margin.
        logo.setText("  " + logoMsg);
        rightLayout.addView(logo, layoutMarginlogo);

        // -----------------------------------------------------------------------------------

        // logo 下方的一条线
        RelativeLayout.LayoutParams layoutMarginline = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 1 dp rule spanning the full 340 dp width, placed 43 dp down, below the title row and
        // above the first input field at 53 dp.
        layoutMarginline.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                activity.getResources().getDisplayMetrics());
        layoutMarginline.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340,
                activity.getResources().getDisplayMetrics());
        layoutMarginline.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutMarginline.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43,
                activity.getResources().getDisplayMetrics());

        TextView line = new TextView(activity);
        line.setText("");
        line.setBackgroundColor(NeoUtils.getColor(activity, "colorMediumSeaGreen"));

        rightLayout.addView(line, layoutMarginline);

        // ***********************************************************************
        // 4 输入框账号

        RelativeLayout.LayoutParams layoutMargineditaccount = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Account field is 37 dp tall with a 53 dp top margin, so it spans 53 to 90 dp; centred at
        // 300 dp in the 340 dp panel, it runs from 20 to 320 dp across.
        layoutMargineditaccount.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                activity.getResources().getDisplayMetrics());
        layoutMargineditaccount.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                activity.getResources().getDisplayMetrics());
        layoutMargineditaccount.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutMargineditaccount.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53,
                activity.getResources().getDisplayMetrics());

        // A new field is created on each call and stored in etPhone, which the prefill step and
        // the login listener read later.
        etPhone = new NeoEditText(activity);

        etPhone.setTextSize(12);
        etPhone.setTextColor(0xFF000000);
        etPhone.setHint("  " + NeoLanguageData.getInstance().getString("Neo_login_email"));

        etPhone.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "neo_backgroud_color"), 0xFFFFFFFF, 0, 0));

        // Gives the account field its own focus listener object holding this instance.
        etPhone.setOnFocusChangeListener(new NoopFocusListener(LoginDialog2.this));
        // IME_FLAG_NO_FULLSCREEN keeps the soft keyboard from switching to its full-screen extract
        // editor, for example in landscape, so the dialog stays visible while typing.
        etPhone.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        etPhone.setSingleLine();
        rightLayout.addView(etPhone, layoutMargineditaccount);
        // 输入框密码-------------------------------------------------------------------------------------------
        RelativeLayout.LayoutParams layoutMarginPassword = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Password field spans 99 to 136 dp vertically, 9 dp below the account field, with the
        // same 20 to 320 dp horizontal extent.
        layoutMarginPassword.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37,
                activity.getResources().getDisplayMetrics());
        layoutMarginPassword.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                activity.getResources().getDisplayMetrics());
        layoutMarginPassword.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutMarginPassword.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99,
                activity.getResources().getDisplayMetrics());
        etPsw = new NeoEditText(activity);
        etPsw.setTextSize(12);
        etPsw.setTextColor(0xFF000000);
        etPsw.setHint("" + NeoLanguageData.getInstance().getString("Neo_login_password"));
        etPsw.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "neo_backgroud_color"), 0xFFFFFFFF, 0, 0));

        etPsw.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        etPsw.setSingleLine();

        rightLayout.addView(etPsw, layoutMarginPassword);
        // ***********************************************************************
        // 6 注册
        RelativeLayout.LayoutParams layoutMarginBtnRegister = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The sign-up strip is 300 dp wide but only as tall as its text; its 216 dp top margin is
        // the same row as the forgot-password link.
        layoutMarginBtnRegister.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutMarginBtnRegister.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                activity.getResources().getDisplayMetrics());

        layoutMarginBtnRegister.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutMarginBtnRegister.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216,
                activity.getResources().getDisplayMetrics());
        // Vertical LinearLayout wrapper kept in the regular field so showVerifyCode can later move
        // the sign-up link together with its container.
        regular = new LinearLayout(activity);
        regular.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 0));
        regular.setOrientation(LinearLayout.VERTICAL);

        // Runs outside any try block, so initResult must hold a non-null status entry; otherwise
        // an exception ends this method before the dialog content is set.
        String statusStr = SdkInitializer.getInstance().initResult.get("status").toString();

        LinearLayout.LayoutParams layoutMarginResRegister = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right gravity inside the 300 dp strip pushes the sign-up link to the right end of the
        // row, opposite the left-aligned forgot-password link.
        layoutMarginResRegister.gravity = Gravity.RIGHT;

        TextView signUp_now = new TextView(activity);
        NeoUtils.setOnTouch(signUp_now);
        signUp_now.setTextColor(NeoUtils.getColor(activity, "colorMediumSeaGreen"));
        // ORing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags and only adds the
        // underline.
        signUp_now.getPaint().setFlags(signUp_now.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signUp_now.setText("" + NeoLanguageData.getInstance().getString("Neo_sign_up"));
        // Normal sign-up handler, receiving the layout and dialog; the check below may replace it.
        signUp_now.setOnClickListener(new SignUpClickListener(LoginDialog2.this, rightLayout, logDialog));

        // Sign-up is disabled when status is "4" or "5", or when regOpen is 0; for example status
        // "4" with regOpen 1 still disables it, because any one condition is enough.
        if (statusStr.equals("4") || statusStr.equals("5") || SdkInitializer.getInstance().regOpen == 0) {
            // setOnClickListener replaces the earlier listener, so the link stays clickable but
            // runs the empty listener, and its colour changes to the plain text colour.
            signUp_now.setOnClickListener(new EmptyClickListener(LoginDialog2.this));
            signUp_now.setTextColor(NeoUtils.getColor(activity, "neo_text_color"));
        }
        regular.addView(signUp_now, layoutMarginResRegister);
        rightLayout.addView(regular, layoutMarginBtnRegister);

        // ***********************************************************************
        // 7 登录按钮
        RelativeLayout.LayoutParams layoutMarginRegister = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Login button spans 176 to 211 dp; its 20 dp start margin centres it without a centring
        // rule, because (340 − 300) / 2 = 20.
        layoutMarginRegister.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity
                .getResources().getDisplayMetrics());
        layoutMarginRegister.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity
                .getResources().getDisplayMetrics());
        layoutMarginRegister.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        layoutMarginRegister.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 176,
                activity.getResources().getDisplayMetrics());

        button_login = new Button(activity);
        NeoUtils.setOnTouch(button_login);

        button_login.setPadding(0, 0, 0, 0);
        button_login.setTextColor(0xFFFFFFFF);
        // Keeps the localized label in its own letter case instead of the Button default of all
        // capitals.
        button_login.setAllCaps(false);
        button_login.setText("" + NeoLanguageData.getInstance().getString("Neo_log_in"));
        button_login.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "colorMediumSeaGreen"), 0xFFFFFFFF, 0, 0));

        // The login click handler gets this instance, through which it can reach etPhone, etPsw
        // and the other fields.
        button_login.setOnClickListener(new AccountLoginClickListener(LoginDialog2.this));
        rightLayout.addView(button_login, layoutMarginRegister);

        // ***********************************************************************

        // 8 忘记密码

        RelativeLayout.LayoutParams layoutMarginForgetPsw = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left-aligned with a 20 dp left margin and 216 dp top margin, sharing the row with the
        // right-aligned sign-up link.
        layoutMarginForgetPsw.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutMarginForgetPsw.setMargins(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources()
                        .getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, activity.getResources()
                        .getDisplayMetrics()), 20, 0);
        // Stored in viewLogin so showVerifyCode can move the forgot-password link down when the
        // verification row appears.
        viewLogin = new TextView(activity);
        NeoUtils.setOnTouch(viewLogin);

        viewLogin.setTextColor(NeoUtils.getColor(activity, "colorMediumSeaGreen"));
        viewLogin.setText("" + NeoLanguageData.getInstance().getString("Neo_forgot_password"));
        viewLogin.getPaint().setFlags(viewLogin.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 下划线

        // Receives the layout and dialog, the same pair passed to the back and sign-up listeners.
        viewLogin.setOnClickListener(new ForgotPasswordClickListener(LoginDialog2.this, rightLayout, logDialog));
        rightLayout.addView(viewLogin, layoutMarginForgetPsw);

        // ***********************************************************************
        // 9 记住密码
        isRemmember = true;
        // A 15 by 15 dp checkbox image at 20 dp in and 146 dp down, 10 dp below the password
        // field, which ends at 136 dp.
        RelativeLayout.LayoutParams layoutRememberPsw = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutRememberPsw.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                activity.getResources().getDisplayMetrics());
        layoutRememberPsw.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                activity.getResources().getDisplayMetrics());
        layoutRememberPsw.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        layoutRememberPsw.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                activity.getResources().getDisplayMetrics());
        tvRememberView = new TextView(activity);
        // The checkbox image is loaded fresh on every call at the same time isRemmember is set
        // back to true.
        tvRememberView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity,
                "fenlevo/img/on_in")));
        // The toggle listener holds this instance and is attached to the checkbox image only, not
        // to its text label.
        tvRememberView.setOnClickListener(new ToggleBackgroundListener(LoginDialog2.this));
        NeoUtils.setOnTouch(tvRememberView);
        rightLayout.addView(tvRememberView, layoutRememberPsw);

        // 记住密码------------------------------------------------------------------------------------------
        RelativeLayout.LayoutParams layoutRemember = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The label starts 40 dp in, just after the 15 dp box that ends at 35 dp, and sits 2 dp
        // higher at 144 dp.
        layoutRemember.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                activity.getResources().getDisplayMetrics()));
        layoutRemember.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144,
                activity.getResources().getDisplayMetrics());

        rememberView = new TextView(activity);
        rememberView.setTextColor(0xFF000000);
        rememberView.setTextSize(12);
        rememberView.setText("" + NeoLanguageData.getInstance().getString("Neo_remeber_password"));
        rightLayout.addView(rememberView, layoutRemember);
        // ***********************************************************************
        // 5 显示密码
        RelativeLayout.LayoutParams layoutShow = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 20 by 15 dp icon at 290 dp in and 108 dp down, which places it inside the password
        // field (20 to 320 dp across, 99 to 136 dp down) near its right end.
        layoutShow.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                activity.getResources().getDisplayMetrics());
        layoutShow.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        layoutShow.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290,
                activity.getResources().getDisplayMetrics()));
        layoutShow.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108,
                activity.getResources().getDisplayMetrics());

        TextView showPasswordView = new TextView(activity);
        showPasswordView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity,
                "fenlevo/img/show_view_off")));

        // Each call starts with the password masked and showVerify false, so the masking state and
        // the flag begin in step before the toggle listener changes them.
        showVerify = false;
        etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showPasswordView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity,
                "fenlevo/img/show_view_off")));
        // The toggle listener receives both this instance and the icon view, so it can switch the
        // icon image as well as the field's masking.
        showPasswordView.setOnClickListener(new PasswordToggleClickListener(LoginDialog2.this, showPasswordView));

        rightLayout.addView(showPasswordView, layoutShow);

        // ***********************************************************************
        // 10 验证码输入框

        RelativeLayout.LayoutParams layoutMarginverify_code = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Verification field is 165 dp wide at 20 dp in and 146 dp down, the same spot as the
        // remember checkbox, which is why it starts hidden.
        layoutMarginverify_code.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
                activity.getResources().getDisplayMetrics());
        layoutMarginverify_code.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 165,
                activity.getResources().getDisplayMetrics());
        layoutMarginverify_code.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        layoutMarginverify_code.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                activity.getResources().getDisplayMetrics());
        etVerify = new NeoEditText(activity);
        etVerify.setPadding(0, 0, 0, 0);
        // Limits the verification input to the numeric keyboard class.
        etVerify.setInputType(InputType.TYPE_CLASS_NUMBER);
        etVerify.setTextSize(12);
        etVerify.setTextColor(0xFF000000);
        etVerify.setHint("" + NeoLanguageData.getInstance().getString("Neo_verify_code"));
        etVerify.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity, "neo_backgroud_color"), 0xFFFFFFFF, 0, 0));
        rightLayout.addView(etVerify, layoutMarginverify_code);
        // GONE, not INVISIBLE, so the hidden field takes no layout space until showVerifyCode
        // makes it visible.
        etVerify.setVisibility(View.GONE);

        // 验证码----------------------------------------------------------------------------------------------------
        RelativeLayout.LayoutParams layoutMarginIvVerify = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Image starts at 195 dp, leaving a 10 dp gap after the field that ends at 185 dp; with a
        // 125 dp width it ends at 320 dp, level with the right edge of the inputs.
        layoutMarginIvVerify.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33,
                activity.getResources().getDisplayMetrics());
        layoutMarginIvVerify.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125,
                activity.getResources().getDisplayMetrics());
        layoutMarginIvVerify.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195,
                activity.getResources().getDisplayMetrics()));
        layoutMarginIvVerify.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146,
                activity.getResources().getDisplayMetrics());

        ivVerify = new ImageView(activity);
        NeoUtils.setOnTouch(ivVerify);

        // Tapping the verification image runs a listener holding this instance; the image starts
        // hidden, like the field.
        ivVerify.setOnClickListener(new RefreshCodeListener(LoginDialog2.this));
        rightLayout.addView(ivVerify, layoutMarginIvVerify);
        ivVerify.setVisibility(View.GONE);

        // 账号下拉按钮-----------------------------------------------------------------------------------------------

        RelativeLayout.LayoutParams layoutLogin = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A 20 dp square icon at 290 dp in and 63 dp down, which puts it inside the account field
        // (53 to 90 dp) near its right end.
        layoutLogin.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity
                .getResources().getDisplayMetrics());
        layoutLogin.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources()
                .getDisplayMetrics());
        layoutLogin.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 290,
                activity.getResources().getDisplayMetrics()));
        layoutLogin.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
                activity.getResources().getDisplayMetrics());

        dropdownView = new TextView(activity);
        dropdownView.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity,
                "fenlevo/img/dropdown")));

        // The dropdown listener holds this instance; onDismiss below sets this icon's image back
        // to the dropdown bitmap.
        dropdownView.setOnClickListener(new AccountChoiceClickListener(LoginDialog2.this));

        rightLayout.addView(dropdownView, layoutLogin);

        // ***********************************************************************
        // 2 创建背景
        NeoUtils.setNewBackgroud(activity, rightLayout, 340, false);
        // ----------------------------------------------------------------------------
        // 自动填入数据

        try {
            // 初始化数据
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // The new empty list is handed to getAccountInfo, and the field is then set to
            // whatever list that call returns.
            userAccountList = new ArrayList<String>();

            // 初始化数据
            userAccountList = SaveUserInfo.getInstance().getAccountInfo(activity, userAccountList);
            // The size check keeps get(0) from throwing on an empty list; a null result throws
            // instead, and the catch below handles it.
            if (userAccountList.size() != 0) {
                etPhone.setText(userAccountList.get(0));

                // Concatenation turns a missing map entry into the text null, so the password
                // field is filled even when no password is stored for that account.
                if (SaveUserInfo.getInstance().getAccountMap() != null) {
                    etPsw.setText("" + SaveUserInfo.getInstance().getAccountMap().get(userAccountList.get(0)));
                }
            }
        } catch (Exception e) {
            // Errors while loading saved accounts are only logged, so the dialog still opens, with
            // empty or partly filled fields.
            NeoLog.i("initData", "login_neo initData account Exception:", e.getLocalizedMessage());
        }
        // Runs last so the dialog receives the finished tree; rightParam gives it the 340 by 290
        // dp centred size.
        logDialog.setContentView(rightLayout, rightParam);
    }

    // 显示验证码
    public void showVerifyCode(Bitmap showVerifyCodeBitmap) {
        // 显示图片验证码
        NeoLog.s("setCodeLayout", "########### setCodeLayout  verification code!", "");

        // With a null bitmap nothing is shown or moved and only an error is logged; otherwise
        // every change below uses absolute margins, so calling it twice gives the same layout.
        if (showVerifyCodeBitmap != null) {

            // 设置验证码图片为获取到的图片
            ivVerify.setImageBitmap(showVerifyCodeBitmap);

            // Showing the field and image fills the 146 to 179 dp row that was left empty while
            // they were GONE.
            etVerify.setVisibility(android.view.View.VISIBLE);
            ivVerify.setVisibility(android.view.View.VISIBLE);

            // Edits the checkbox's existing params in place, moving it from 146 dp to 187 dp, 8 dp
            // below the 33 dp verification row that ends at 179 dp.
            RelativeLayout.LayoutParams rememberBoxParams = (RelativeLayout.LayoutParams) tvRememberView
                    .getLayoutParams();
            rememberBoxParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity
                    .getResources().getDisplayMetrics()));
            rememberBoxParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 187, activity
                    .getResources().getDisplayMetrics());
            tvRememberView.setLayoutParams(rememberBoxParams);

            // _______________________
            RelativeLayout.LayoutParams rememberTextParams = (RelativeLayout.LayoutParams) rememberView
                    .getLayoutParams();
            // The label moves from 144 dp to 187 dp, the same top as the box, so the 2 dp lift it
            // had before is dropped.
            rememberTextParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    activity.getResources().getDisplayMetrics()));
            rememberTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 187, activity
                    .getResources().getDisplayMetrics());
            rememberView.setLayoutParams(rememberTextParams);

            // /________________

            RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Fresh params move the login button from 176 dp to 211 dp, a shift of 35 dp, keeping
            // its 300 by 35 dp size and 20 dp start.
            loginButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity
                    .getResources().getDisplayMetrics());
            loginButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity
                    .getResources().getDisplayMetrics());
            loginButtonParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    activity.getResources().getDisplayMetrics()));
            loginButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 211, activity
                    .getResources().getDisplayMetrics());

            button_login.setLayoutParams(loginButtonParams);
            // /________________

            RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The sign-up strip moves from 216 dp to 251 dp; the 20 dp start margin replaces the
            // centring rule and gives the same position in the 340 dp panel.
            registerParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            registerParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity
                    .getResources().getDisplayMetrics());

            registerParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    activity.getResources().getDisplayMetrics()));
            registerParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 251, activity
                    .getResources().getDisplayMetrics());

            regular.setLayoutParams(registerParams);
            // /________________

            RelativeLayout.LayoutParams forgotPasswordParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Fresh params move the forgot-password link to 251 dp on the same row as sign-up,
            // still 20 dp from the left; the button now ends at 246 dp, inside the 290 dp panel
            // height.
            forgotPasswordParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    activity.getResources().getDisplayMetrics()));
            forgotPasswordParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 251, activity
                    .getResources().getDisplayMetrics());

            viewLogin.setLayoutParams(forgotPasswordParams);

        } else {
            // 如果没有获取到图片，进行错误处理
            NeoLog.e("setCodeLayout", "Error getting verification code!", "");
        }
    }

    /**
     * Static helper that stores the flag on the given instance and returns the same value, so a
     * call can sit inside a condition; setShowVerify(d, true) sets d.showVerify and returns true.
     */
    public static boolean setShowVerify(LoginDialog2 loginDialog, boolean showverify) {
        loginDialog.showVerify = showverify;
        return showverify;
    }

    /**
     * Runs when the popup is dismissed and puts the dropdown icon's bitmap back; dropdownView and
     * activity must already be set by showLoginDialog, or this throws.
     */
    @Override
    public void onDismiss() {
        dropdownView.setBackground(
                new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/dropdown")));
    }
}
