/*
 * Focus listener for LoginDialog2 whose callback ignores every focus change.
 */
package app.login.dialog;

import android.view.View;

public class NoopFocusListener implements View.OnFocusChangeListener {
    public NoopFocusListener(LoginDialog2 owner) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {}
}
