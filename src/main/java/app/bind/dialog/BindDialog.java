/*
 * Builds the view tree of a dialog for binding an email or a phone with a verification code, in
 * code, and tears it down again. show picks a phone layout or an email layout from the given
 * email, the given phone and BindManager state. It creates every view with dp-based layout params
 * and stores each in a public field, where the listener classes read it. On the email path,
 * tapping get-code sends the request on a worker thread through requestBindCode, whose
 * CodeCallback reports back, and runs a 120-second countdown on the button. dismiss stops that
 * countdown and closes the dialog; activity must be set before show, since every size and view
 * depends on it.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.view.NeoEditText;

import sdk.ui.dialog.UserCenterDialog;
import deluser.guide.InstanceHolder;
import deluser.guide.SendCodeTask;
import app.bind.BindManager;

public class BindDialog {
    public static BindDialog instance;
    /**
     * Shows the value of the email field. The email-path get-code click reads its text back as the
     * account. In the phone layout it is built but hidden, and show reads that visibility to pick
     * the code field's input type.
     */
    public TextView emailInput;
    public Dialog dialog;
    public TextView phoneInput;
    public Activity activity;
    public TextView getCodeView;
    /**
     * Created by the email-path get-code click. dismiss cancels it and clears it to null.
     * BindBackClickListener cancels it and then runs its onFinish by hand.
     */
    public CountDownTimer countDownTimer;
    /**
     * Countdown length in seconds, reset to 120 on each get-code click; multiplied by 1000 it
     * gives the 120000 ms the timer runs.
     */
    public int countDownSeconds = 120;
    public NeoEditText codeInput;
    /**
     * In the phone layout this is a separate button; in the email layout it is the same object as
     * emailConfirmButton. Both start disabled.
     */
    public Button bindButton;
    public Button emailConfirmButton;
    public TextView phoneCodeInput;
    public RelativeLayout phoneCodeLayout;
    public String pendingCode;
    /**
     * Assigned only in the phone layout when usePhone is true; DropdownDismissListener reads it.
     */
    public TextView dropdownArrow;
    public String email;
    public String savedText;
    /**
     * True only when both the email and the phone passed to show are non-empty. It makes the phone
     * code row visible and adds phoneInput and dropdownArrow.
     */
    public boolean usePhone = false;
    public RelativeLayout rootLayout;

    /**
     * Adds a 32 dp tall, single-line field that shows this.email under a localized hint. Every
     * layout path in show calls it, so emailInput is set once show has run.
     */
    public final void addEmailInput(RelativeLayout root) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For example, 32 dp at density 2.0 gives 64 px, and the int
        // cast drops any fraction.
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, this.activity.getResources().getDisplayMetrics());
        // A width of 300 dp, centred in the 340 dp root, leaves 20 dp on each side. The 90 dp top
        // margin puts the field well below the 43 dp divider.
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0f, this.activity.getResources().getDisplayMetrics());
        this.emailInput = new TextView(this.activity);
        this.emailInput.setPadding(0, 0, 0, 0);
        this.emailInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.emailInput.setTextSize(12.0f);
        this.emailInput.setTextColor(Color.BLACK);
        this.emailInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_login_email"));
        this.emailInput.setMaxLines(1);
        this.emailInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), -1, 0, 0.0f));
        this.emailInput.setText(this.email);
        this.emailInput.setSingleLine();
        this.emailInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), -1, 0, 0.0f));
        this.emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override // android.view.View.OnFocusChangeListener
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        this.emailInput.setBackground(NeoUtils.createRectangleDrawable(this.activity.getResources().getColor(ResUtil.getInstance(this.activity).getIdentifier("neo_backgroud_color", "color")), -1, 0, 0.0f));
        root.addView(this.emailInput, lp);
    }

    /**
     * Adds the email-path confirm button, which hands the click to DelAccountClickListener.
     */
    public final void addConfirmButton(RelativeLayout root) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, this.activity.getResources().getDisplayMetrics());
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // At 225 dp down, the 35 dp button spans 225 to 260 dp. That is below the code row at 127
        // to 162 dp and inside the 280 dp root.
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225.0f, this.activity.getResources().getDisplayMetrics());
        this.emailConfirmButton = new Button(this.activity);
        // It is also the bindButton that CodeCallback enables once the code is sent.
        this.bindButton = this.emailConfirmButton;
        NeoUtils.setOnTouch(this.emailConfirmButton);
        this.emailConfirmButton.setPadding(0, 0, 0, 0);
        this.emailConfirmButton.setTextColor(Color.WHITE);
        this.emailConfirmButton.setText("" + NeoLanguageData.getInstance().getString("Neo_sure"));
        this.emailConfirmButton.setAllCaps(false);
        this.emailConfirmButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), -1, 0, 0.0f));
        this.emailConfirmButton.setOnClickListener(new DelAccountClickListener(this));
        // Starts disabled; per the note above, CodeCallback enables it once a code has been sent.
        this.emailConfirmButton.setEnabled(false);
        root.addView(this.emailConfirmButton, lp);
    }

    // Extra vertical offset used when both email and phone are present
    public final int getPhoneOffset() {
        int offset = 0;
        if (this.usePhone) {
            offset = 42;
        }
        return offset;
    }

    /**
     * Adds the email-path get-code button, 120 by 35 dp, placed 200 dp from the start at the same
     * 127 dp top as codeInput. codeInput starts at 20 dp and is 170 dp wide, so it ends at 190 dp
     * and leaves a 10 dp gap before this button.
     */
    public final void addGetCodeButton(RelativeLayout root) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, this.activity.getResources().getDisplayMetrics());
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, this.activity.getResources().getDisplayMetrics());
        lp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, this.activity.getResources().getDisplayMetrics()));
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.usePhone ? 127.0f : 127 - getPhoneOffset(), this.activity.getResources().getDisplayMetrics());
        this.getCodeView = new TextView(this.activity);
        NeoUtils.setOnTouch(this.getCodeView);
        this.getCodeView.setTextSize(11.0f);
        this.getCodeView.setTextColor(Color.WHITE);
        this.getCodeView.setText("  " + NeoLanguageData.getInstance().getString("Neo_getbindcode"));
        this.getCodeView.setGravity(Gravity.CENTER);
        this.getCodeView.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), -1, 0, 0.0f));
        this.getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                NeoLog.i("setRefresh", "Click refresh。。。。。。get bind code", "");
                String account = BindDialog.this.emailInput.getText().toString().trim().replaceAll(" ", "");
                NeoUtils.logOnClick("dc_neo_sdk_code_click", 0, account);
                try {
                    // The send runs on a worker thread, so the countdown below starts at once and
                    // the result arrives later through CodeCallback.
                    BindDialog.requestBindCode(BindDialog.this, account, "");
                    // Reset before the timer is built, so every click runs the full 120 seconds.
                    BindDialog.this.countDownSeconds = 120;
                    // Counts down 120000 ms in one-second steps. The new timer replaces whatever
                    // the field held before.
                    BindDialog.this.countDownTimer = new CountDownTimer(BindDialog.this.countDownSeconds * 1000, 1000) {
                        @Override // android.os.CountDownTimer
                        public void onTick(long millisUntilFinished) {
                            try {
                                String appendStr = "" + NeoLanguageData.getInstance().getString("Neo_getbindcode");
                                BindDialog.this.getCodeView.setEnabled(false);
                                // Keeps the button disabled and appends the whole seconds left;
                                // 119500 ms left shows (119), because long division drops the
                                // fraction.
                                BindDialog.this.getCodeView.setText(appendStr + "(" + (millisUntilFinished / 1000) + ")");
                            } catch (Exception e) {
                                NeoLog.e("setRefresh", "onTick Exception:", e.getLocalizedMessage());
                            }
                        }

                        @Override // android.os.CountDownTimer
                        public void onFinish() {
                            try {
                                String appendStr = "" + NeoLanguageData.getInstance().getString("Neo_getbindcode");
                                // Re-enables the button and restores the label without a count.
                                // BindBackClickListener also calls this after cancelling the
                                // timer.
                                BindDialog.this.getCodeView.setEnabled(true);
                                BindDialog.this.getCodeView.setText(appendStr);
                            } catch (Exception e) {
                                NeoLog.e("setRefresh", "onFinish Exception:", e.getLocalizedMessage());
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    // Any failure in sending or in building the timer is logged, and the click
                    // then ends quietly.
                    NeoLog.e("setRefresh", "neo bind is Exception:", e.getLocalizedMessage());
                }
            }
        });
        root.addView(this.getCodeView, lp);
    }

    /**
     * Wraps the dialog in a new CodeCallback to receive the outcome and runs a SendCodeTask off
     * the UI thread via ThreadUtil. The task takes the phone before the email; the email-path
     * click passes its account as the email and an empty phone.
     */
    public static void requestBindCode(BindDialog dialog, String email, String phone) {
        InstanceHolder requester = InstanceHolder.getInstance();
        Activity activity = dialog.activity;
        CodeCallback callback = new CodeCallback(dialog);
        ThreadUtil.runInSubThread(new SendCodeTask(requester, activity, phone, email, callback));
    }

    /**
     * Stops and drops the countdown, so no later tick touches the views, then closes the Dialog
     * held in this.dialog if there is one. Any exception on the way is logged, not thrown.
     */
    public void dismiss() {
        NeoLog.e("dismiss", "BindDialogView dismiss:", "");
        try {
            // Closed first, so a pending progress indicator does not outlive the dialog.
            ProgressUtil.getInstance().closeProgressDialog();
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;
            }
            Dialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            // Sets UserCenterDialog's canDismiss to true from a runnable posted 200 ms after the
            // dismissal, not inline.
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    UserCenterDialog.getInstance().canDismiss = true;
                }
            }, 200L);
        } catch (Exception e) {
            NeoLog.e("dismiss", "dismiss Exception", e.getLocalizedMessage());
        }
    }

    /**
     * Fills the given Dialog with the whole layout. An email or phone that is null or empty counts
     * as absent, as judged by TextUtils.isEmpty.
     */
    public void show(Dialog dialog, String email, String phone) {
        boolean hasEmail = !TextUtils.isEmpty(email);
        boolean hasPhone = !TextUtils.isEmpty(phone);
        this.usePhone = hasEmail && hasPhone;

        this.rootLayout = new RelativeLayout(this.activity);
        this.rootLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The root is 340 by 280 dp and is centred both ways through rootLp, which is applied at
        // setContentView.
        rootLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f, this.activity.getResources().getDisplayMetrics());
        rootLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340.0f, this.activity.getResources().getDisplayMetrics());
        rootLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        rootLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // A 40 by 40 dp top-left header holds the 20 by 20 dp back icon, inset 20 dp from the
        // start and 14 dp from the top, so the icon ends at 40 by 34 dp. The back listener sits on
        // the header, so the whole 40 dp square takes the tap.
        RelativeLayout header = new RelativeLayout(this.activity);
        this.rootLayout.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
        RelativeLayout.LayoutParams headerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.activity.getResources().getDisplayMetrics());
        headerLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.activity.getResources().getDisplayMetrics());
        headerLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, this.activity.getResources().getDisplayMetrics()));
        headerLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, this.activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics());
        backLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics());
        backLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics()));
        backLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, this.activity.getResources().getDisplayMetrics());

        TextView backView = new TextView(this.activity);
        backView.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(backView, false);
        header.setOnClickListener(new BindBackClickListener(this));
        header.addView(backView, backLp);
        this.rootLayout.addView(header, headerLp);

        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.activity.getResources().getDisplayMetrics()));
        titleLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, this.activity.getResources().getDisplayMetrics());
        TextView titleView = new TextView(this.activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(15.0f);
        this.rootLayout.addView(titleView, titleLp);

        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lineLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, this.activity.getResources().getDisplayMetrics());
        lineLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340.0f, this.activity.getResources().getDisplayMetrics());
        lineLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // A 1 dp line across the full 340 dp width, 43 dp down, just below the 40 dp header.
        lineLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0f, this.activity.getResources().getDisplayMetrics());
        TextView line = new TextView(this.activity);
        line.setText("");
        line.setBackgroundColor(NeoUtils.getColor(this.activity, "neo_text_color"));
        this.rootLayout.addView(line, lineLp);

        // The phone layout needs a non-empty phone and either BindManager initialised or no email
        // (the bind info may not have been read in this run). Otherwise a non-empty email builds
        // the email layout.
        if (BindManager.getInstance().isInit || !hasEmail) {
            if (hasPhone) {
                // emailInput is built here too and hidden at the end of this branch, which later
                // makes the code field numeric.
                addEmailInput(this.rootLayout);

                RelativeLayout phoneRow = new RelativeLayout(this.activity);
                this.phoneCodeLayout = phoneRow;
                phoneRow.setBackground(NeoUtils.createRectangleDrawable(-1, -1, 0, 0.0f));
                RelativeLayout.LayoutParams phoneRowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                phoneRowLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, this.activity.getResources().getDisplayMetrics());
                phoneRowLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f, this.activity.getResources().getDisplayMetrics());
                // This row holds no children.
                phoneRowLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                phoneRowLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                // The field is 300 by 32 dp and sits 88 dp down. With usePhone false the offset is
                // 0, so the margin is 88 dp either way.
                RelativeLayout.LayoutParams phoneCodeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                phoneCodeLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, this.activity.getResources().getDisplayMetrics());
                phoneCodeLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
                phoneCodeLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                phoneCodeLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.usePhone ? 88.0f : 88 - getPhoneOffset(), this.activity.getResources().getDisplayMetrics());

                TextView phoneCode = new TextView(this.activity);
                // This field is later filled with the phone passed to show.
                this.phoneCodeInput = phoneCode;
                phoneCode.setEnabled(true);
                this.phoneCodeInput.setGravity(Gravity.CENTER_VERTICAL);
                this.phoneCodeInput.setPadding(0, 0, 0, 0);
                this.phoneCodeInput.setTextSize(12.0f);
                this.phoneCodeInput.setTextColor(Color.BLACK);
                this.phoneCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
                this.phoneCodeInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_phone_code"));
                this.phoneCodeInput.setMaxLines(1);
                this.phoneCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
                this.phoneCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), -1, 0, 0.0f));
                this.rootLayout.addView(this.phoneCodeInput, phoneCodeLp);

                // The row is visible only when both an email and a phone were given.
                if (this.usePhone) {
                    this.phoneCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    this.phoneCodeLayout.setVisibility(View.GONE);
                }
                this.rootLayout.addView(this.phoneCodeLayout, phoneRowLp);

                RelativeLayout.LayoutParams bindBtnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bindBtnLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, this.activity.getResources().getDisplayMetrics());
                bindBtnLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
                bindBtnLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                // The phone-path confirm button is 300 by 32 dp at 200 dp down. Like the email
                // one, it starts disabled and uses DelAccountClickListener.
                bindBtnLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, this.activity.getResources().getDisplayMetrics());

                Button bindBtn = new Button(this.activity);
                this.bindButton = bindBtn;
                NeoUtils.setOnTouch(bindBtn);
                this.bindButton.setPadding(0, 0, 0, 0);
                this.bindButton.setTextColor(Color.WHITE);
                this.bindButton.setText("" + NeoLanguageData.getInstance().getString("Neo_sure"));
                this.bindButton.setAllCaps(false);
                this.bindButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), -1, 0, 0.0f));
                this.bindButton.setOnClickListener(new DelAccountClickListener(this));
                this.bindButton.setEnabled(false);
                this.rootLayout.addView(this.bindButton, bindBtnLp);

                // phoneInput and the dropdown arrow are created only when both an email and a
                // phone were given.
                if (this.usePhone) {
                    RelativeLayout.LayoutParams phoneLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    phoneLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32.0f, this.activity.getResources().getDisplayMetrics());
                    phoneLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
                    phoneLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    // The field spans 20 to 320 dp across the 340 dp root and 50 to 82 dp down.
                    phoneLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, this.activity.getResources().getDisplayMetrics());

                    TextView phoneView = new TextView(this.activity);
                    this.phoneInput = phoneView;
                    phoneView.setPadding(0, 0, 0, 0);
                    this.phoneInput.setTextSize(12.0f);
                    this.phoneInput.setTextColor(Color.BLACK);
                    this.phoneInput.setGravity(Gravity.CENTER);
                    // With a bound phone the same field asks for a new email instead of a phone number.
                    if (BindManager.getInstance().mobileBound) {
                        this.phoneInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_new_neoEmail"));
                    } else {
                        this.phoneInput.setHint("  " + NeoLanguageData.getInstance().getString("Neo_phone"));
                    }
                    this.phoneInput.setMaxLines(1);
                    this.phoneInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), -1, 0, 0.0f));
                    this.phoneInput.setOnFocusChangeListener(new EmptyFocusListener(this));
                    this.rootLayout.addView(this.phoneInput, phoneLp);

                    NeoLog.i("setListsetListsetListsetList setList。。。。。。");

                    RelativeLayout.LayoutParams arrowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    arrowLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics());
                    arrowLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics());
                    arrowLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295.0f, this.activity.getResources().getDisplayMetrics()));
                    // The 20 dp arrow at 295 dp start and 55 dp top lands inside the phone field's
                    // right end, at 295 to 315 dp across and 55 to 75 dp down.
                    arrowLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55.0f, this.activity.getResources().getDisplayMetrics());

                    TextView arrowView = new TextView(this.activity);
                    this.dropdownArrow = arrowView;
                    arrowView.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/dropdown")));
                    // A tap goes to AutoHintPopupClickListener, and DropdownDismissListener later
                    // puts the dropdown image back on this arrow.
                    this.dropdownArrow.setOnClickListener(new AutoHintPopupClickListener(this));
                    this.rootLayout.addView(this.dropdownArrow, arrowLp);
                }

                RelativeLayout.LayoutParams getCodeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                getCodeLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, this.activity.getResources().getDisplayMetrics());
                getCodeLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, this.activity.getResources().getDisplayMetrics());
                getCodeLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, this.activity.getResources().getDisplayMetrics()));
                // Same size and place as the email-path get-code button, but its click goes to
                // SendCodeClickListener rather than to the countdown listener in addGetCodeButton.
                getCodeLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.usePhone ? 127.0f : 127 - getPhoneOffset(), this.activity.getResources().getDisplayMetrics());

                TextView getCode = new TextView(this.activity);
                this.getCodeView = getCode;
                NeoUtils.setOnTouch(getCode);
                this.getCodeView.setTextSize(11.0f);
                this.getCodeView.setTextColor(Color.WHITE);
                this.getCodeView.setText("  " + NeoLanguageData.getInstance().getString("Neo_getbindcode"));
                this.getCodeView.setGravity(Gravity.CENTER);
                this.getCodeView.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), -1, 0, 0.0f));
                this.getCodeView.setOnClickListener(new SendCodeClickListener(this));
                this.rootLayout.addView(this.getCodeView, getCodeLp);
                this.phoneCodeInput.setText(phone);
                // Hiding emailInput here is what makes the code field below accept digits only.
                this.emailInput.setVisibility(View.GONE);
            } else {
                // Reached when the phone is empty; the email layout is built even when the email
                // is empty as well.
                addEmailInput(this.rootLayout);
                addGetCodeButton(this.rootLayout);
                addConfirmButton(this.rootLayout);
            }
        } else if (hasEmail) {
            // Here BindManager is not initialised and the email is non-empty. Together with the
            // branches above, every path builds emailInput.
            addEmailInput(this.rootLayout);
            addGetCodeButton(this.rootLayout);
            addConfirmButton(this.rootLayout);
        }

        RelativeLayout.LayoutParams codeInputLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        codeInputLp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35.0f, this.activity.getResources().getDisplayMetrics());
        codeInputLp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170.0f, this.activity.getResources().getDisplayMetrics());
        codeInputLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics()));
        // The code field sits 20 dp from the start, is 170 dp wide and sits 127 dp down, beside
        // the get-code button.
        codeInputLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.usePhone ? 127.0f : 127 - getPhoneOffset(), this.activity.getResources().getDisplayMetrics());

        NeoEditText editText = new NeoEditText(this.activity);
        this.codeInput = editText;
        editText.setTextSize(12.0f);
        this.codeInput.setSingleLine();
        this.codeInput.setMaxLines(1);
        this.codeInput.setTextColor(Color.BLACK);
        this.codeInput.setHint("" + NeoLanguageData.getInstance().getString("Neo_verify_code"));
        this.codeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), -1, 0, 0.0f));
        // emailInput is set on every path above, so this read never meets null. If it is hidden
        // (phone layout), the field takes numbers; if it is shown, it takes text.
        if (this.emailInput.getVisibility() != View.VISIBLE) {
            this.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            this.codeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        this.rootLayout.addView(this.codeInput, codeInputLp);
        NeoUtils.setNewBackgroud(this.activity, this.rootLayout, 340, false);
        // The root goes in with rootLp, so it keeps its centred 340 by 280 dp size.
        dialog.setContentView(this.rootLayout, rootLp);
    }

    public static void onCountTick(BindDialog dialog) {
        NeoLog.i("countTick", "bindCode countTick!", "");
        // Posts a CountdownStarter for this dialog onto the activity's UI thread, since Android
        // views may only be changed there.
        dialog.activity.runOnUiThread(new CountdownStarter(dialog));
    }

    public static void onBindError(BindDialog dialog, String email, String phone, int status, String msg) {
        // Shows the status and message as a toast; status 3 with msg fail gives code:3 , msgfail.
        // The same pair is then passed to UdpMsgUtil.bindError.
        ToastHelper.toast(dialog.activity, "code:" + status + " , msg" + msg);
        UdpMsgUtil.bindError(status, msg);
    }
}
