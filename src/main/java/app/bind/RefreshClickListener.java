/*
 * Click handler for the get-code button that picks email or phone mode depending on whether the
 * account input is visible. Email mode removes spaces, checks the address and hands it to
 * BindView.requestBindCode. Phone mode removes spaces from the number and the plus sign from the
 * country code, opens the progress dialog and runs BindCodeRequest on a sub thread. Once a request
 * starts, a 120-second countdown disables the button and shows the seconds left; early returns on
 * bad input skip the countdown.
 */
package app.bind;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

/**
 * 点击刷新按钮
 */
public class RefreshClickListener implements View.OnClickListener {
    public final BindView view;

    public RefreshClickListener(BindView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        NeoLog.i("setPhoneRefresh",
                "Click refresh。。。。。。", "");
        if (view.accountInput.getVisibility() == View.VISIBLE) {
            NeoLog.i("setPhoneRefresh",
                    "setPhoneRefresh get emailid", "");
            // Every space is removed, not just the leading and trailing ones, so spaces typed
            // inside the address do not fail the email check.
            String accountId = view.accountInput.getText().toString().trim()
                    .replaceAll(" ", "");
            // An empty address returns silently, with no toast and no countdown.
            if (TextUtils.isEmpty(accountId)) {
                return;
            }
            // 发送邮箱
            if (!NeoUtils.isEmail(accountId)) {
                ToastHelper.toast(view.activity,
                        NeoLanguageData.getInstance().getString("Neo_not_neEmail")
                                + "");
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_code_click",
                    0, accountId);
            BindView.requestBindCode(view, accountId);
        } else {
            NeoLog.i("setPhoneRefresh",
                    "setPhoneRefresh get phoneId", "");
            String phoneCodes = view.phoneCodeInput.getText().toString().trim()
                    .replaceAll(" ", "");
            // Only "+" is removed from the country code: "+44" becomes "44".
            String areaCodes = view.countryCodeView.getText().toString().trim()
                    .replace("+", "");
            // An empty number shows a toast and returns before the progress dialog opens, so no
            // dialog is left open.
            if (TextUtils.isEmpty(phoneCodes)) {
                ToastHelper.toast(view.activity,
                        NeoLanguageData.getInstance().getString("Neo_EMPTY_PHONE")
                                + "");
                return;
            }
            NeoUtils.logOnClick("dc_neo_sdk_code_click",
                    0, phoneCodes);
            NeoLog.i("phoneCodeHttp", "android phoneCodeHttp########", "");
            ProgressUtil.getInstance().openProgressDialog(view.activity);
            ThreadUtil.runInSubThread(new BindCodeRequest(view, phoneCodes, areaCodes));
        }
        try {
            view.countdownSeconds = 120;
            // The new timer is stored on the view, so a later CountdownStarter can cancel it and
            // reset the button.
            view.countdownTimer = new CountDownTimer(
                    view.countdownSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        String title = ""
                                + NeoLanguageData.getInstance().getString(
                                "Neo_getbindcode");
                        view.getCodeButton.setEnabled(false);
                        // For example, 119500 ms left shows "label(119)", because integer division
                        // drops the fraction.
                        view.getCodeButton.setText(title + "("
                                + (millisUntilFinished / 1000) + ")");
                    } catch (Exception e) {
                        NeoLog.e("setPhoneRefresh",
                                "onTick Exception:", e.getLocalizedMessage());
                    }

                }

                @Override
                public void onFinish() {
                    try {
                        String title = ""
                                + NeoLanguageData.getInstance().getString(
                                "Neo_getbindcode");
                        // When the 120 seconds end, the button is enabled again and its plain
                        // label is restored.
                        view.getCodeButton.setEnabled(true);
                        view.getCodeButton.setText(title);
                    } catch (Exception e) {
                        NeoLog.e("setPhoneRefresh",
                                "onFinish Exception:", e.getLocalizedMessage());
                    }
                }
            };
            view.countdownTimer.start();
        } catch (Exception e) {
            NeoLog.e("setPhoneRefresh",
                    "neo bind is Exception:", e.getLocalizedMessage());
        }
    }
}
