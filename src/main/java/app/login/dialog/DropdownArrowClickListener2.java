/*
 * Click listener for the page's dropdown arrow: it swaps the arrow image to the "dropup" bitmap,
 * then opens the country code popup that ForgotPasswordPage.showHintPopup builds.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropdownArrowClickListener2 implements View.OnClickListener {

    public final ForgotPasswordPage panel;

    public DropdownArrowClickListener2(ForgotPasswordPage forgotPasswordPage) {
        this.panel = forgotPasswordPage;
    }

    @Override
    public void onClick(View v) {
        this.panel.phoneDropdownArrow.setBackground(new BitmapDrawable(this.panel.activity.getResources(), ResUtil.getBitmap(this.panel.activity, "fenlevo/img/dropup")));
        ForgotPasswordPage.showHintPopup(this.panel, this.panel.formLayout);
    }
}
