/*
 * Back button on a LoginDialog page. When NeoUtils.onCheck returns false for the "neo" tag, it
 * hides the given layout and has the LoginDialog2 singleton show its login view in the same
 * activity and dialog.
 */
package app.login.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;

public class LoginBackClickListener2 implements View.OnClickListener {
    
    public final LoginDialog pageState;
    public final RelativeLayout layout;
    
    public LoginBackClickListener2(LoginDialog pageState, RelativeLayout layout) {
        this.pageState = pageState;
        this.layout = layout;
    }
    
    @Override
    public void onClick(View v) {
        if (!NeoUtils.onCheck("neo", pageState.activity, true)) {
            layout.setVisibility(View.GONE);
            LoginDialog2.getInstance().showLoginDialog(pageState.activity, pageState.dialog);
        }
    }
}
