/*
 * Handles the bind button: it reads the email and code fields, checks them, and starts
 * BindEmailHttpTask on a worker thread behind a progress dialog. The cleaned values are written to
 * the shared BindDialog fields savedText and pendingCode before any check, so those fields change
 * even when the click is rejected.
 */
package app.bind.dialog;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class BindEmailClickListener implements View.OnClickListener {
    public final BindDialog bindView;

    public BindEmailClickListener(BindDialog BindDialog) {
        bindView = BindDialog;
    }

    @Override
    public void onClick(View v) {
        if (NeoUtils.onCheck("toBind", bindView.activity ,true)) {
            return;
        }
        bindView.savedText = bindView.emailInput.getText().toString().trim().replaceAll(" ", "");
        bindView.pendingCode = bindView.codeInput.getText().toString().trim().replaceAll(" ", "");
        // An empty email returns silently, while an empty code or a malformed email shows a
        // localized toast.
        if (TextUtils.isEmpty(bindView.savedText)) {
            return;
        }
        if (TextUtils.isEmpty(bindView.pendingCode)) {
            ToastHelper.toast(bindView.activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
            return;
        }
        if (!NeoUtils.isEmail(bindView.savedText)) {
            ToastHelper.toast(bindView.activity, "" + NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0, bindView.savedText);
        NeoLog.i("setToBind", "neo bind up:", bindView.savedText);
        try {
            String email = bindView.savedText;
            String code = bindView.pendingCode;
            NeoLog.i("bindEmailHttp", "android bindEmailHttp########", "");
            // The progress dialog opened here is closed in BindEmailHttpTask's finally block, so
            // every request path releases it.
            ProgressUtil.getInstance().openProgressDialog(bindView.activity);
            ThreadUtil.runInSubThread(new BindEmailHttpTask(bindView, email, code));
        } catch (Exception e) {
            NeoLog.i("setToBind", "neo bind is Exception:", e.getLocalizedMessage());
        }
    }
}
