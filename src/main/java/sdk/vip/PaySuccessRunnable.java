/*
 * Closes the payment screen after a successful payment. When run it finishes the held activity,
 * dismisses the dialog from PayDialog.getInstance() and records a payment-success click event.
 */
package sdk.vip;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.pay.dialog.PayDialog;

public class PaySuccessRunnable implements Runnable {
    public final PayActivityHolder page;

    public PaySuccessRunnable(PayActivityHolder page) {
        this.page = page;
    }

    @Override
    public void run() {
        NeoLog.i("webview", "close pay view", "");
        page.activity.finish();
        PayDialog.getInstance()
                .dismiss();
        NeoUtils.logOnClick("dc_neo_sdk_pay_success", 0);
    }

}
