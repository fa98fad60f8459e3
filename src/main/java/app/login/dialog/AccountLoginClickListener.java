/*
 * Handles a tap on the account sign-in button of a LoginDialog2 by reading the email and password
 * from the page's inputs, checking them, and starting a verified login through LoginManager. The
 * cleaned values are written back into the page's accountData and responData fields, where other
 * code can read them later. Each failed check shows a localized toast and ends the click.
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

public class AccountLoginClickListener implements View.OnClickListener{
	public final LoginDialog2 page;

	public AccountLoginClickListener(LoginDialog2 page) {
		super();
		this.page = page;
	}

	@Override
	public void onClick(View view){
		// A true result from onCheck ends the click at once, before any input is read or any toast
		// is shown.
		if(NeoUtils.onCheck("toneoLogin",page.activity,true)){
			return;
		}
		//登录
		page.accountData =page.etPhone.getText().toString().trim().replaceAll(" ", "");
		page.responData = page.etPsw.getText().toString().trim().replaceAll(" ", "");
		if (!TextUtils.isEmpty(page.accountData) && !TextUtils.isEmpty(page.responData)) {
			if(!NeoUtils.isEmail(page.accountData))
			{
				ToastHelper.toast(page.activity, ""+NeoLanguageData.getInstance().getString("Neo_not_neEmail"));
				return ;
			}
			// The verification code is required only while its input is visible; a hidden, empty
			// code field does not block the login.
			if(page.etVerify.getVisibility() == View.VISIBLE && TextUtils.isEmpty(page.etVerify.getText().toString()))
			{
				ToastHelper.toast(page.activity, ""+NeoLanguageData.getInstance().getString("Neo_code_null"));
				return ;
			}
			// The progress dialog opens before the request; the catch below closes it again when
			// the call throws.
			ProgressUtil.getInstance().openProgressDialog(page.activity);
			NeoLog.i("setNeoLogin","neo login:",page.accountData);
			String vercode = page.etVerify.getText().toString().trim().replaceAll(" ", "");
			NeoUtils.loginClick("dc_neo_sdk_new_login_method", 2, "account");
			try{
				// Passes true as the first argument; the registration path in LoginFormView makes
				// the same call with false.
				LoginManager.getInstance().loginVerfiy(true, page.accountData, page.responData,0,"",vercode);
			}catch (Exception e){
				NeoLog.w("setNeoLogin","neo login user is Exception:",e.getLocalizedMessage());
				ProgressUtil.getInstance().closeProgressDialog();
				ToastHelper.toast(page.activity, NeoLanguageData.getInstance().getString("Neo_NetworkError"));
			}
		} else {
			//账号或密码为空
			ToastHelper.toast(page.activity, ""+NeoLanguageData.getInstance().getString("Neo_account_null"));
		}
	}


}
