/*
 * Requests invite-list data for the logged-in account on a server and delivers it as a string to
 * an InvitePeopleCallBack on the UI thread. The payload and plain fields are built as in the other
 * invite tasks. A zero reply code yields the decoded data. Every failure, whether a server code, a
 * timeout or an exception, goes through InviteManager.reCheckListData. Context and UI posts both
 * come from manager.activity.
 */
package invite.task;

import app.shield.download.SignatureUtil;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviterListTask implements Runnable {
    public final InviteManager manager;
    public final GameData gameData;
    public final InvitePeopleCallBack callback;

    public InviterListTask(final InviteManager manager, final GameData gameData, final InvitePeopleCallBack callback) {
        this.manager = manager;
        this.gameData = gameData;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(this.manager.activity);
            // Unlike the add and charge paths, a zero timestamp is not checked and is sent as is.
            final long times = NeoUtils.getTimes(true);
            final Map<String, Object> map = new HashMap<>();
            map.put("hashValue", SignatureUtil.getHashValue(this.manager.activity));
            map.put("md5Value", SignatureUtil.getMd5Value(this.manager.activity));
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("account", userInfo.getAccount());
            map.put("serverId", this.gameData.getServerId());
            // serverId comes from the gameData passed in, but roleId from NeoManager's game data,
            // so the two can describe different roles.
            map.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
            map.put("timestamp", times);
            final String json = NeoUtils.getJson(map);
            final String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            final String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            final String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            final String rsa = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // The cleared map carries opId, gameId, account, serverId and data; roleId and
            // timestamp travel only inside data.
            map.clear();
            map.put("opId", NeoData.getInstance().getOpId());
            map.put("gameId", NeoData.getInstance().getGameId());
            map.put("account", userInfo.getAccount());
            map.put("serverId", this.gameData.getServerId());
            map.put("data", data);
            final HttpResult httpResult = new HttpResult();
            final String result = httpResult.dataPost(NeoUrl.getInvListUrl(), map, data, rsa);
            NeoLog.i("inviterList", "inviterList result:", result);
            final JSONObject jsonObject = new JSONObject(result);
            final int code = jsonObject.getInt("code");
            final String msg = jsonObject.getString("msg");
            if (code == 0) {
                NeoLog.i("inviterList", "inviterList result onSuccess!", "");
                final String encryptedData = jsonObject.getString("data");
                String listData = "";
                // A value longer than three characters is decoded with the request's secret and
                // iv; shorter ones leave the list as "", which onSuccess still receives.
                if (encryptedData.length() > 3) {
                    listData = NeoUtils.decryptFromBase64(encryptedData, secret, iv).replaceAll("\r\n|\r|\n", "");
                } else {
                    NeoLog.i("inviterList", "inviterList result onSuccess   data is null !", "");
                }
                // Copied into a final local so the anonymous Runnable can capture it, since
                // listData is reassigned and cannot be.
                final String list = listData;
                this.manager.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InviterListTask.this.callback.onSuccess(list);
                    }
                });
            } else {
                // The server's code is kept, and the request's data and rsa are passed along. For
                // code 3 and msg "bad" the message reads "inviterList error code:3 , msgbad".
                InviteManager.reCheckListData(this.manager, this.callback, this.gameData, code, "inviterList error code:" + code + " , msg" + msg, data, rsa);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("inviterList", "inviterList SocketTimeoutException:", e.getLocalizedMessage());
            // Timeouts report 1900001 with empty data and rsa.
            InviteManager.reCheckListData(this.manager, this.callback, this.gameData, 1900001, "inviterList SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("inviterList", "inviterList Exception:", e.getLocalizedMessage());
            // Other failures, including JSON parse errors or a null userInfo, report 1902020.
            InviteManager.reCheckListData(this.manager, this.callback, this.gameData, 1902020, "inviterList Exception:" + e.getMessage(), "", "");
        }
    }
}
