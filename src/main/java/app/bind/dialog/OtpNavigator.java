/*
 * Shows a small dialog that collects a numeric authenticator code and, once confirmed, runs the
 * bind, unbind or verify-then-change task chosen by kind on a worker thread. navigate stores the
 * calling activity in the shared singleton. The holder objects later pass this same navigator to
 * the success runnable and the change callback, which read that field after the network work ends.
 * A second navigate call before then replaces the activity they will use.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.view.NeoEditText;

import app.bind.otp.BindOptCodeTask;
import app.bind.otp.BindTaskFactory;
import app.bind.otp.ChangeGoogleAuthorizeTask;
import app.bind.otp.UnbindGoogleAuthorizeTask;
import app.bind.otp.VerifyGoogleAuthorizeTask;
import app.core.util.for_.class_.Callback2;

/**
 * Asks for the authenticator code and starts the task of the chosen step: 1 confirms a new binding
 * (OtpBindActivity's next button), 2 unbinds and 3 verifies, then changes the binding
 * (BindOptionsDialog's two buttons).
 */
public class OtpNavigator {

    public static OtpNavigator instance;
    public Activity activity;

    /**
     * Created on the first call, and every later call returns the same object, so all dialogs
     * share one activity field.
     */
    public static OtpNavigator getInstance() {
        if (instance == null) {
            instance = new OtpNavigator();
        }
        return instance;
    }

    public void navigate(final Activity activity, final int kind) {
        // Kept for the follow-up handlers reached through BindSuccessHolder and OtpBindHolder,
        // which run after this method has returned.
        this.activity = activity;
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView below, because a window feature cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp on every side, so on a 3.0-density screen this is 60 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
        final NeoEditText codeInput = new NeoEditText(activity);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setHint("" + NeoLanguageData.getInstance().getString("Neo_verify_code"));
        layout.addView(codeInput);
        Button sureButton = new Button(activity);
        sureButton.setAllCaps(false);
        sureButton.setText("" + NeoLanguageData.getInstance().getString("Neo_sure"));
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String code = codeInput.getText().toString().trim();
                // A blank or all-space entry is rejected with a toast and the dialog stays open.
                // The trim also strips outer spaces from the code that is sent.
                if (TextUtils.isEmpty(code)) {
                    ToastHelper.toast(activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
                    return;
                }
                // The dialog closes before any task starts, so a kind other than 1, 2 or 3 just
                // closes it with nothing run.
                dialog.dismiss();
                NeoLog.i("OtpNavigator", "navigate:", String.valueOf(kind));
                BindTaskFactory factory = BindTaskFactory.getInstance();
                if (kind == 1) {
                    // the bind task calls back on its worker thread
                    ThreadUtil.runInSubThread(new BindOptCodeTask(factory, activity, code, new Callback2() {
                        @Override
                        public void accept(Object o) {
                            ThreadUtil.runInUiThread(new BindSuccessRunnable(new BindSuccessHolder(OtpNavigator.this)));
                        }
                    }));
                } else if (kind == 2) {
                    ThreadUtil.runInSubThread(new UnbindGoogleAuthorizeTask(factory, activity, code, new Callback2() {
                        @Override
                        public void accept(Object o) {
                            // Null when no options dialog is open, and then the callback does
                            // nothing.
                            if (BindOptionsDialog.instance != null) {
                                BindOptionsDialog.instance.dismiss();
                            }
                        }
                    }));
                } else if (kind == 3) {
                    ThreadUtil.runInSubThread(new VerifyGoogleAuthorizeTask(factory, activity, code, new Callback2() {
                        @Override
                        public void accept(Object o) {
                            // The change task starts only after verification succeeds, on a new
                            // worker thread, with the same code the user entered.
                            ThreadUtil.runInSubThread(new ChangeGoogleAuthorizeTask(BindTaskFactory.getInstance(), activity, code,
                                    new OtpBindCallback(new OtpBindHolder(OtpNavigator.this))));
                        }
                    }));
                }
            }
        });
        layout.addView(sureButton);
        dialog.setContentView(layout);
        dialog.show();
    }
}
