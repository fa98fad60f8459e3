/*
 * Sends one account-upgrade request and handles the server's reply. It builds a parameter map from
 * the stored login, a fresh timestamp, the signature values and the game and role data, then
 * serializes the map to JSON. The JSON is encrypted with the configured secret and iv, and
 * iv+secret is encrypted with the configured public key. Both results are posted to
 * NeoUrl.upgrade() together with a plaintext subset of the fields. The reply's code and type
 * select one outcome: the UpgradeNotifier is shown, UpgradeDialog.onUpgradeError is called, a
 * toast appears, or a logout check runs. Each error path passes the username and password on to
 * onUpgradeError.
 */
package app.login.dialog;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.shield.download.SignatureUtil;
import sdk.vip.UpgradeNotifier;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class UpgradeRequestTask implements Runnable {
    public final UpgradeDialog owner;
    public final String username;
    /**
     * Password as the user entered it; it goes only into the encrypted payload, never into the
     * plaintext dataMap.
     */
    public final String password;

    public UpgradeRequestTask(UpgradeDialog owner, String username, String password) {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        String dataJson;
        String dataEncrypt;
        String keyEncrypt;
        HttpResult httpResulst;
        String result2;
        JSONObject jsonObject;
        int code;
        int type;
        String msg;
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(this.owner.activity);
            // A zero timestamp counts as failure: the task stops before any request is built and
            // reports code 1902005 with empty encrypted fields.
            long timestamp = NeoUtils.getTimes(true);
            if (timestamp == 0) {
                UpgradeDialog.onUpgradeError(this.owner, this.username, this.password, 1902005, "upgradeHttp timeStamp error:getTimestamp is null", "", "");
                return;
            }
            HashMap<String, Object> param = new HashMap<>();
            // Full parameter set; all of these fields travel only inside the encrypted data
            // string.
            param.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            param.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            param.put("hashValue", SignatureUtil.getHashValue(this.owner.activity));
            param.put("md5Value", SignatureUtil.getMd5Value(this.owner.activity));
            param.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            param.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            param.put("account", userInfo.getAccount());
            param.put("token", userInfo.getAccessToken());
            param.put("username", this.username);
            param.put("password", this.password);
            param.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            param.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            param.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
            param.put("deviceId", NeoUtils.getDEVICE_ID(this.owner.activity));
            param.put("timestamp", Long.valueOf(timestamp));
            // The JSON text of param is the plaintext that getData encrypts with secret and iv.
            dataJson = NeoUtils.getJson(param);
            // CRLF, CR and LF line breaks are stripped from secret and iv before use, and from
            // both encrypted outputs, so each value is sent as a single line.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            dataEncrypt = NeoUtils.getData(dataJson, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The key material is iv followed by secret, in that order, encrypted by
            // NeoUtils.getRSA with the configured public key.
            keyEncrypt = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            httpResulst = new HttpResult();
            // dataMap holds a plaintext subset of param: it leaves out hashValue, md5Value, token,
            // password, deviceId and timestamp, and adds the encrypted data. dataEncrypt and
            // keyEncrypt are also passed to dataPost as separate arguments.
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            dataMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            dataMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            dataMap.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
            dataMap.put("account", userInfo.getAccount());
            dataMap.put("username", this.username);
            dataMap.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            dataMap.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            dataMap.put("roleName", NeoManager.getInstance().getGameData().getRoleName());
            dataMap.put("data", dataEncrypt);
            // A SocketTimeoutException thrown by this call is handled by its own catch below,
            // apart from other errors.
            result2 = httpResulst.dataPost(NeoUrl.upgrade(), dataMap, dataEncrypt, keyEncrypt, 10000);
            NeoLog.i("upgradeHttp", "upgradeHttp result:", result2);
            // The reply must be JSON with integer code and type and a string msg. A body that is
            // not JSON, or that lacks one of these keys, throws and reaches the generic catch with
            // 1902005.
            jsonObject = new JSONObject(result2);
            code = jsonObject.getInt("code");
            type = jsonObject.getInt("type");
            msg = jsonObject.getString("msg");
            // Outcomes by code. Code 0 shows the notifier, with a toast first only when type is 1.
            // Codes 101 and 104 go to onUpgradeError with the encrypted strings. Code 118 shows a
            // toast and calls checkLogout. Any other code shows a toast only when type is 1; for
            // example, code 205 with type 0 does nothing.
            if (code == 0) {
                if (type == 1) {
                    ToastHelper.toast(this.owner.activity, NeoLanguageData.getInstance().getString("Neo_update_title") + " " + msg);
                }
                // The notifier is created here only if no instance exists yet; later successes
                // reuse it.
                if (UpgradeNotifier.instance == null) {
                    UpgradeNotifier.instance = new UpgradeNotifier();
                }
                UpgradeNotifier.instance.show();
                return;
            } else if (code == 101) {
                UpgradeDialog.onUpgradeError(this.owner, this.username, this.password, code, "upgradeHttp error code:" + code + " , msg" + msg, dataEncrypt, keyEncrypt);
                return;
            } else if (code == 104) {
                // For code 104, getTimes(true) is called again before the error is reported; its
                // return value is discarded.
                NeoUtils.getTimes(true);
                UpgradeDialog.onUpgradeError(this.owner, this.username, this.password, code, "upgradeHttp error code:" + code + " , msg" + msg, dataEncrypt, keyEncrypt);
                return;
            } else if (code == 118) {
                ToastHelper.toast(this.owner.activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
                return;
            } else if (type == 1) {
                ToastHelper.toast(this.owner.activity, "code:" + code + " , msg" + msg);
                return;
            } else {
                return;
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("upgradeHttp", "upgradeHttp SocketTimeoutException:", e.getLocalizedMessage());
            UpgradeDialog.onUpgradeError(this.owner, this.username, this.password, 1900001, "upgradeHttp SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e2) {
            NeoLog.e("upgradeHttp", "upgradeHttp Exception:", e2.getLocalizedMessage());
            UpgradeDialog.onUpgradeError(this.owner, this.username, this.password, 1902005, "upgradeHttp Exception:" + e2.getMessage(), "", "");
        }
    }
}
