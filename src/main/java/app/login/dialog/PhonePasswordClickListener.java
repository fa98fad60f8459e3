/*
 * Checks the reset-password form of a ForgotPasswordPage and, if every check passes, starts a
 * ResetPasswordTask on a background thread. The task gets the code, the country code joined to the
 * phone number, and both passwords. Checks run in a fixed order, and the first failure shows a
 * localized toast and returns, so no progress dialog opens for invalid input. The code text is
 * written to host.cachedText before any check runs, so it stays there even when a later check
 * fails.
 */
package app.login.dialog;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class PhonePasswordClickListener implements View.OnClickListener {
    
    public final ForgotPasswordPage host;
    
    public PhonePasswordClickListener(ForgotPasswordPage page) {
        this.host = page;
    }
    
    @Override
    public void onClick(View v) {
        if (!NeoUtils.onCheck("toPhonePassword", host.activity, true)) {
            // Every space in the number is removed, so "555 0100" becomes "5550100". The country
            // field loses each plus sign and its outer whitespace, so "+1" becomes "1" and the
            // request id below is "15550100".
            String phoneNum = host.phoneInput.getText().toString().trim().replaceAll(" ", "");
            String countryCode = host.inputAnchor.getText().toString().trim().replace("+", "");
            host.cachedText = host.countryCodeInput.getText()
                                                   .toString()
                                                   .trim()
                                                   .replaceAll(" ", "");
            // Both passwords lose every space before they are compared, so "ab c" and "abc" count
            // as equal, and the text without spaces is what gets sent.
            String newPw = host.codeInput.getText().toString().trim().replaceAll(" ", "");
            String reNewPw = host.secondaryInput.getText().toString().trim().replaceAll(" ", "");
            
            NeoLog.i("neo  phone newPw length:" + newPw.length() + " , reNewPw length:" + reNewPw.length());
            
            if (TextUtils.isEmpty(phoneNum)) {
                ToastHelper.toast(host.activity,
                                  "" + NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE"));
                return;
            }
            if (TextUtils.isEmpty(newPw)) {
                ToastHelper.toast(host.activity,
                                  "" + NeoLanguageData.getInstance().getString("Neo_account_null"));
                return;
            }
            if (TextUtils.isEmpty(reNewPw)) {
                ToastHelper.toast(host.activity,
                                  "" + NeoLanguageData.getInstance().getString("Neo_account_null"));
                return;
            }
            if (!newPw.equals(reNewPw)) {
                ToastHelper.toast(host.activity,
                                  "" + NeoLanguageData.getInstance().getString("Neo_PASSWORD_NOT_MATCH"));
                return;
            }
            // The code is checked last, only after the passwords match. The country code is never
            // checked, and when it is empty the request id is the phone number alone.
            if (TextUtils.isEmpty(host.cachedText)) {
                ToastHelper.toast(host.activity,
                                  "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
                return;
            }
            
            NeoLog.i("neo  phone rePassWord:" + phoneNum);
            try {
                ProgressUtil.getInstance().openProgressDialog(host.activity);
                // The reset request runs off the UI thread
                ThreadUtil.runInSubThread(
                        new ResetPasswordTask(
                                host,
                                host.cachedText,
                                countryCode + phoneNum,
                                newPw,
                                reNewPw
                        )
                );
            } catch (Exception e) {
                NeoLog.i("neo phone rePassWord is Exception:" + e.getLocalizedMessage());
            }
        }
    }
}
