/*
 * Handles the pay confirm button. When NeoUtils.onCheck("pay", ...) returns false, it requests an
 * order id from PayManager using the dialog's activity, the caller's params, the game data and the
 * callback. A payType outside 1 and 2 is first rewritten to 1, so the same order request still
 * goes out.
 */
package app.pay.dialog;

import android.view.View;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.pay.PayManager;

import java.util.Map;

/**
 * 支付确定按钮
 */
public class PayButtonListener implements View.OnClickListener {
    public final PayDialog panel;
    public final Map params;
    public final InitCallBack callback;

    public PayButtonListener(PayDialog payDialog, Map params, InitCallBack callback) {
        this.panel = payDialog;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

        // When onCheck returns true the click does nothing at all.
        if (!NeoUtils.onCheck("pay", panel.activity, true)) {

            switch (panel.payType) {
                case 1:
                case 2:
                    PayManager.getInstance().getOrderId(panel.activity, params, NeoManager.getInstance().getGameData(), callback);
                    break;
                // Any payType other than 1 or 2 is set to 1 on the dialog, and the request
                // proceeds as the logged default choice.
                default:
                    panel.payType = 1;
                    NeoLog.i("setPayBtn", "未选择支付方式，默认官方支付：", "");
                    PayManager.getInstance().getOrderId(panel.activity, params, NeoManager.getInstance().getGameData(), callback);
                    break;
            }
        }



    }


}
