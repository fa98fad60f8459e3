/*
 * Sends an email-bind request for the logged-in user and acts on the server's reply. run builds a
 * parameter map, turns it into JSON and encrypts it with the configured secret and IV. It signs iv
 * plus secret with the public key through NeoUtils.getRSA and posts the ciphertext alongside a few
 * clear fields. A zero reply code stores the returned bound email and starts the dialog countdown.
 * Other codes lead to BindView.onBindFailed, a logout check, or a toast and a UDP report.
 */
package app.bind;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

import app.shield.download.SignatureUtil;

public class BindEmailTask implements Runnable{

	public final BindView dialog;
	public final String secureEmail;
	public final String code;


	public BindEmailTask(BindView dialog, String secureEmail, String code) {
		this.dialog = dialog;
		this.secureEmail = secureEmail;
		this.code = code;
	}

	@Override
	public void run() {
		try {

			UserInfo loginInfo = LoginManager.getInstance().getUserLoginInfo(dialog.activity);
			long timestamp = NeoUtils.getTimes(false);
			// A timestamp of 0 ends the request with code 1902006; the finally block still closes
			// the progress dialog on this early return.
			if(timestamp == 0){
				BindView.onBindFailed(dialog,secureEmail,code,1902006,"bindEmailHttp timeStamp error:getTimestamp is null");
				return;
			}
			//data
			HashMap<String,Object> params = new HashMap<>();
			params.put("opId", NeoData.getInstance().getOpId());
			params.put("gameId", NeoData.getInstance().getGameId());
			params.put("hashValue", SignatureUtil.getHashValue(dialog.activity));
			params.put("md5Value", SignatureUtil.getMd5Value(dialog.activity));
			params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
			params.put("sdkResourceVersion",NeoData.getInstance().getSdkResourceVersion());
			params.put("account", loginInfo.getAccount());
			params.put("token", loginInfo.getAccessToken());
			params.put("code", code);
			params.put("serverId", NeoManager.getInstance().getGameData().getServerId());
			params.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
			params.put("secureEmail", secureEmail);
			params.put("deviceId", NeoUtils.getDEVICE_ID(dialog.activity));
			params.put("timestamp",timestamp);

			String json = NeoUtils.getJson(params);

			String secret = NeoData.getInstance().getSecret();
			// CR and LF are removed from the secret, IV, ciphertext and signature so each is sent
			// as a single line.
			secret = secret.replaceAll("\r\n|\r|\n", "");
			String iv = NeoData.getInstance().getIv();
			iv = iv.replaceAll("\r\n|\r|\n", "");
			String data =  NeoUtils.getData(json,secret,iv);
			data = data.replaceAll("\r\n|\r|\n", "");

			String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey());
			sign = sign.replaceAll("\r\n|\r|\n", "");

			// The outer map repeats the identifying fields in clear, while token, code and
			// signature hashes appear only inside the encrypted data.
			HashMap<String,Object> params2 = new HashMap<>();
			params2.put("opId", NeoData.getInstance().getOpId());
			params2.put("gameId", NeoData.getInstance().getGameId());
			params2.put("sdkVersion", NeoData.getInstance().getSdkVersion());
			params2.put("sdkResourceVersion",NeoData.getInstance().getSdkResourceVersion());
			params2.put("account", loginInfo.getAccount());
			params2.put("secureEmail", secureEmail);
			params2.put("data", data);
			HttpResult httpResult = new HttpResult();
			// The request uses a 10000 ms timeout; a timeout lands in the SocketTimeoutException
			// branch and is reported with code 1900001.
			String result = httpResult.dataPost(NeoUrl.bindEmail(), params2, data, sign,10000);
			NeoLog.i("bindEmailHttp","bindEmailHttp result:",result);
			JSONObject reply = new JSONObject(result);
			// getInt and getString throw if code, type or msg is missing, which ends in the
			// generic branch with code 1902006.
			int errorCode = reply.getInt("code");
			int type = reply.getInt("type");
			String msg = reply.getString("msg");
			if(errorCode == 0){
				ToastHelper.toast(dialog.activity, msg);
				String encryptData = reply.getString("data");
				// The reply data is decrypted with the same secret and IV that encrypted the
				// request.
				String decryptData = NeoUtils.decryptFromBase64(encryptData, secret, iv);
				decryptData = decryptData.replaceAll("\r\n|\r|\n", "");
				NeoLog.i("bindEmailHttp","BindEmailView result info:" , decryptData);
				try {
					JSONObject replyData = new JSONObject(decryptData);
					String bindEmail = replyData.getString("bind_email");
					LoginManager.getInstance().setEmail(bindEmail);
				} catch (Exception e) {
					NeoLog.e("bindEmailHttp","getString bindEmail" , e.getLocalizedMessage());
				}
				BindManager.getInstance().onBindSuccess();
				BindView.startCountdown(dialog);
			}else if(errorCode == 118){
				ToastHelper.toast(dialog.activity, "code:" + errorCode + " ," + "msg:" + msg);
				// Code 118 shows the code and message, then calls LoginManager.checkLogout; this
				// task does not dismiss the dialog.
				LoginManager.getInstance().checkLogout();
			}else{
				if(errorCode == 101){
					BindView.onBindFailed(dialog,secureEmail,code,errorCode,"bindEmailHttp error code:" + errorCode + " , msg" + msg);
				}else if(errorCode == 104){
					NeoUtils.getTimes(true);//获取新的服务器时间
					BindView.onBindFailed(dialog,secureEmail,code,errorCode,"bindEmailHttp error code:" + errorCode + " , msg" + msg);
				}else{
					// For any other code, a toast is shown only when type is 1, and the error is
					// always passed to UdpMsgUtil.bindError.
					if(type == 1){
						ToastHelper.toast(dialog.activity, "code:" + errorCode + " , msg" + msg);
					}
					UdpMsgUtil.bindError(errorCode, msg);
				}
			}
		} catch (SocketTimeoutException e) {
			NeoLog.e("bindEmailHttp","bindEmailHttp SocketTimeoutException:",e.getLocalizedMessage());
			BindView.onBindFailed(dialog,secureEmail,code,1900001, "bindEmailHttp SocketTimeoutException:" + e.getMessage());
		} catch (Exception e) {
			NeoLog.e("bindEmailHttp","bindEmailHttp Exception:",e.getLocalizedMessage());
			BindView.onBindFailed(dialog,secureEmail,code,1902006,"bindEmailHttp Exception:" + e.getMessage());
		} finally{
			ProgressUtil.getInstance().closeProgressDialog();
		}
	}
}
