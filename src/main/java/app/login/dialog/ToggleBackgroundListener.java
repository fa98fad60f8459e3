/*
 * Flips the login dialog's remember flag on each click and shows the matching checkbox image on
 * the remember view.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class ToggleBackgroundListener implements View.OnClickListener {
    public final LoginDialog2 manager;

    public ToggleBackgroundListener(LoginDialog2 manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // The flag and the image change together: true shows on_in and false shows no_in, so after
        // every tap the icon matches the flag.
        if (manager.isRemmember) {
            manager.isRemmember = false;
            manager.tvRememberView.setBackground(new BitmapDrawable(manager.activity.getResources(), ResUtil.getBitmap(manager.activity, "fenlevo/img/no_in")));
        } else {
            manager.isRemmember = true;
            manager.tvRememberView.setBackground(new BitmapDrawable(manager.activity.getResources(), ResUtil.getBitmap(manager.activity, "fenlevo/img/on_in")));
        }
    }
}
