package app.login.dialog;

import android.view.View;

/**
 * Ignores focus changes. The LoginFormView argument is not kept.
 */
public class EmptyFocusChangeListener implements View.OnFocusChangeListener {

    public EmptyFocusChangeListener(LoginFormView loginPage) {
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }
}
