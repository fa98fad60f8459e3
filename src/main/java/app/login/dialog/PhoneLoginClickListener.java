/*
 * Click handler for phone login on a BindView. It reads the phone, country code and verification
 * code, and requires the phone and the code to be non-empty. It then opens a progress dialog and
 * calls LoginManager.loginVerfiy with the joined number and the code.
 */
package app.login.dialog;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;

public class PhoneLoginClickListener implements View.OnClickListener {

    public final BindView panel;

    public PhoneLoginClickListener(BindView neoLoginPhone) {
        this.panel = neoLoginPhone;
    }

    @Override
    public void onClick(View v) {
        // The body runs only when NeoUtils.onCheck returns false; a true result ends the click
        // with no action.
        if (!NeoUtils.onCheck("toPhoneLogin", this.panel.activity, true)) {
            String phone = this.panel.phoneInput.getText().toString().trim().replaceAll(" ", "");
            String countryCode = this.panel.phoneCodeView.getText().toString().trim().replace("+", "");
            BindView loginPhone = this.panel;
            // The code is stored in panel.message before validation, so the field changes even
            // when a toast then rejects the click.
            loginPhone.message = loginPhone.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");
            if (TextUtils.isEmpty(phone)) {
                ToastHelper.toast(this.panel.activity, "" + NeoLanguageData.getInstance().getString("Neo_account_null"));
            } else if (TextUtils.isEmpty(this.panel.message)) {
                ToastHelper.toast(this.panel.activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
            } else {
                NeoUtils.loginClick("dc_neo_sdk_new_login_method", 4, "phone");
                NeoLog.i("neo  phone login:" + phone);
                try {
                    ProgressUtil.getInstance().openProgressDialog(this.panel.activity);
                    // Country code "+44" and phone " 12 34 " become "44" and "1234", sent as
                    // "441234" along with the fixed value 12.
                    LoginManager.getInstance().loginVerfiy(true, countryCode + phone, "", 12, "", this.panel.message);
                } catch (Exception e) {
                    NeoLog.i("neo phone login is Exception:" + e.getLocalizedMessage());
                }
            }
        }
    }
}
