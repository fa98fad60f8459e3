/*
 * Fetches the server list with a plain GET and still sends the request, with an empty account,
 * when the login lookup fails. Code 0 responses pass through a game-maintenance check, then
 * per-server status and opening-time checks. Blocked cases show a toast and blank "data" before
 * handing the JSON to owner.onServerListSuccess, so these cases reach the success path rather than
 * a failure. Failures split on serverId: with a specific serverId they go straight to
 * owner.serversListFail. With an empty one they go to ServersManager.reportServerHttp along with
 * every request field.
 */
package app.server.http;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import gameinfo.case_.try_.SdkInitializer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields hold the query values exactly as given, while extraParam and callback are never sent
 * and only travel through to the owner's result methods.
 */
public class ServerListTask implements Runnable {
    public final String serverId;
    public final String utcIdentifier;
    public final String columns;
    public final String type;
    public final String pageNum;
    public final String limit;
    public final String extraParam;
    public final ServersCallBack callback;
    public final ServersManager owner;

    public ServerListTask(final ServersManager owner, final String serverId, final String utcIdentifier, final String columns,
                          final String type, final String pageNum, final String limit, final String extraParam,
                          final ServersCallBack callback) {
        this.owner = owner;
        this.serverId = serverId;
        this.utcIdentifier = utcIdentifier;
        this.columns = columns;
        this.type = type;
        this.pageNum = pageNum;
        this.limit = limit;
        this.extraParam = extraParam;
        this.callback = callback;
    }

    @Override
    public void run() {
        // mTime is the distance to the server's first opening time and is set only in the
        // opening-time check below.
        UserInfo userInfo = null;
        long mTime;
        try {
            // The lookup has its own try so that its failure is logged and swallowed instead of
            // reaching the outer catch and aborting the request.
            try {
                userInfo = LoginManager.getInstance().getUserLoginInfo(owner.activity);
            } catch (Exception e) {
                NeoLog.e("getServerHttp", "android getServerHttp#######info Exception:", e.getMessage());
                userInfo = null;
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            if (userInfo != null) {
                params.put("account", userInfo.getAccount());
            } else {
                params.put("account", "");
            }
            params.put("serverId", serverId);
            params.put("utcIdentifier", utcIdentifier);
            params.put("columns", columns);
            params.put("type", type);
            params.put("pageNum", pageNum);
            params.put("limit", limit);
            // isTest is filled from SdkInitializer's loginChannel and version from its version
            // field.
            params.put("isTest", SdkInitializer.getInstance().loginChannel);
            params.put("version", SdkInitializer.getInstance().version);
            // Unlike LevelUpTask and MyServersTask, this is a plain GET, with no timestamp, no
            // encoded data and no rka.
            String rest = new HttpResult().doGet(NeoUrl.serverList(), params);
            NeoLog.i("getServerHttp", "getServerHttp result:", rest);
            JSONObject restJson = new JSONObject(rest);
            // The numeric code is turned into a string and compared as text below, then converted
            // back with Integer.valueOf for the owner. A missing code throws JSONException and
            // takes the 1902017 path.
            String code = restJson.getInt("code") + "";
            String msg = restJson.getString("msg");
            if ("0".equals(code)) {
                // game_status is read only on code 0, and a value of 0 blocks every server
                // whatever serverId was asked for.
                int game_status = restJson.getInt("game_status");
                if (game_status == 0) {
                    NeoLog.i("getServerHttp", "status:The game is under maintenance, please try later！", "");
                    ToastHelper.toast(owner.activity, "The game is under maintenance, please try later!");
                    // Blocked responses replace the data array with an empty string and still go
                    // through onServerListSuccess, so the consumer receives JSON whose data is "".
                    restJson.put("data", "");
                    rest = restJson.toString();
                    owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                    return;
                }
                // With no serverId the whole list passes through unchecked. Status and opening
                // time are checked only when one server was asked for, and then only on the
                // array's first element.
                if (TextUtils.isEmpty(serverId)) {
                    owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                } else {
                    JSONArray jsonArray = restJson.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        JSONObject localTmpJsonObject = jsonArray.getJSONObject(0);
                        int status = localTmpJsonObject.getInt("status");

                        // status=4 表示服务器维护
                        if (status == 4) {
                            NeoLog.i("getServerHttp", "status:The server is under maintenance and the server is not opened!", "");
                            ToastHelper.toast(owner.activity, "The server is under maintenance and the server is not opened!");
                            restJson.put("data", "");
                            rest = restJson.toString();
                            owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                            return;
                        }

                        // A first_opentime of 0 skips the countdown and returns the response
                        // unchanged.
                        long firstOpenTime = localTmpJsonObject.getLong("first_opentime");


                        if (firstOpenTime == 0) {
                            owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                        } else {
                            // mTime is the opening time minus NeoUtils.getTimes(false), and the
                            // formatting below treats it as seconds. Zero or negative lets the
                            // response through unchanged.
                            mTime = firstOpenTime - NeoUtils.getTimes(false);
                            if (mTime > 0) {
                                // server not open yet: show a countdown and return empty data
                                String message = "";
                                try {
                                    NeoLog.e("getServerHttp", "Server opens mTime:" + mTime, "");
                                    String dayStr = "";
                                    String hourStr = "";
                                    String minStr = "";
                                    // Example with mTime = 90061: days 90061 / 86400 = 1, hours
                                    // 3661 / 3600 = 1, minutes 61 / 60 = 1 and seconds 90061 % 60
                                    // = 1, giving "Server opens in 1 d 1 h 1 min 1 seconds". Below
                                    // 60, such as 45, only "Server opens in 45 seconds" remains.
                                    if (mTime > 60 * 60 * 24) {
                                        dayStr = (int) Math.floor(mTime / (60 * 60 * 24)) + " d ";
                                    }
                                    if (mTime > 3600) {
                                        hourStr = (int) Math.floor(mTime % (60 * 60 * 24) / 3600) + " h ";
                                    }
                                    if (mTime >= 60) {
                                        minStr = (int) Math.floor(mTime % (60 * 60 * 24) % 3600 / 60) + " min ";
                                    }
                                    if (mTime > 0) {
                                        message = "Server opens in " + dayStr + hourStr + minStr + (int) Math.floor(mTime % 60) + " seconds";
                                    }
                                } catch (Exception e) {
                                    // If formatting throws, each stack frame is logged and a
                                    // seconds-only message replaces the breakdown, so a toast is
                                    // still shown.
                                    for (final StackTraceElement ste : e.getStackTrace()) {
                                        NeoLog.e("getServerHttp", "Server opens NException:" + ste, "");
                                    }
                                    message = String.format("Server opens in %d seconds", mTime);
                                }
                                if (!TextUtils.isEmpty(message)) {
                                    final String toastMessage = message;
                                    // message is copied into the final toastMessage because it is
                                    // reassigned above, and the anonymous Runnable can only
                                    // capture effectively final locals.
                                    ThreadUtil.runInUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastHelper.toast(owner.activity, toastMessage);
                                        }
                                    });
                                }
                                // As with maintenance, a server that is not open yet yields
                                // blanked data through the success path.
                                restJson.put("data", "");
                                rest = restJson.toString();
                                owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                            } else {
                                owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                            }

                        }
                    } else {
                        owner.onServerListSuccess(rest, extraParam, limit, serverId, callback);
                    }
                }
            } else if ("101".equals(code)) {
                // For code 101 the outcome depends on serverId: a specific server fails straight
                // to serversListFail, while a list request goes to reportServerHttp with every
                // request field.
                if (!TextUtils.isEmpty(serverId)) {
                    owner.serversListFail(Integer.valueOf(code), msg, callback);
                } else {
                    ServersManager.reportServerHttp(owner, serverId, utcIdentifier, type, pageNum, limit, columns, Integer.valueOf(code), "getServerHttp error code:" + code + " , msg" + msg, extraParam, callback);
                }
            } else {
                // Any other non-zero code fails immediately, whatever the serverId.
                owner.serversListFail(Integer.valueOf(code), msg, callback);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("getServerHttp", "getServerHttp SocketTimeoutException:", e.getLocalizedMessage());
            if (!TextUtils.isEmpty(serverId)) {
                owner.serversListFail(1900001, "getServerHttp SocketTimeoutException:" + e.getMessage(), callback);
            } else {
                ServersManager.reportServerHttp(owner, serverId, utcIdentifier, type, pageNum, limit, columns, 1900001, "getServerHttp SocketTimeoutException:" + e.getMessage(), extraParam, callback);
            }
        } catch (Exception e) {
            NeoLog.e("getServerHttp", "getServerHttp Exception:", e.getLocalizedMessage());
            if (!TextUtils.isEmpty(serverId)) {
                owner.serversListFail(1902017, "getServerHttp Exception:" + e.getMessage(), callback);
            } else {
                ServersManager.reportServerHttp(owner, serverId, utcIdentifier, type, pageNum, limit, columns, 1902017, "getServerHttp Exception:" + e.getMessage(), extraParam, callback);
            }
        }
    }
}
