/*
 * Click handler that calls NeoUtils.refreshcode(true); the owner passed to the constructor is not
 * kept.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

public class RefreshCodeListener implements View.OnClickListener {
    public RefreshCodeListener(LoginDialog2 owner) {
    }

    @Override
    public void onClick(View v) {
        NeoUtils.refreshcode(true);
    }
}
