/*
 * Handles the bind button of BindView. When the email field is visible, it checks the account and
 * code and passes them to BindView.requestBindEmail. Otherwise it checks a phone number and code,
 * opens a progress dialog and starts a BindPhoneTask on a background thread. Inputs are copied
 * into the dialog's pendingText and pendingValue fields, and the email path passes those fields
 * on.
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

public class BindClickListener implements View.OnClickListener{

	public final BindView bindDialog;

	public BindClickListener(BindView bindDialog) {
		this.bindDialog = bindDialog;
	}

	@Override
	public void onClick(View ignored) {
		if (NeoUtils.onCheck("toBind", bindDialog.activity, true)) {
    		return;
    	}
		// Email input shown: bind an email, otherwise bind a phone number
		if(bindDialog.accountInput.getVisibility() == View.VISIBLE){
			bindDialog.pendingText = bindDialog.accountInput.getText().toString().trim().replaceAll(" ", "");
	    	bindDialog.pendingValue = bindDialog.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");
	    	// Checks run in the order empty account, empty code, email format; an empty account
	    	// returns without a toast.
	    	if(TextUtils.isEmpty(bindDialog.pendingText)){
	    		return;
	    	}else if(TextUtils.isEmpty(bindDialog.pendingValue)){
				ToastHelper.toast(bindDialog.activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
	    		return;
	    	}else if(!NeoUtils.isEmail(bindDialog.pendingText)){
	    		ToastHelper.toast(bindDialog.activity, "" + NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
	    		return;
	    	}
	    	NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0,bindDialog.pendingText);
	    	NeoLog.i("setBind", "neo bind up:",bindDialog.pendingText);
	    	try {
	    		BindView.requestBindEmail(bindDialog, bindDialog.pendingText, bindDialog.pendingValue);
			} catch (Exception e) {
				NeoLog.w("setBind", "neo bind is Exception:", e.getLocalizedMessage());
			}
		}else{
			String phone = bindDialog.phoneCodeInput.getText().toString().trim().replaceAll(" ", "");
			// Only the plus sign is removed from the country code, so "+44" is sent as "44".
			String phoneCode = bindDialog.countryCodeView.getText().toString().trim().replace("+", "");

	    	// The phone path sets pendingValue but leaves pendingText unchanged.
	    	bindDialog.pendingValue = bindDialog.verifyCodeInput.getText().toString().trim().replaceAll(" ", "");
	    	if(TextUtils.isEmpty(phone)){
	    		return;
	    	}else if(TextUtils.isEmpty(bindDialog.pendingValue)){
				ToastHelper.toast(bindDialog.activity, "" + NeoLanguageData.getInstance().getString("Neo_code_null"));
	    		return;
	    	}
	    	NeoUtils.logOnClick("dc_neo_sdk_bind_botten", 0,phone);
	    	NeoLog.i("setBind", "neo bind up:",phone);
	    	try {
	    		String code = bindDialog.pendingValue;
	    		NeoLog.i("bindPhoneHttp", "android bindPhoneHttp########", "");
	    		// BindPhoneTask's finally block closes this progress dialog, whatever the outcome
	    		// of the request.
	    		ProgressUtil.getInstance().openProgressDialog(bindDialog.activity);
	    		ThreadUtil.runInSubThread(new BindPhoneTask(bindDialog, code, phone, phoneCode));
			} catch (Exception e) {
				NeoLog.w("setBind", "neo bind is Exception:", e.getLocalizedMessage());
			}
		}
	}
}
