/*
 * Builds the sign-up form in code and swaps it into the dialog that showed the login view, but
 * only when NeoUtils.onCheck returns false for the "tosignUp" tag. The widgets that other
 * listeners need are stored on the LoginFormView singleton, and each of those listeners is built
 * with that same object, so they reach the form through it. The click hides the old layout and
 * clears the dialog's key listener. It then builds a 340 by 280 dp card whose children are placed
 * by fixed dp offsets, installs BackKeyListener, and only then sets the card as the dialog's
 * content.
 */
package app.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.ArrayList;

public class SignUpClickListener implements View.OnClickListener {
    
    /**
     * Supplies the activity the form is built in. That activity is copied onto the LoginFormView
     * before any view is created.
     */
    public final LoginDialog2 dialogHost;
    /**
     * The view shown in the dialog before this click, hidden as the sign-up form takes over.
     */
    public final RelativeLayout layout;
    /**
     * Dialog whose key listener and content view this click replaces.
     */
    public final Dialog dialog;
    
    public SignUpClickListener(LoginDialog2 dialogHost, RelativeLayout layout, Dialog dialog) {
        this.dialogHost = dialogHost;
        this.layout = layout;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // A true result from NeoUtils.onCheck ends the click before anything on screen changes.
        if (NeoUtils.onCheck("tosignUp", dialogHost.activity, true)) return;
        
        // Hide the current view and build the sign-up form inside the same dialog
        layout.setVisibility(View.GONE);
        // The old key handler is cleared while the form is built. BackKeyListener replaces
        // it once the form is complete.
        dialog.setOnKeyListener(null);

        // LoginFormView is a shared instance, so every click reassigns its activity and widget
        // fields with newly created objects.
        LoginFormView loginPage = LoginFormView.getInstance();
        Activity activity = dialogHost.activity;
        Dialog dialog = this.dialog;
        loginPage.activity = activity;
        // Root card of the form, given a white rectangle background built by
        // NeoUtils.createRectangleDrawable.
        RelativeLayout relativeLayout = new RelativeLayout(loginPage.activity);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, -1, 0, 0));

        // layoutParam sizes and centers the root card within the dialog. It is passed to
        // setContentView at the end, not to addView.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // TypedValue.applyDimension turns dp into pixels for the current screen, and the cast
        // drops any fraction. At density 2.0, 280 dp gives 560 px and 340 dp gives 680 px; at 1.5
        // they give 420 and 510.
        layoutParam.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                280,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                340,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Registration failures are printed and skipped so the form is still built. The global
        // layout listener goes on the activity's decor view. SignUpLifecycleCallbacks is
        // registered with the Application, so it receives lifecycle events for every activity of
        // the app, not only this one.
        try {
            loginPage.activity.getWindow()
                              .getDecorView()
                              .getViewTreeObserver()
                              .addOnGlobalLayoutListener(loginPage.layoutListener);
            loginPage.activity.getApplication()
                              .registerActivityLifecycleCallbacks(
                                      new SignUpLifecycleCallbacks(loginPage));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Back control: a 40 by 40 dp container at the card's top-left corner, with both margins 0
        // dp. It holds a 20 dp arrow placed 20 dp in and 14 dp down, which fills the area from 20
        // to 40 dp across and 14 to 34 dp down.
        RelativeLayout relativeLayout_imageview_love = new RelativeLayout(loginPage.activity);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, -1, 0, 0));

        RelativeLayout.LayoutParams layoutParam_imageview_love = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_imageview_love.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_imageview_love.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_imageview_love.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_imageview_love.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        RelativeLayout.LayoutParams layoutParam_imageview = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_imageview.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_imageview.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_imageview.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_imageview.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        // The arrow is a TextView with a bitmap background, and BitmapDrawable stretches the
        // "back" bitmap to the 20 dp box.
        TextView imageview_love = new TextView(loginPage.activity);
        imageview_love.setBackground(new BitmapDrawable(
                loginPage.activity.getResources(),
                ResUtil.getBitmap(loginPage.activity, "fenlevo/img/back")
        ));

        // The click listener sits on the 40 dp container rather than on the 20 dp image, so the
        // whole corner square responds. SignUpBackListener gets the new card and the dialog.
        relativeLayout_imageview_love.setOnClickListener(
                new SignUpBackListener(loginPage, relativeLayout, dialog)
        );
        NeoUtils.setOnTouch(imageview_love, true);

        relativeLayout_imageview_love.addView(imageview_love, layoutParam_imageview);
        relativeLayout.addView(relativeLayout_imageview_love, layoutParam_imageview_love);

        RelativeLayout.LayoutParams layoutParam_textview_sign_up = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_textview_sign_up.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_textview_sign_up.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        // The title starts 40 dp from the left, just past the back control, and 12 dp from the
        // top. setTextSize(15) is in scaled pixels, the TextView default unit.
        TextView textview_sign_up = new TextView(loginPage.activity);
        textview_sign_up.setTextColor(0xff000000);
        textview_sign_up.setTextSize(15);
        textview_sign_up.setText(""+NeoLanguageData.getInstance().getString("Neo_sign_up"));

        relativeLayout.addView(textview_sign_up, layoutParam_textview_sign_up);

        // A 1 dp line spans the full 340 dp width 43 dp from the top, between the title and the
        // fields. Its color comes from the "colorMediumSeaGreen" entry through NeoUtils.getColor.
        RelativeLayout.LayoutParams layoutParam_red = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_red.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_red.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                340,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_red.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam_red.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                43,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        TextView red = new TextView(loginPage.activity);
        red.setText("");
        red.setBackgroundColor(NeoUtils.getColor(loginPage.activity, "colorMediumSeaGreen"));

        relativeLayout.addView(red, layoutParam_red);

        // Email field: 300 dp wide and centered, so it spans 20 to 320 dp across the 340 dp card
        // and 53 to 90 dp down.
        RelativeLayout.LayoutParams layoutParam_edittext_email = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_edittext_email.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                37,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_edittext_email.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_edittext_email.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam_edittext_email.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                53,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        loginPage.emailInput = new AutoCompleteTextView(loginPage.activity);
        NeoUtils.setZifu(loginPage.emailInput);
        loginPage.emailInput.setTextSize(12);
        loginPage.emailInput.setTextColor(0xff000000);
        loginPage.emailInput.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(loginPage.activity, "neo_backgroud_color"),
                -1,
                0,
                0
        ));

        // A new, empty accountHistory list is set on every build, before EmailSuggestWatcher is
        // attached, so nothing from an earlier build is kept in it.
        loginPage.accountHistory = new ArrayList<>();

        loginPage.emailInput.addTextChangedListener(new EmailSuggestWatcher(loginPage));
        loginPage.emailInput.setHint(""+NeoLanguageData.getInstance().getString("Neo_login_email"));

        loginPage.emailInput.setOnFocusChangeListener(new EmptyFocusChangeListener(loginPage));
        loginPage.emailInput.setFitsSystemWindows(true);

        // These flags keep the keyboard from switching to a full-screen extract editor in
        // landscape, and make the action key show Next.
        loginPage.emailInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                EditorInfo.IME_FLAG_NO_FULLSCREEN |
                EditorInfo.IME_ACTION_NEXT);

        // Suggestions appear 2 px below the field with no horizontal shift, since both offsets are
        // in pixels. The 10 dp left padding keeps typed text off the field's edge.
        loginPage.emailInput.setDropDownHorizontalOffset(0);
        loginPage.emailInput.setDropDownVerticalOffset(2);
        loginPage.emailInput.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, loginPage.activity.getResources().getDisplayMetrics()), 0, 0, 0);

        relativeLayout.addView(loginPage.emailInput, layoutParam_edittext_email);

        // Password field: the same centered 300 by 37 dp box as the email field, placed at 99 dp.
        // That leaves a 9 dp gap below the email field, which ends at 90 dp.
        RelativeLayout.LayoutParams layoutParam_edittext_password = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_edittext_password.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                37,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_edittext_password.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_edittext_password.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam_edittext_password.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                99,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        // The password is masked with PasswordTransformationMethod right after
        // NeoUtils.setPassWord and again before the eye icon is wired. setSingleLine keeps the
        // Enter key from adding lines.
        loginPage.passwordInput = new NeoEditText(loginPage.activity);
        NeoUtils.setPassWord(loginPage.passwordInput);
        loginPage.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        loginPage.passwordInput.setTextSize(12);
        loginPage.passwordInput.setTextColor(0xff000000);
        loginPage.passwordInput.setHint(""+NeoLanguageData.getInstance().getString("Neo_login_password"));
        loginPage.passwordInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(loginPage.activity, "neo_backgroud_color"), -1, 0, 0));
        loginPage.passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        loginPage.passwordInput.setSingleLine();

        relativeLayout.addView(loginPage.passwordInput, layoutParam_edittext_password);

        // The register button below reads captchaEnabled to pick its color and its enabled state.
        loginPage.captchaEnabled = true;

        // Check image: a 20 dp square 20 dp from the left and 148 dp down, showing the "on_in"
        // bitmap. AgreementToggleClickListener is built with the shared LoginFormView.
        RelativeLayout.LayoutParams layoutParam_imageview_unchecked = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_imageview_unchecked.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_imageview_unchecked.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_imageview_unchecked.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_imageview_unchecked.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                148,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        loginPage.captchaHint = new TextView(loginPage.activity);
        loginPage.captchaHint.setBackground(new BitmapDrawable(
                loginPage.activity.getResources(),
                ResUtil.getBitmap(loginPage.activity, "fenlevo/img/on_in")
        ));

        loginPage.captchaHint.setOnClickListener(new AgreementToggleClickListener(loginPage));

        relativeLayout.addView(loginPage.captchaHint, layoutParam_imageview_unchecked);

        RelativeLayout.LayoutParams layoutParam_textview_term = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_textview_term.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_textview_term.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        // The two link lines stack at 140 and 154 dp, 40 dp from the start. Underline is added
        // to the existing paint flags.
        loginPage.emailHint = new TextView(loginPage.activity);
        // Blue, size 12 and underlined. The two leading spaces in the text open a gap after the
        // check image, which ends at 40 dp, where this line starts.
        loginPage.emailHint.setTextColor(0xff0000ff);
        loginPage.emailHint.setTextSize(12);
        loginPage.emailHint.setText("  " + NeoLanguageData.getInstance().getString("Neo_confirm_text1"));
        loginPage.emailHint.getPaint().setFlags(loginPage.emailHint.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginPage.emailHint.setOnClickListener(new TermsClickListener(loginPage));
        NeoUtils.setOnTouch(loginPage.emailHint);

        relativeLayout.addView(loginPage.emailHint, layoutParam_textview_term);

        RelativeLayout.LayoutParams layoutParam_textview_privacy = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_textview_privacy.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                40,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_textview_privacy.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                154,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        // Second link line, styled like the first, bound to PrivacyClickListener and placed 14 dp
        // lower at 154 dp.
        loginPage.passwordLabel = new TextView(loginPage.activity);
        loginPage.passwordLabel.setTextColor(0xff0000ff);
        loginPage.passwordLabel.setTextSize(12);
        loginPage.passwordLabel.getPaint().setFlags(loginPage.passwordLabel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loginPage.passwordLabel.setText("  " + NeoLanguageData.getInstance().getString("Neo_confirm_text3"));
        loginPage.passwordLabel.setOnClickListener(new PrivacyClickListener(loginPage));
        NeoUtils.setOnTouch(loginPage.passwordLabel);

        relativeLayout.addView(loginPage.passwordLabel, layoutParam_textview_privacy);

        // Eye icon: 20 by 15 dp, 290 dp from the left and 108 dp down. That puts it inside the
        // right end of the password field, which spans 20 to 320 dp across and 99 to 136 dp down.
        RelativeLayout.LayoutParams layoutParam_view = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_view.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_view.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_view.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                290,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        layoutParam_view.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                108,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        TextView view = new TextView(loginPage.activity);

        view.setBackground(new BitmapDrawable(
                loginPage.activity.getResources(),
                ResUtil.getBitmap(loginPage.activity, "fenlevo/img/show_view_off")
        ));

        NeoUtils.setOnTouch(view);

        // The password starts hidden
        loginPage.keyboardVisible = false;
        loginPage.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        view.setBackground(new BitmapDrawable(
                loginPage.activity.getResources(),
                ResUtil.getBitmap(loginPage.activity, "fenlevo/img/show_view_off")
        ));

        // The "show_view_off" bitmap matches the masked password and keyboardVisible being false.
        // EyeToggleClickListener gets both the shared page and this icon view.
        view.setOnClickListener(new EyeToggleClickListener(loginPage, view));

        relativeLayout.addView(view, layoutParam_view);

        // Code field: 165 by 33 dp, starting 20 dp across and 146 dp down, with numeric input. It
        // overlaps the check image and link lines and starts GONE. Every child is placed by fixed
        // margins from the card's top-left, so hiding it moves nothing else.
        RelativeLayout.LayoutParams codeInputLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        codeInputLayoutParams.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                33,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        codeInputLayoutParams.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                165,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        codeInputLayoutParams.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        codeInputLayoutParams.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                146,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        loginPage.codeInput = new NeoEditText(loginPage.activity);
        loginPage.codeInput.setPadding(0, 0, 0, 0);
        NeoUtils.setZifu(loginPage.codeInput);

        loginPage.codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        loginPage.codeInput.setTextSize(12);
        loginPage.codeInput.setTextColor(0xff000000);
        loginPage.codeInput.setHint(""+NeoLanguageData.getInstance().getString("Neo_verify_code"));
        loginPage.codeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(loginPage.activity, "neo_backgroud_color"), -1, 0, 0));

        relativeLayout.addView(loginPage.codeInput, codeInputLayoutParams);
        loginPage.codeInput.setVisibility(View.GONE);

        // Captcha image: 125 by 33 dp, starting 195 dp across and ending at 320 dp, in line with
        // the input fields, on the same row as the code field. It also starts GONE.
        RelativeLayout.LayoutParams captchaImageLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        captchaImageLayoutParams.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                33,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        captchaImageLayoutParams.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                125,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        captchaImageLayoutParams.setMarginStart((int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                195,
                loginPage.activity.getResources().getDisplayMetrics()
        )));
        captchaImageLayoutParams.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                146,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        loginPage.captchaImage = new ImageView(loginPage.activity);
        // Clicking the captcha image triggers RefreshCodeClickListener.
        loginPage.captchaImage.setOnClickListener(new RefreshCodeClickListener(loginPage));

        NeoUtils.setOnTouch(loginPage.captchaImage);

        relativeLayout.addView(loginPage.captchaImage, captchaImageLayoutParams);
        loginPage.captchaImage.setVisibility(View.GONE);

        // Register button: 300 by 37 dp, centered at 215 dp, so it ends at 252 dp and leaves 28 dp
        // of the 280 dp card below it.
        RelativeLayout.LayoutParams layoutParam_button_sign_up = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParam_button_sign_up.height = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                37,
                loginPage.activity.getResources().getDisplayMetrics()
        ));
        layoutParam_button_sign_up.width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                300,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        layoutParam_button_sign_up.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParam_button_sign_up.topMargin = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                215,
                loginPage.activity.getResources().getDisplayMetrics()
        ));

        loginPage.registerButton = new Button(loginPage.activity);
        loginPage.registerButton.setPadding(0, 0, 0, 0);
        loginPage.registerButton.setTextColor(0xFFFFFFFF);
        loginPage.registerButton.setText(""+NeoLanguageData.getInstance().getString("Neo_sign_up"));
        // setAllCaps(false) keeps the localized text as written rather than the Button default of
        // upper case.
        loginPage.registerButton.setAllCaps(false);

        // The button color and setRegisterEnabled follow captchaEnabled. When it is true the
        // button is "colorMediumSeaGreen" with registering enabled; when false it is
        // "neo_text_color" and disabled.
        if (loginPage.captchaEnabled) {
            loginPage.registerButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(
                    loginPage.activity,
                    "colorMediumSeaGreen"
            ), -1, 0, 0));
            loginPage.setRegisterEnabled(true);
        } else {
            loginPage.registerButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(
                    loginPage.activity,
                    "neo_text_color"
            ), -1, 0, 0));
            loginPage.setRegisterEnabled(false);
        }

        NeoUtils.setOnTouch(loginPage.registerButton);

        relativeLayout.addView(loginPage.registerButton, layoutParam_button_sign_up);
        // Runs after every child is added and before setContentView, so whatever it changes on the
        // card is in place before the card is shown.
        NeoUtils.setNewBackgroud(loginPage.activity, relativeLayout, 340, false);
        dialog.setOnKeyListener(new BackKeyListener(loginPage, relativeLayout, dialog));
        // setContentView replaces the dialog's current content with the card, sized and centered
        // by layoutParam, so the old layout no longer sits in the dialog.
        dialog.setContentView(relativeLayout, layoutParam);
    }
}
