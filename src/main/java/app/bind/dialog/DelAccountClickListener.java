/*
 * On click, unless the "toBind" check stops it, hands the trimmed verification code to a
 * DelAccountCheckActivity host and starts account deletion there.
 */
package app.bind.dialog;

import android.app.Activity;
import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.module.deluser.check.DelAccountCheckActivity;

public class DelAccountClickListener implements View.OnClickListener {
    public final BindDialog holder;

    public DelAccountClickListener(BindDialog holder){
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A true result from the check ends the click with no further action.
        if (NeoUtils.onCheck("toBind", holder.activity, true)) {
            return;
        }
        // Any other host activity type ignores the click.
        if (holder.activity instanceof DelAccountCheckActivity) {
            ((DelAccountCheckActivity) holder.activity).code = holder.codeInput.getText().toString().trim();
            ((DelAccountCheckActivity) holder.activity).deleteAccount();
        }
    }
}
