/*
 * Click listener whose only effect is an error-level log entry; it starts no login and changes no
 * view.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class SkypeClickListener implements View.OnClickListener {
    public SkypeClickListener(LoginPageHolder holder) {

    }

    @Override
    public void onClick(View view) {
        NeoLog.e("setSkype", "relative2 OnClick:", "");
    }
}
