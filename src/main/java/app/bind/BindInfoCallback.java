/*
 * Handles the bind-info refresh result for the rebind dialog by reading the channel entry stored
 * under key 2 and choosing between a toast and opening the dialog. A missing entry or an empty
 * value only shows a toast. A non-empty value builds and shows a new Dialog through the view's
 * buildView, unless the view's current dialog is still showing. Refresh failures show the status
 * code and message as a toast in the form "code:content".
 */
package app.bind;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.RefreshBindCallback;
import com.fenlevo.neosdk.module.bind.BindChannelResult;
import com.fenlevo.neosdk.module.bind.BindResult;

import java.util.Map;

/**
 * Shows the phone bind dialog once the phone is known to be bound.
 */
public class BindInfoCallback implements RefreshBindCallback {
    public final PhoneRebindDialog view;

    public BindInfoCallback(PhoneRebindDialog view) {
        this.view = view;
    }

    @Override
    public void refreshBindInfo(BindResult result) {
        Map<Integer, BindChannelResult> info = result.getBindChannelMap();
        info.keySet();
        // Only the entry under key 2 is consulted; any other channels in the map are ignored.
        BindChannelResult currentChannle = info
                .get(2);
        if (currentChannle != null) {
            // TextUtils.isEmpty treats null and "" alike, so either value counts as not bound and
            // no dialog is opened.
            if (TextUtils.isEmpty(currentChannle.getValue())) {
                NeoLog.i("NeoReMobileFView: not Bind!");
                ToastHelper.toast(view.activity,
                        "The phone is not bound!");
            } else {
                NeoLog.e("NeoReMobileFView to showDialgo\uff01");
                try {
                    // Only open a new dialog if none is showing
                    Dialog dialog = view.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        NeoLog.e("NeoReMobileFView Not closed, no operation\uff01");
                    } else {
                        // The dialog is made non-cancelable, untitled and transparent, and
                        // buildView runs before show. Any exception shows the toast
                        // "1902002".
                        view.dialog = new Dialog(view.activity);
                        view.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        view.dialog.getWindow()
                                .setBackgroundDrawableResource(android.R.color.transparent);
                        view.dialog.setCancelable(false);
                        view.buildView(view.dialog);
                        view.dialog.show();
                    }
                } catch (Exception e) {
                    ToastHelper.toast(view.activity, "1902002");
                    NeoLog.e("NeoReMobileFView login Exception:" + e.getLocalizedMessage());
                }
            }
            // This runs after both inner branches, and also after a caught exception, so the value
            // is logged whether or not the dialog opened.
            NeoLog.i("NeoReMobileFView:" + currentChannle.getValue());
        } else {
            NeoLog.i("NeoReMobileFView: not have channelResult!");
            ToastHelper.toast(view.activity,
                    "error:not have channelResult!");
        }
    }

    @Override
    public void onFail(int statusCode, String content) {
        NeoLog.i("NeoSDK refreshBindInfo onFail" + statusCode +
                ":" + content);
        // For example, status 500 with content "busy" shows the toast "500:busy".
        ToastHelper.toast(view.activity, statusCode
                + ":" + content);
    }
}
