/*
 * Focus listener built from a BindDialog; it keeps nothing and ignores every focus change.
 */
package app.bind.dialog;

import android.view.View;

public class EmptyFocusListener implements View.OnFocusChangeListener {

    public EmptyFocusListener(BindDialog owner) {}

    @Override
    public void onFocusChange(View view, boolean has) {}

}
