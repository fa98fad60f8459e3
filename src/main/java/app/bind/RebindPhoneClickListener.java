/*
 * Validates the rebind-phone form of PhoneRebindDialog. When it passes, opens the progress dialog
 * and runs a ReMobileTask on a worker thread with the country code, verification code, new number
 * and old number.
 */
package app.bind;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class RebindPhoneClickListener implements View.OnClickListener {
    public final PhoneRebindDialog panel;

    public RebindPhoneClickListener(PhoneRebindDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        try {
            boolean offLine = NeoUtils.onCheck("toRePhone", panel.activity, true);
            // The form is read only when NeoUtils.onCheck returns false; otherwise the click does
            // nothing.
            if (!offLine) {
                String email = BindManager.getInstance().pendingEmail;
                String token = BindManager.getInstance().pendingCode;
                // Inner spaces are removed after trimming, so a typed 555 0100 becomes 5550100.
                String oldMobile = panel.oldPhoneInput.getText().toString().trim().replaceAll(" ", "");
                String newMobile = panel.newPhoneInput.getText().toString().trim().replaceAll(" ", "");
                String phoneCode = panel.countryCodeView.getText().toString().trim().replace("+", "");
                // Stored on the panel before validation, so it holds the typed code even when no
                // request is sent.
                panel.phoneText = panel.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");
                // Checks run in order: either phone empty, then code empty. Only one toast is
                // shown per click.
                if (TextUtils.isEmpty(oldMobile) || TextUtils.isEmpty(newMobile)) {
                    ToastHelper.toast(panel.activity, "" + NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE"));
                } else if (!TextUtils.isEmpty(panel.phoneText)) {
                    NeoLog.i("neo  phone reMobile:" + oldMobile);
                    ProgressUtil.getInstance().openProgressDialog(panel.activity);
                    String code = panel.phoneText;
                    ThreadUtil.runInSubThread(new ReMobileTask(panel,phoneCode,code,newMobile,oldMobile));
                } else {
                    ToastHelper.toast(panel.activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
                }
            }
        } catch (Exception e) {
            NeoLog.i("neo phone reMobile is Exception:" + e.getLocalizedMessage());
        }
    }
}
