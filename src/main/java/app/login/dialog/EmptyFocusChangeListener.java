package app.login.dialog;

import android.view.View;

/**
 * Ignores focus changes. The LoginPage argument is not kept.
 */
public class EmptyFocusChangeListener implements View.OnFocusChangeListener {

    public EmptyFocusChangeListener(LoginPage loginPage) {
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }
}
