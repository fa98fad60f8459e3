/*
 * Handles the guest button on the login page. Unless NeoUtils.onCheck returns true for the "guest"
 * tag, it shows a progress dialog, records the click under the "guest" name, and starts
 * verification with the device id as the account id and empty strings for the other text
 * arguments.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.login.LoginManager;

public class GuestLoginClickListener implements View.OnClickListener {
    
    public final LoginPageHolder host;
    
    public GuestLoginClickListener(LoginPageHolder holder) {
        this.host = holder;
    }
    
    @Override
    public void onClick(View v) {
        if (NeoUtils.onCheck("guest", host.activity, true)) return;
        ProgressUtil.getInstance().openProgressDialog(host.activity);
        NeoUtils.loginClick("dc_neo_sdk_new_login_method", 1, "guest");
        // An exception from reading the device id or starting verification is only logged.
        try {
            // Guest accounts are identified by the device id
            LoginManager.getInstance()
                       .loginVerfiy(true, NeoUtils.getDEVICE_ID(host.activity), "", 5, "", "");
        } catch (Exception e) {
            NeoLog.i("setGuest", "guest user is Exception:", e.getLocalizedMessage());
        }
    }
}
