/*
 * Selects payment option 2, the counterpart of PayOptionOneListener: sets payType to 2, highlights
 * googlePayLayout and resets pixPayLayout to the normal background.
 */
package app.pay.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.ResUtil;

/**
 * 选择第二种支付方式
 */
public class PayOptionTwoListener implements View.OnClickListener {
    public final PayDialog panel;

    public PayOptionTwoListener(PayDialog payDialog) {
        this.panel = payDialog;

    }

    @Override
    public void onClick(View v) {

        panel.payType = 2;
        panel.googlePayLayout.setBackgroundResource(ResUtil.getInstance(panel.activity).getIdentifier("pay_layout_selected", "drawable"));
        // pixPayLayout is guarded against null, but googlePayLayout above is used directly and
        // must exist.
        if (panel.pixPayLayout != null) {
            panel.pixPayLayout.setBackgroundResource(ResUtil.getInstance(panel.activity).getIdentifier("pay_layout_normal", "drawable"));
        }

    }


}
