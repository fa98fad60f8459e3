/*
 * Sends the email-binding request from a worker thread and applies the server's answer. The
 * request fields are serialized to JSON and encrypted with the configured secret and iv. A
 * signature is made from iv plus secret with the public key, and a smaller plaintext map travels
 * with the encrypted data. The response code picks the outcome: success stores the bound email and
 * notifies BindManager, some codes go to BindDialog.onBindError, and the rest are reported. The
 * progress dialog opened by BindEmailClickListener is closed on every path.
 */
package app.bind.dialog;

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

import app.bind.BindManager;
import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class BindEmailHttpTask implements Runnable {
    public final BindDialog view;
    /**
     * email and code are fixed at construction, so edits made in the dialog while the request runs
     * do not affect it.
     */
    public final String email;
    public final String code;

    public BindEmailHttpTask(BindDialog BindDialog, String savedText, String pendingCode) {
        view = BindDialog;
        email = savedText;
        code = pendingCode;
    }

    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(view.activity);
            long timestamp = NeoUtils.getTimes(false);
            // A zero timestamp aborts before any request is sent; the return still passes through
            // finally, which closes the progress dialog.
            if (timestamp == 0) {
                BindDialog.onBindError(view, email, code, 1902006, "bindEmailHttp timeStamp error:getTimestamp is null");
                return;
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            map.put("hashValue", SignatureUtil.getHashValue(view.activity));
            map.put("md5Value", SignatureUtil.getMd5Value(view.activity));

            map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            map.put("account", userInfo.getAccount());
            map.put("token", userInfo.getAccessToken());
            map.put("code", code);

            map.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            map.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            map.put("secureEmail", email);
            map.put("deviceId", NeoUtils.getDEVICE_ID(view.activity));
            map.put("timestamp", timestamp);
            String json = NeoUtils.getJson(map);
            // Line breaks are stripped from secret, iv, the encrypted data and the signature
            // before use, so none of them carries \r or \n.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            String sign_content = iv + secret;
            String sign = NeoUtils.getRSA(sign_content, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // map2 repeats only the identifying fields in plaintext. Token, code, device, server,
            // role, signature hashes and timestamp travel only inside the encrypted data.
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            map2.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));

            map2.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            map2.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));

            map2.put("account", userInfo.getAccount());
            map2.put("secureEmail", email);

            map2.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.bindEmail(), map2, data, sign, 10000);
            NeoLog.i("bindEmailHttp", "bindEmailHttp result:", result);

            JSONObject jsonObject = new JSONObject(result);
            // getInt and getString throw when a key is missing or the body is not JSON; that lands
            // in the generic catch and reports 1902006.
            int errorCode = jsonObject.getInt("code");
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");

            String data2;
            if (errorCode == 0) {
                ToastHelper.toast(view.activity, msg);
                data2 = NeoUtils.decryptFromBase64(jsonObject.getString("data"), secret, iv);
                data2 = data2.replaceAll("\r\n|\r|\n","");
                NeoLog.i("bindEmailHttp", "BindEmailView result info:", data2);
                // A missing or unreadable bind_email is only logged, and the bind is still treated
                // as successful below.
                try {
                    JSONObject object = new JSONObject(data2);
                    String bindEmail = object.getString("bind_email");
                    LoginManager.getInstance().setEmail(bindEmail);
                } catch (Exception e) {
                    NeoLog.e("bindEmailHttp", "getString bindEmail", e.getLocalizedMessage());
                }
                BindManager.getInstance().onBindSuccess();
                BindDialog.onCountTick(view);

            } else if (errorCode == 118) {
                ToastHelper.toast(view.activity, "code:" + errorCode + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else if (errorCode == 101) {
                BindDialog.onBindError(view, email, code, errorCode, "bindEmailHttp error code:" + errorCode + " , msg" + msg);
            } else if (errorCode == 104) {
                // For 104, NeoUtils.getTimes is called with true, unlike the false used to build
                // this request, before the error is reported.
                NeoUtils.getTimes(true);
                BindDialog.onBindError(view, email, code, errorCode, "bindEmailHttp error code:" + errorCode + " , msg" + msg);
            } else {
                // Other codes show a toast only when the response type is 1, and are always sent
                // to UdpMsgUtil.bindError.
                if (type == 1) {
                    ToastHelper.toast(view.activity, "code:" + errorCode + " , msg" + msg);
                }
                UdpMsgUtil.bindError(errorCode, msg);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("bindEmailHttp", "bindEmailHttp SocketTimeoutException:", e.getLocalizedMessage());
            BindDialog.onBindError(view, email, code, 1900001, "bindEmailHttp SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("bindEmailHttp", "bindEmailHttp Exception:", e.getLocalizedMessage());
            BindDialog.onBindError(view, email, code, 1902006, "bindEmailHttp Exception:" + e.getMessage());
        } finally {
            ProgressUtil.getInstance().closeProgressDialog();
            }
    }
}
