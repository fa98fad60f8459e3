/*
 * Click handler on the forgot-password page that switches the phone dropdown arrow to its up image
 * and opens the hint popup anchored on the page's form layout.
 */
package app.login.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

public class DropupClickListener implements View.OnClickListener {
    public final ForgotPasswordPage owner;

    public DropupClickListener(ForgotPasswordPage view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        owner.phoneDropdownArrow.setBackground(new BitmapDrawable(owner.activity.getResources(), ResUtil.getBitmap(owner.activity, "fenlevo/img/dropup")));
        // showHintPopup is static and takes the page explicitly, so this listener needs no state
        // of its own beyond the owner.
        ForgotPasswordPage.showHintPopup(owner, owner.formLayout);
    }
}
