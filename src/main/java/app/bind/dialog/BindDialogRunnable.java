/*
 * Runs the bind prompt on the UI thread after a password check returns a secure email or phone. It
 * reuses one shared BindDialog and creates it on first use. It gives that dialog the activity
 * taken from the LoginDialogView and the email, then builds the window. A new Dialog is created
 * and shown only when the previous one is null or no longer showing, so repeated posts cannot
 * stack two prompts.
 */
package app.bind.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class BindDialogRunnable implements Runnable {
    public final LoginDialogView dialogView;
    public final String email;
    /**
     * Holds the value the constructor receives as securePhone. It is passed to BindDialog.show
     * but, unlike email, is not stored on the BindDialog.
     */
    public final String code;

    public BindDialogRunnable(LoginDialogView loginDialogView, String secureEmail, String securePhone) {
        dialogView = loginDialogView;
        email = secureEmail;
        code = securePhone;
    }

    @Override
    public void run() {
        if (BindDialog.instance == null) {
            BindDialog.instance = new BindDialog();
        }
        BindDialog instance = BindDialog.instance;
        final Activity activity = dialogView.activity;
        final String email1 = email;
        final String securePhone1 = code;
        instance.activity = activity;
        instance.email = email1;

        NeoLog.e("bind", "BindDialogView login:", "");
        try {
            // Nothing is shown unless the password check named a secure email or phone.
            if (!TextUtils.isEmpty(email1) || !TextUtils.isEmpty(securePhone1)) {
                if (instance.dialog == null || !instance.dialog.isShowing()) {
                    instance.dialog = new Dialog(instance.activity);
                    instance.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    instance.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // The dialog is not cancelable, so back presses and outside touches do not
                    // close it; key events go to BindDialogKeyListener instead.
                    instance.dialog.setCancelable(false);
                    instance.dialog.setOnKeyListener(new BindDialogKeyListener(instance));
                    instance.show(instance.dialog, email1, securePhone1);
                    NeoUtils.logOnClick("dc_neo_sdk_bind_pop", 0);
                    instance.dialog.show();
                } else {
                    NeoLog.w("bind", "BindDialogView Not closed, no operation！", "");
                }
            }
        } catch (Exception e) {
            NeoLog.e("bind", "BindDialogView login Exception:", e.getLocalizedMessage());
        }
    }

}
