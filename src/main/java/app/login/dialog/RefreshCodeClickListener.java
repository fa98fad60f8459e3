/*
 * On click, asks NeoUtils to refresh the code, passing false; the constructor's page argument is
 * not kept.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;

public class RefreshCodeClickListener implements View.OnClickListener {
    public RefreshCodeClickListener(LoginFormView loginPage) {
    }

    @Override
    public void onClick(View v) {
        NeoUtils.refreshcode(false);
    }
}
