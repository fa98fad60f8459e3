/*
 * Holds the widgets and state of an email and password form on an Activity, shared through a
 * lazily created static instance whose public fields other code fills in. setRegisterEnabled
 * installs either a validating sign-up handler or a do-nothing handler on registerButton.
 * showCaptcha shows the captcha image and code input and moves three labels to new margins.
 * layoutListener records the window's visible frame height and full decor height on each layout
 * pass once it is registered. The widget and activity fields must be assigned before these members
 * run, because each one uses them directly.
 */
package app.login.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.view.NeoEditText;

import java.util.ArrayList;

public class LoginFormView {
    /**
     * Created by the first getInstance call and then reused, so every caller shares the same
     * widgets and values.
     */
    public static LoginFormView instance;
    public Activity activity;
    public NeoEditText passwordInput;
    public AutoCompleteTextView emailInput;
    public NeoEditText codeInput;
    public ImageView captchaImage;
    /**
     * Changed in the shown code only through setKeyboardVisible.
     */
    public boolean keyboardVisible = false;
    public TextView captchaHint;
    public Button registerButton;
    public TextView emailHint;
    public TextView passwordLabel;
    public boolean captchaEnabled = true;
    /**
     * Both heights stay 0 until layoutListener has run at least once.
     */
    public int visibleFrameHeight = 0,decorHeight = 0;
    public ArrayList<String> accountHistory;
    public ArrayAdapter accountAdapter;
    /**
     * Holds the last cleaned email read by the registration handler, kept after the click ends.
     */
    public String email;

    /**
     * Stores the flag and returns the same value, so the call can be used inside a larger
     * expression.
     */
    public static boolean setKeyboardVisible(LoginFormView form, boolean visible) {
        form.keyboardVisible = visible;
        return visible;
    }

    public static LoginFormView getInstance() {
        if (instance == null) {
            instance = new LoginFormView();
        }
        return instance;
    }
    /**
     * Holds the last cleaned password read by the registration handler.
     */
    public String password;

    /**
     * Does nothing until it is added to a ViewTreeObserver, and needs activity to be set by then.
     * A caller can compare the two results: a decor height of 1920 px and a visible height of 1200
     * px means 720 px of the window lies outside the visible frame.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int visibleHeight = rect.height();

            visibleFrameHeight = visibleHeight;
            decorHeight = activity.getWindow().getDecorView().getHeight();
        }
    };

    /**
     * Each call replaces the button's listener. Passing false installs an empty listener, so taps
     * still reach the button but do nothing.
     */
    public final void setRegisterEnabled(boolean enabled) {
        if (enabled) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // loginClick runs before onCheck here, so it runs on every tap; the account
                    // sign-in path calls onCheck first.
                    NeoUtils.loginClick("dc_neo_sdk_new_login_method", 3, "reg");
                    if(NeoUtils.onCheck("tosignLogin",activity,true)){
                        return;
                    }
                    // Uses the same cleaning as sign-in: trim, then remove every space. The
                    // results are kept in the email and password fields.
                    email = emailInput.getText().toString().trim().replaceAll(" ", "");
                    password = passwordInput.getText().toString().trim().replaceAll(" ", "");
                    if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                        if(!NeoUtils.isEmail(email))
                        {
                            ToastHelper.toast(activity, ""+NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
                            return ;
                        }
                        // A true result from either check rejects the password; the rules
                        // themselves are in NeoUtils.
                        if(NeoUtils.checkPasswordlength(password) || NeoUtils.checkPasswordditto(password))
                        {
                            //密码不符合要求
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, ""+NeoLanguageData.getInstance().getString("Neo_password_ditto"), Toast.LENGTH_LONG).show();
                                }
                            });
                            return ;
                        }
                        ProgressUtil.getInstance().openProgressDialog(activity);
                        NeoLog.i("setToLogin", "neo sign up:", email);
                        // The code input is read even while it is hidden, so vercode may be an
                        // empty string.
                        String vercode = codeInput.getText().toString().trim().replaceAll(" ", "");
                        try{
                            // The same call as account sign-in but with false as the first
                            // argument.
                            LoginManager.getInstance().loginVerfiy(false, email, password, 0, "", vercode);
                        }catch (Exception e){
                            NeoLog.i("setToLogin","neo sign is Exception:",e.getLocalizedMessage());
                            ProgressUtil.getInstance().closeProgressDialog();
                            ToastHelper.toast(activity, NeoLanguageData.getInstance().getString("Neo_NetworkError"));
                        }
                    } else {
                        //账号或密码为空
                        ToastHelper.toast(activity, "" + NeoLanguageData.getInstance().getString("Neo_account_null"));
                    }
                }
            });
        } else {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * A null bitmap only logs an error and leaves the layout unchanged. Otherwise the code input
     * and image become visible and the labels move to make room.
     */
    public void showCaptcha(Bitmap captcha) {
        if (captcha != null) {
            captchaImage.setImageBitmap(captcha);
            codeInput.setVisibility(View.VISIBLE);
            captchaImage.setVisibility(View.VISIBLE);

            // The cast requires captchaHint's parent to be a RelativeLayout, or a
            // ClassCastException is thrown. The dp values depend on density: at density 3.0, 185
            // dp becomes 555 px.
            RelativeLayout.LayoutParams captchaHintLayoutParams =(RelativeLayout.LayoutParams)captchaHint.getLayoutParams();
            captchaHintLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
            captchaHintLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, activity.getResources().getDisplayMetrics());
            captchaHint.setLayoutParams(captchaHintLayoutParams);

            // The email hint moves to a 40 dp start margin and a 180 dp top margin.
            RelativeLayout.LayoutParams emailHintLayoutParams =(RelativeLayout.LayoutParams)emailHint.getLayoutParams();
            emailHintLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics()));
            emailHintLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
            emailHint.setLayoutParams(emailHintLayoutParams);

            // The password label moves to a 40 dp start margin and a 194 dp top margin, just below
            // the email hint.
            RelativeLayout.LayoutParams passwordLabelLayoutParams =(RelativeLayout.LayoutParams)passwordLabel.getLayoutParams();
            passwordLabelLayoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics()));
            passwordLabelLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 194, activity.getResources().getDisplayMetrics());
            passwordLabel.setLayoutParams(passwordLabelLayoutParams);

        }
        else NeoLog.e("setCodeLayout", "Error getting verification code!", "");
    }

}
