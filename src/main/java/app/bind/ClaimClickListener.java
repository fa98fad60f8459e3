/*
 * Click handler for the claim button: it dismisses the bind phone dialog only when
 * NeoUtils.onCheck with "claim" returns false, and otherwise leaves the dialog open.
 */
package app.bind;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

/**
 * Closes the dialog when the claim button is clicked.
 */
public class ClaimClickListener implements View.OnClickListener {
    public final BindPhoneDialog view;

    public ClaimClickListener(BindPhoneDialog view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (!NeoUtils.onCheck("claim", view.activity, true)) {
            view.dismiss();
        }
    }
}
