/*
 * Handles the upgrade form's submit button. It reads the email and password fields and validates
 * them; if they pass, it starts UpgradeRequestTask on a worker thread through ThreadUtil. The
 * cleaned values are stored in UpgradeDialog's titleText and subtitleText, and these become the
 * task's username and password. A failed check shows a message and stops there.
 */
package app.login.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class UpgradeSubmitListener implements View.OnClickListener {
    public final UpgradeDialog owner;

    public UpgradeSubmitListener(UpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The handler does its work only when NeoUtils.onCheck("toUpgrade", ...) returns false; if
        // it returns true, the click does nothing.
        if (!NeoUtils.onCheck("toUpgrade", this.owner.activity, true)) {
            this.owner.titleText = this.owner.emailInput.getText().toString().trim().replaceAll(" ", "");
            this.owner.subtitleText = this.owner.passwordInput.getText().toString().trim().replaceAll(" ", "");
            // Checks run in order: empty fields, then email format, then the two password checks.
            // Only the first check that fails shows its message.
            if (TextUtils.isEmpty(this.owner.titleText) || TextUtils.isEmpty(this.owner.subtitleText)) {
                ToastHelper.toast(this.owner.activity, "" + NeoLanguageData.getInstance().getString("Neo_account_null"));
            } else if (!NeoUtils.isEmail(this.owner.titleText)) {
                ToastHelper.toast(this.owner.activity, "" + NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            } else if (NeoUtils.checkPasswordlength(this.owner.subtitleText) || NeoUtils.checkPasswordditto(this.owner.subtitleText)) {
                owner.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UpgradeSubmitListener.this.owner.activity, "" + NeoLanguageData.getInstance().getString("Neo_password_ditto"), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                NeoLog.i("setUpgradeBtn", "neo sign up:", this.owner.titleText);
                NeoUtils.logOnClick("dc_neo_sdk_upgrade_botten", 0);
                try {
                    NeoLog.s("upgradeHttp", "android upgradeHttp########", "");
                    // The request runs later on the worker thread, so this catch only covers
                    // scheduling; errors inside the task are handled by the task itself.
                    ThreadUtil.runInSubThread(new UpgradeRequestTask(this.owner, this.owner.titleText, this.owner.subtitleText));
                } catch (Exception ex) {
                    NeoLog.i("setUpgradeBtn", "neo sign is Exception:", ex.getLocalizedMessage());
                }
            }
        }
    }
}
