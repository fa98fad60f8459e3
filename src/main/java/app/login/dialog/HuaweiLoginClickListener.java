/*
 * Click handler for a platform login button: unless blocked by the "hw" guard it opens a progress
 * dialog, records a login-method click event and opens the platform's login view.
 */
package app.login.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.platform.NeoPlatform;

public class HuaweiLoginClickListener implements View.OnClickListener {
    public final LoginDialog owner;

    public HuaweiLoginClickListener(LoginDialog loginDialog) {
        this.owner = loginDialog;
    }

    @Override
    public void onClick(View view) {
        // The whole action runs only when NeoUtils.onCheck returns false for "hw", so a blocked
        // click shows no dialog and logs no event.
        if (!NeoUtils.onCheck("hw", owner.activity, true)) {
            ProgressUtil.getInstance().openProgressDialog(owner.activity);
            String event = "dc_neo_sdk_new_login_method";
            String scene = "hw";
            // The event name, the value 8 and the scene string are passed through as given.
            NeoUtils.loginClick(event, 8, scene);
            NeoPlatform.getInstance().openLoginView(owner.activity);
        }
    }
}
