/*
 * Focus listener that ignores its BindView argument and reacts to no focus change.
 */
package app.bind;

import android.view.View;

public class EmptyFocusChangeListener implements View.OnFocusChangeListener {

     public EmptyFocusChangeListener(BindView bindDialog) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

    }
}
