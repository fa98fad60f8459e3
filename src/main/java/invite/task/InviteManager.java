/*
 * Runs the invite-charge request and gives the invite tasks their shared Activity and error
 * reporting. inviterCharge records the current Activity, then on a worker thread builds a payload,
 * posts it and turns the JSON reply into onSuccess or an error. Every charge failure goes through
 * reCheckChargeData, and the add and list tasks use the sibling reCheck helpers, so those errors
 * reach callbacks via runOnUiThread on the activity field. That field is the manager's only
 * instance state.
 */
package invite.task;

import android.app.Activity;

import app.shield.download.SignatureUtil;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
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

public class InviteManager {
    /**
     * Created on the first getInstance call and handed back on every later call.
     */
    public static InviteManager instance;
    /**
     * inviterCharge assigns this field. The tasks and the reCheck helpers dereference it, so it
     * must be set before any of them runs.
     */
    public Activity activity;

    // The reCheck methods only log and report the error to the callback on the UI thread.
    public static void reCheckAddData(final InviteManager manager, final String str, final InviteCallBack callBack, final GameData gameData, final int code, final String msg, final String data, final String rsa) {
        NeoLog.i("reCheckInviterAddData", "reCheck inviterCode########", "");
        manager.activity.runOnUiThread(new InviteErrorTask(manager, callBack, code, msg));
    }

    public static void reCheckListData(final InviteManager manager, final InvitePeopleCallBack callBack, final GameData gameData, final int code, final String msg, final String data, final String rsa) {
        NeoLog.i("inviterList", "reCheck inviterList########", "");
        manager.activity.runOnUiThread(new InvitePeopleErrorTask(manager, callBack, code, msg));
    }

    public static void reCheckChargeData(final InviteManager manager, final InviteChargeCallBack callBack, final int type, final GameData gameData, final int code, final String msg, final String data, final String rsa, final String claimId) {
        NeoLog.i("recharge", "reCheck inviterCharge########", "");
        manager.activity.runOnUiThread(new InviteChargeErrorTask(manager, callBack, code, msg));
    }

    public static InviteManager getInstance() {
        // A null check is the only test, so setting instance back to null makes the next call
        // build a fresh manager whose activity is unset.
        if (InviteManager.instance == null) {
            InviteManager.instance = new InviteManager();
        }
        return InviteManager.instance;
    }

    /**
     * Returns at once; the outcome arrives later on the UI thread as onSuccess, or as onError
     * through reCheckChargeData. type travels both inside data and in plain form; claimId only
     * inside data.
     */
    public final void inviterCharge(final InviteChargeCallBack callback, final int type, final GameData gameData, final String claimId) {
        NeoLog.i("charge", "android to inviterCharge type:", String.valueOf(type));
        // Assigned on the caller's thread before the worker starts; a later call overwrites it for
        // every task and UI post that uses this manager.
        this.activity = NeoManager.getInstance().getContext();
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If this yields null, the getAccount call below throws and the generic catch
                    // reports 1902020.
                    final UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(InviteManager.this.activity);
                    final long times = NeoUtils.getTimes(true);
                    // A zero timestamp stops the request before any network work, and the callback
                    // gets 1900006.
                    if (times == 0L) {
                        reCheckChargeData(InviteManager.this, callback, type, gameData, 1900006, "inviterCharge timeStamp error:getTimestamp is null", "", "", claimId);
                        return;
                    }
                    // The full payload, with the signature values, claimId and timestamp, is
                    // serialized to JSON; only the NeoUtils.getData result of that JSON is sent.
                    Map<String, Object> map = new HashMap<>();
                    map.put("hashValue", SignatureUtil.getHashValue(InviteManager.this.activity));
                    map.put("md5Value", SignatureUtil.getMd5Value(InviteManager.this.activity));
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("account", userInfo.getAccount());
                    map.put("serverId", gameData.getServerId());
                    map.put("roleId", gameData.getRoleId());
                    map.put("claimId", claimId);
                    map.put("type", type);
                    map.put("timestamp", times);
                    String json = NeoUtils.getJson(map);
                    // CRLF, CR and LF are stripped from the secret, iv and both derived strings,
                    // so no line break reaches the request.
                    final String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    final String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    final String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // Computed over iv followed by secret, in that order, with the configured
                    // public key, and passed to dataPost beside data.
                    final String rsa = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // The plain map omits hashValue, md5Value, claimId and timestamp, which appear
                    // only inside data.
                    map = new HashMap<>();
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("account", userInfo.getAccount());
                    map.put("serverId", gameData.getServerId());
                    map.put("roleId", gameData.getRoleId());
                    map.put("type", type);
                    map.put("data", data);
                    HttpResult httpResult = new HttpResult();
                    String result = httpResult.dataPost(NeoUrl.getInvCHargeUrl(), map, data, rsa);
                    NeoLog.i("charge", "inviterCharge result:", result);
                    // A reply that is not JSON, or lacks an int code or a string msg, throws and
                    // ends in the generic catch with 1902020.
                    final JSONObject jsonObject = new JSONObject(result);
                    final int code = jsonObject.getInt("code");
                    final String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        NeoLog.i("charge", "inviterCharge result onSuccess!", "");
                        InviteManager.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    } else {
                        // The server's code is kept; for code 5 and msg "x" the message reads
                        // "inviterCharge error code:5 , msgx".
                        InviteManager.reCheckChargeData(InviteManager.this, callback, type, gameData, code, "inviterCharge error code:" + code + " , msg" + msg, data, rsa, claimId);
                    }

                } catch (SocketTimeoutException e) {
                    // SocketTimeoutException must be caught before Exception, since the reverse
                    // order does not compile; timeouts report 1900001.
                    NeoLog.e("charge", "inviterCharge SocketTimeoutException:", e.getLocalizedMessage());
                    InviteManager.reCheckChargeData(InviteManager.this, callback, type, gameData, 1900001, "inviterCharge SocketTimeoutException:" + e.getMessage(), "", "", claimId);
                } catch (Exception e) {
                    NeoLog.e("charge", "inviterCharge Exception:", e.getLocalizedMessage());
                    InviteManager.reCheckChargeData(InviteManager.this, callback, type, gameData, 1902020, "inviterCharge Exception:" + e.getMessage(), "", "", claimId);
                }
            }
        });
    }
}
