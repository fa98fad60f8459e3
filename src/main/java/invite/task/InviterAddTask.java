/*
 * Sends an invite code for the logged-in account and current role, then reports the outcome on the
 * UI thread. It builds a full payload with signature values and a timestamp, turns it into data
 * and rsa through NeoUtils, and posts data together with plain identifying fields. A zero reply
 * code calls onSuccess, and any other server code calls onError directly. A zero timestamp and
 * thrown exceptions go through InviteManager.reCheckAddData. All context lookups and UI posts use
 * manager.activity.
 */
package invite.task;

import app.shield.download.SignatureUtil;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviterAddTask implements Runnable {
    public final InviteManager manager;
    public final String inviteCode;
    public final InviteCallBack callback;
    public final GameData gameData;

    public InviterAddTask(final InviteManager manager, final String inviteCode, final InviteCallBack callback, final GameData gameData) {
        this.manager = manager;
        this.inviteCode = inviteCode;
        this.callback = callback;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        try {
            final UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(this.manager.activity);
            final long times = NeoUtils.getTimes(true);
            // Zero means no timestamp was obtained; the task stops here and reports 1900006
            // without contacting the server.
            if (times == 0L) {
                InviteManager.reCheckAddData(this.manager, this.inviteCode, this.callback, this.gameData, 1900006, "inviterAddData timeStamp error:getTimestamp is null", "", "");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtil.getHashValue(this.manager.activity));
            map.put("md5Value", SignatureUtil.getMd5Value(this.manager.activity));
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("account", userInfo.getAccount());
            // The code is not checked here; it is sent as given, both inside data and in plain
            // form.
            map.put("inviteCode", this.inviteCode);
            map.put("serverId", this.gameData.getServerId());
            map.put("roleId", this.gameData.getRoleId());
            map.put("timestamp", times);
            String json = NeoUtils.getJson(map);
            final String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            final String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            final String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            final String rsa = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // A fresh map holds the plain fields; the signature values and timestamp are sent only
            // inside data.
            map = new HashMap<>();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("account", userInfo.getAccount());
            map.put("inviteCode", this.inviteCode);
            map.put("serverId", this.gameData.getServerId());
            map.put("roleId", this.gameData.getRoleId());
            map.put("data", data);
            final HttpResult httpResult = new HttpResult();
            final String result = httpResult.dataPost(NeoUrl.getInvCodeUrl(), map, data, rsa);
            NeoLog.i("inviterAddData", "inviterAddData result:", result);
            // A non-JSON reply, or a missing code or msg, throws and lands in the generic catch
            // with 1902019.
            final JSONObject jsonObject = new JSONObject(result);
            final int code = jsonObject.getInt("code");
            final String msg = jsonObject.getString("msg");
            if (code == 0) {
                NeoLog.i("inviterAddData", "inviterAddData result onSuccess!", "");
                this.manager.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InviterAddTask.this.callback.onSuccess();
                    }
                });
            } else {
                // Unlike the timeout and exception paths, a server error goes straight to onError
                // without reCheckAddData, so no reCheck log line is written. code and msg are
                // final locals, so the Runnable can capture them.
                this.manager.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For code 7 and msg "used" this reads "inviterAddData error code:7 ,
                        // msgused".
                        InviterAddTask.this.callback.onError(code, "inviterAddData error code:" + code + " , msg" + msg);
                    }
                });
            }
        } catch (SocketTimeoutException e) {
            // Caught before Exception because SocketTimeoutException is its subclass; reports
            // 1900001.
            NeoLog.e("inviterAddData", "inviterAddData SocketTimeoutException:", e.getLocalizedMessage());
            InviteManager.reCheckAddData(this.manager, this.inviteCode, this.callback, this.gameData, 1900001, "inviterAddData SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("inviterAddData", "inviterAddData Exception:", e.getLocalizedMessage());
            // Any other failure, such as a null userInfo or a parse error, reports 1902019, not
            // the 1902020 used by the list and charge paths.
            InviteManager.reCheckAddData(this.manager, this.inviteCode, this.callback, this.gameData, 1902019, "inviterAddData Exception:" + e.getMessage(), "", "");
        }
    }
}
