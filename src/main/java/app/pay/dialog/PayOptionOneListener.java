/*
 * Selects payment option 1 by setting the dialog's payType and swapping the selected and normal
 * drawable backgrounds between the two option layouts.
 */
package app.pay.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * 官方支付
 */
public class PayOptionOneListener implements View.OnClickListener {
    public final PayDialog panel;

    public PayOptionOneListener(PayDialog payDialog) {
        this.panel = payDialog;
    }

    @Override
    public void onClick(View v) {
        panel.payType = 1;
        panel.pixPayLayout.setBackgroundResource(ResUtil.getInstance(panel.activity).getIdentifier("pay_layout_selected", "drawable"));
        // googlePayLayout is reset only when present, while pixPayLayout is dereferenced directly
        // and must exist.
        if (panel.googlePayLayout != null) {
            panel.googlePayLayout.setBackgroundResource(ResUtil.getInstance(panel.activity).getIdentifier("pay_layout_normal", "drawable"));
        }
    }
}
