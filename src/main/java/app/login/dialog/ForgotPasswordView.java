package app.login.dialog;

import android.app.Activity;

import com.fenlevo.neosdk.view.NeoEditText;

/**
 * Holds an activity, one input field and a static instance. It has no behaviour of its own.
 */
public class ForgotPasswordView {

    public Activity activity;
    public static ForgotPasswordView instance;
    public NeoEditText inputField;
}
