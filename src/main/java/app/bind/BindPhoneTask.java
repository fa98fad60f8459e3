/*
 * Sends a phone-bind request built from a verification code, mobile number and country code, then
 * acts on the server reply. BindClickListener starts it on a worker thread. The payload is
 * encrypted and signed the same way as the email request, but the outer fields also carry mobile,
 * phoneCode and deviceId. On success it only reports to BindManager and starts the countdown,
 * because the reply data is not read.
 */
package app.bind;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.download.SignatureUtil;

public class BindPhoneTask implements Runnable {

	public final BindView dialog;
	public final String code;
	public final String mobile;
	public final String phoneCode;

	public BindPhoneTask(BindView dialog, String code, String mobile, String phoneCode) {
		this.dialog = dialog;
		this.code = code;
		this.mobile = mobile;
		this.phoneCode = phoneCode;
	}

	@Override
	public void run() {
		try {
			UserInfo loginInfo = LoginManager.getInstance().getUserLoginInfo(dialog.activity);
			long timestamp = NeoUtils.getTimes(false);
			//data
			HashMap<String,Object> params = new HashMap<>();
			// The inner map carries the access token, code and app signature hashes;
			// NeoUtils.getJson serializes it before it is encrypted.
			params.put("opId", NeoData.getInstance().getOpId());
			params.put("gameId", NeoData.getInstance().getGameId());
			params.put("hashValue", SignatureUtil.getHashValue(dialog.activity));
			params.put("md5Value", SignatureUtil.getMd5Value(dialog.activity));
			params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
			params.put("sdkResourceVersion",NeoData.getInstance().getSdkResourceVersion());
			params.put("account", loginInfo.getAccount());
			params.put("token", loginInfo.getAccessToken());
			params.put("code", code);
			params.put("mobile", mobile);
			params.put("phoneCode", phoneCode);
			params.put("serverId", NeoManager.getInstance().getGameData().getServerId());
			params.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
			params.put("deviceId", NeoUtils.getDEVICE_ID(dialog.activity));
			params.put("timestamp",timestamp);

			String json = NeoUtils.getJson(params);

			String secret = NeoData.getInstance().getSecret();
			// Line breaks are removed from the secret and IV before use, and from the outputs
			// afterwards, so each posted value is one line.
			secret = secret.replaceAll("\r\n|\r|\n", "");
			String iv = NeoData.getInstance().getIv();
			iv = iv.replaceAll("\r\n|\r|\n", "");

			String data =  NeoUtils.getData(json,secret,iv);
			data = data.replaceAll("\r\n|\r|\n", "");

			// The sign value is NeoUtils.getRSA applied to the string iv + secret with the
			// configured public key, not to the payload.
			String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey());
			sign = sign.replaceAll("\r\n|\r|\n", "");

			HashMap<String,Object> params2 = new HashMap<>();
			params2.put("opId", NeoData.getInstance().getOpId());
			params2.put("gameId", NeoData.getInstance().getGameId());
			params2.put("sdkVersion", NeoData.getInstance().getSdkVersion());
			params2.put("sdkResourceVersion",NeoData.getInstance().getSdkResourceVersion());
			params2.put("account", loginInfo.getAccount());
			params2.put("mobile", mobile);
			params2.put("phoneCode", phoneCode);
			params2.put("deviceId", NeoUtils.getDEVICE_ID(dialog.activity));
			params2.put("data", data);
			HttpResult httpResult = new HttpResult();
			// A 10000 ms timeout applies. A timeout is reported with code 1900001; other
			// exceptions, including a malformed reply, are reported with 1902006.
			String result = httpResult.dataPost(NeoUrl.bindPhone(), params2, data, sign,10000);
			NeoLog.i("bindPhoneHttp","bindPhoneHttp result:",result);

			JSONObject obj = new JSONObject(result);
			int errorCode = obj.getInt("code");
			int type = obj.getInt("type");
			String msg = obj.getString("msg");
			if(errorCode == 0){
				ToastHelper.toast(dialog.activity, msg);
				BindManager.getInstance().onBindSuccess();
				BindView.startCountdown(dialog);
			}else if(errorCode == 118){
				ToastHelper.toast(dialog.activity, "code:" + errorCode + " ," + "msg:" + msg);
				// Code 118 dismisses the dialog before the logout check runs.
				dialog.dismiss();
				LoginManager.getInstance().checkLogout();
			}else{
				if(errorCode == 101){
					BindView.onBindPhoneFailed(dialog,mobile,code,phoneCode,errorCode,"bindPhoneHttp error code:" + errorCode + " , msg" + msg);
				}else if(errorCode == 104){
					// For code 104, getTimes(true) is called before the failure is reported with
					// the original mobile, code and phoneCode.
					NeoUtils.getTimes(true);
					BindView.onBindPhoneFailed(dialog,mobile,code,phoneCode,errorCode,"bindPhoneHttp error code:" + errorCode + " , msg" + msg);
				}else if(type == 1){
					ToastHelper.toast(dialog.activity, "code:" + errorCode + " , msg" + msg);
				}
			}
		} catch (SocketTimeoutException e) {
			NeoLog.e("bindPhoneHttp","bindPhoneHttp SocketTimeoutException:",e.getLocalizedMessage());
			BindView.onBindPhoneFailed(dialog,mobile,code,phoneCode,1900001, "bindPhoneHttp SocketTimeoutException:" + e.getMessage());
		} catch (Exception e) {
			NeoLog.e("bindPhoneHttp","bindPhoneHttp Exception:",e.getLocalizedMessage());
			BindView.onBindPhoneFailed(dialog,mobile,code,phoneCode,1902006,"bindPhoneHttp Exception:" + e.getMessage());
		} finally{
			// The progress dialog opened by BindClickListener is closed here on success, failure
			// and exception alike.
			ProgressUtil.getInstance().closeProgressDialog();
		}
	}
}
