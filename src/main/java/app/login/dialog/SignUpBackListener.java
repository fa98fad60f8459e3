/*
 * Handles the sign-up screen's back control by hiding the given layout and reopening the login
 * dialog through the LoginDialog2 singleton.
 */
package app.login.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlevo.neosdk.base.NeoUtils;

public class SignUpBackListener implements View.OnClickListener {
     public final LoginFormView host;
     public final RelativeLayout layout;
     public final Dialog dialog;

     public SignUpBackListener(LoginFormView host,RelativeLayout layout,Dialog dialog){
          this.host = host;
          this.layout = layout;
          this.dialog = dialog;
     }

     @Override
     public void onClick(View v) {
          // NeoUtils.onCheck gates the action: the layout is hidden and the login dialog shown
          // only when it returns false; otherwise the click does nothing.
          if(!NeoUtils.onCheck("signUpBack", host.activity, true)) {
               layout.setVisibility(View.GONE);
               LoginDialog2.getInstance().showLoginDialog(host.activity, dialog);
          }
     }
}
