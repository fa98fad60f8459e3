/*
 * Closes the pay dialog when the attached view is clicked, changing no other state.
 */
package app.pay.dialog;

import android.view.View;

/**
 * 关闭支付窗口
 */
public class PayClickListener implements View.OnClickListener {
    public final PayDialog panel;

    public PayClickListener(PayDialog payDialog) {
        this.panel = payDialog;
    }

    @Override
    public void onClick(View v) {
        panel.dismiss();

    }
}
