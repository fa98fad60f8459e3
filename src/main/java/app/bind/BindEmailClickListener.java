/*
 * Checks the email and verification code typed into BindView. If both pass, it records a click
 * event and calls BindView.requestBindEmail with them. It repeats the email branch of
 * BindClickListener without that branch's visibility check.
 */
package app.bind;

import android.text.TextUtils;
import android.view.View;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class BindEmailClickListener implements View.OnClickListener{

	public final BindView dialog;

	public BindEmailClickListener(BindView dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (NeoUtils.onCheck("toBind", dialog.activity, true)) {
			return;
		}
		// Values are stored on the dialog before they are checked, so pendingText and pendingValue
		// change even when the click is rejected.
		dialog.pendingText = dialog.accountInput.getText().toString().trim().replaceAll(" ", "");
		dialog.pendingValue = dialog.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");
		// An empty email returns silently; an empty code or a bad email format shows a localized
		// toast instead.
		if(TextUtils.isEmpty(dialog.pendingText)){
			return;
		}else if(TextUtils.isEmpty(dialog.pendingValue)){
			ToastHelper.toast(dialog.activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
			return;
		}else if(!NeoUtils.isEmail(dialog.pendingText)){
			ToastHelper.toast(dialog.activity, "" + NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
			return;
		}
		NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0,dialog.pendingText);
		NeoLog.i("setToBind", "neo bind up:",dialog.pendingText);
		try {
			BindView.requestBindEmail(dialog ,dialog.pendingText, dialog.pendingValue);
		} catch (Exception e) {
			NeoLog.i("setToBind", "neo bind is Exception:",e.getLocalizedMessage());
		}
	}
}
