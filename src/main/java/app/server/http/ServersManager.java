/*
 * Fetches a game's server list through a throttled, short-lived cache, acts on the result, and
 * sends encrypted requests to delete server or role data. getServersList drops rapid repeat calls,
 * applies test, review and maintenance rules, and builds a cache key. It then replays a cached
 * response or runs a ServerListTask on a worker thread. onServerListSuccess delivers a response,
 * caches it under its key, records identifiers and, for a given server id, updates game data and
 * pings the socket. Most callbacks are posted to the UI thread of the activity that getServersList
 * stores, so it must run first; getInstance supplies the shared instance.
 */
package app.server.http;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import gameinfo.case_.try_.SdkInitializer;
import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器列表管理类
 */
public class ServersManager {

    /**
     * Key of the latest getServersList call; the cache-hit runnables read this field when they
     * run, not when they are posted.
     */
    public String cacheKey;
    /**
     * First item's utc_identifier as a string, set only when a response for type "1" arrives;
     * stays null until then.
     */
    public String utcIdentifier;
    /**
     * Static, so the five-second throttle in getServersList is shared by every ServersManager; 0
     * means no throttled call has been made yet.
     */
    public static long lastServerCallTime = 0;
    /**
     * Response bodies keyed by request key; created on the first cached success in
     * onServerListSuccess, so it is null before that, which allowListRequest checks for.
     */
    public Map<String, String> serverCache;
    /**
     * Holds the numeric pageSize (0 for "all") until a response arrives, then the first item's
     * utc_identifier parsed as an int; both values are reported through logOnClick.
     */
    public int selectedCount = 0; // 纪录当前的utc_identifier
    /**
     * Maintenance end in seconds since the epoch (it is multiplied by 1000 for Date); 0 means not
     * yet loaded from the init result.
     */
    public long maintainTime = 0;
    /**
     * Read by getServersList: 0 together with an init status of "0" blocks the list request; this
     * class never assigns it.
     */
    public int maintainStatus = 0;
    /**
     * Set by each getServersList call and used by the UI-thread posts here except
     * deleteServerData, which uses its own activity; posting before getServersList has run throws
     * NullPointerException.
     */
    public Activity activity;
    /**
     * Time of the last allowListRequest call that recorded a new or expired key; the 3000 ms reuse
     * window is measured from it.
     */
    public long lastCheckTime = 0;
    /**
     * Key recorded together with lastCheckTime; a key that does not match it bypasses the reuse
     * window in allowListRequest.
     */
    public String lastCheckKey = "";
    /**
     * Timeout retry counter for deleteServerData, shared by all calls on this instance; 1 means no
     * retry has happened yet.
     */
    public int retryCount = 1;
    public String[] serverIdArray;

    public static ServersManager instance;

    public ServersManager() {

    }


    /**
     * Lazily creates one shared instance; synchronized so two first callers cannot each build one.
     * The constructor stays public, so separate instances with their own state can still exist.
     */
    public static synchronized ServersManager getInstance() {
        if (instance == null) {
            instance = new ServersManager();
        }
        return instance;
    }

    /**
     * Logs the failure and reports it to callBack's onConnectServerFail on the UI thread.
     */
    public static void logReproductError(ServersManager serversManager, GameData gameData, String request, int code, String msg, ServersCallBack callBack) {
        NeoLog.i("reLevelUpHttp", "reproductHttp########", "");
        NeoLog.e("reLevelUpHttp", "code:" + code + " , msg" + msg, "");
        // Posting needs the manager's activity to be set; the listener then runs on the UI thread
        // after this method has returned.
        serversManager.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onConnectServerFail(code, msg);
            }
        });
    }

    /**
     * Posts onConnectServerSucess to the UI thread of the activity saved by getServersList.
     */
    public void connectServerSucess(final ServersCallBack callBack) {
        NeoLog.i("connectServerSucess", "ServersManager connectServerSucess", "");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onConnectServerSucess();
            }
        });
    }

    /**
     * Reports a my-servers failure: MyServersFailTask runs onMyServersListFail on the UI thread,
     * and the code is also logged as a dc_neo_sdk_server_retuen click event.
     */
    public static void reGetMyServerHttp(ServersManager serversManager, String request, int code, String msg, String column, String extra, ServersCallBack callBack) {
        NeoLog.s("reGetMyServerHttp", "reproductHttp########", "");
        NeoLog.i("myServersListFail", "ServersManager myServersListFail:", msg);
        serversManager.activity.runOnUiThread(new MyServersFailTask(serversManager, callBack, code, msg));
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen", code);
    }

    /**
     * Delegates to serversListFail; only code, msg and callBack are used.
     */
    public static void reportServerHttp(ServersManager serversManager, String type, String pageSize, String column, String urlIdentification, String pId, String serverId, int code, String msg, String requestKey, ServersCallBack callBack) {
        NeoLog.s("reServerHttp", "reproductHttp########", "");
        serversManager.serversListFail(code, msg, callBack);
    }

    /**
     * 获取游戏服务器列表
     *
     * @param pActivity          当前的activity
     * @param column             字段名
     * @param serverListListener 回调
     */
    public void getServersList(Activity pActivity, String type, String pageSize, String column, String pId, String pServerId, String pURLIdentification, ServersCallBack serverListListener) {

        /**
         * 取消服务器列表接口第一次直接调用加上5s限制
         */
        activity = pActivity;
        // Only calls with a non-empty type are throttled. Example: a call at 10,000 ms stores that
        // time; one at 13,000 ms is within 5000 ms and is dropped without moving the stamp, so a
        // call at 15,001 ms passes and becomes the new stamp.
        if (!TextUtils.isEmpty(type)) {
            NeoLog.s("onCheck", " onCheck: call serverId list!", "");
            long iCurrentTime = System.currentTimeMillis();
            long iCheckTime = lastServerCallTime;
            boolean isQuicklyClick = false;
            if (lastServerCallTime == 0) {
                lastServerCallTime = iCurrentTime;
            } else {
                if (iCheckTime != 0 && (iCurrentTime - iCheckTime <= 5000)) {
                    isQuicklyClick = true;
                    NeoLog.w("onCheck", " onCheck: call serverId list in 5 seconds!", "");
                } else {
                    lastServerCallTime = iCurrentTime;
                }
            }
            // A dropped call only writes a log entry; the listener gets no callback at all.
            if (isQuicklyClick) {

                Collections.getInstance().saveLog(activity, 4, "2", "", NeoUtils.getErrorMsg(-1, "call serverId list in 5 seconds!"), "getServersList-serverId");
                return;
            }
        }

        // In test server mode the request carries an empty serverId, which also means it can never
        // match the "1" cache bypass below.
        String serverId = "";
        if (!NeoData.getInstance().isTestServerMode()) {
            serverId = pServerId;
        }
        String urlIdentification = pURLIdentification;
        if (NeoManager.getInstance().isReview()) {
            urlIdentification = "2";
            NeoLog.i("getServersList", "getServersList isReview to type:" + urlIdentification, "");
        }

        // pageSize "all" maps to 0; any other non-empty value must parse as an int, since
        // Integer.valueOf throws NumberFormatException outside any try here. An empty pageSize
        // leaves selectedCount unchanged.
        if (!TextUtils.isEmpty(pageSize) && pageSize.equals("all")) {
            selectedCount = 0;
        } else if (!TextUtils.isEmpty(pageSize)) {
            selectedCount = Integer.valueOf(pageSize);
        }
        NeoUtils.logOnClick("dc_neo_sdk_server_call", selectedCount);

        // server_id is always appended. When type is empty and the game id is not "181", the
        // socket columns are stripped, e.g. "server_name|socket_domain|socket_port" becomes
        // "server_name|socket_domain|socket_port|server_id" and then "server_name|server_id"; only
        // a column followed by "|" is removed.
        String column_server_id = column + "|" + "server_id";
        if (TextUtils.isEmpty(type) && !NeoData.getInstance().getGameId().equals("181")) {
            NeoLog.i("getServersList", "getServersList to column", "");
            column_server_id = column_server_id.replace("socket_domain" + "|", "");
            column_server_id = column_server_id.replace("socket_port" + "|", "");
        }

        // Exceptions anywhere in the maintenance check are only logged and the request continues,
        // so a missing init result does not block the list.
        try {
            NeoLog.i("getServersList", "getServersList  mStatus:", String.valueOf(maintainStatus));
            // Init status "0" with maintainStatus 0 counts as maintenance: details are requested
            // through a ServersManagerRef, a maintenance toast is shown and no list is requested.
            if (maintainStatus == 0 && "0".equals(String.valueOf(SdkInitializer.getInstance().initResult.get("status")))) {
                NeoUtils.getMaintainTime(activity, new ServersManagerRef(this));
                NeoLog.i("getServersList", "The server has been maintained,please try later!", "");
                ToastHelper.toast(activity, NeoLanguageData.getInstance().getString("Neo_game_maintenance"));
                return;
            } else {
                // mMaintainTime=0时，需将init接口返回的time传给maintain_time
                if (maintainTime == 0) {
                    // A missing maintain_time becomes "0"; a non-numeric one makes Long.valueOf
                    // throw, which the outer catch logs before the request goes ahead.
                    Long mTime = Long.valueOf(SdkInitializer.getInstance().initResult.get("maintain_time") == null ? "0" : "" + SdkInitializer.getInstance().initResult.get("maintain_time"));
                    maintainTime = mTime;
                }
                if (maintainTime == 0) {
                    NeoLog.i("getServersList", "maintainTime = =0 ", "");
                } else {
                    NeoLog.i("getServersList", "maintainTime !=0  maintainTime:", String.valueOf(maintainTime));
                    Long mCurrentTime = Long.valueOf(NeoUtils.getTimes(false));
                    // 维护时间早于当前时间，表示已开服
                    if (maintainTime < mCurrentTime) {
                        NeoLog.i("getServersList", "Service open！", "");
                    } else {
                        // 相差秒数
                        Long mTimeDifference = maintainTime - mCurrentTime;
                        String mCStr = "0";
                        try {
                            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss");
                            String mMaintainTime = mSimpleDateFormat.format(new Date(maintainTime * 1000));
                            NeoLog.i("getServersList", "Service open time:", String.valueOf(mTimeDifference));
                            // Countdown pieces use long division of the difference in seconds.
                            // Example: 90061 s gives 1 d (90061/86400), 1 h (3661/3600), 1 min
                            // (61/60) and 1 second, toasted as "Server opens in 1 d 1 h 1 min 1
                            // seconds". Days and hours appear only above 86400 and 3600 seconds,
                            // minutes from 60 seconds.
                            String day = mTimeDifference > 86400 ? (int) (Math.floor(mTimeDifference / 86400)) + " d " : "";
                            String hour = mTimeDifference > 3600 ? (int) (Math.floor((mTimeDifference % 86400) / 3600)) + " h " : "";
                            String minue = mTimeDifference < 60 ? "" : (int) (Math.floor(((mTimeDifference % 86400) % 3600) / 60)) + " min ";
                            if (mTimeDifference > 0) {
                                mCStr = "Server opens in " + day + hour + minue + (int) Math.floor(mTimeDifference % 60) + " seconds";
                            } else {
                                mCStr = "Server opens in " + day + hour + minue;
                            }
                        } catch (Exception e) {
                            // If formatting fails, the plain seconds count is shown instead.
                            mCStr = String.format("Server opens in %d seconds", mTimeDifference);
                        }
                        if (!TextUtils.isEmpty(mCStr)) {
                            ToastHelper.toast(activity, mCStr);
                        }
                        NeoUtils.getMaintainTime(activity, new ServersManagerRef(this));
                        NeoLog.i("getServersList", "str=", mCStr);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            NeoLog.e("getServersList", "Exception:", e.getLocalizedMessage());
        }

        // Every parameter that shapes the request goes into the key, so requests differing in any
        // of them are cached apart; e.g. type "1", pageSize "10", columns "server_name|server_id",
        // pId "7", serverId "3", identification "1" give
        // "110server_name|server_id|utc_identifier|first_opentime|status731".
        cacheKey = type + pageSize + column_server_id + "|utc_identifier|first_opentime|status" + pId + serverId + urlIdentification;

        if (NeoData.getInstance().isServerJsonMode()) {
            // With a local server JSON configured and no type, the list comes from that JSON with
            // every socket_domain blanked, delivered synchronously on the calling thread rather
            // than posted; if parsing fails, the stack trace is printed and no callback follows.
            if (TextUtils.isEmpty(type)) {
                String jsonServers = NeoData.getInstance().getServerJson();
                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(jsonServers);
                    JSONArray jsonDatas = jsonResponse.getJSONArray("data");
                    for (int i = 0; i < jsonDatas.length(); i++) {
                        JSONObject jsonObject = jsonDatas.getJSONObject(i);
                        jsonObject.put("socket_domain", "");
                    }
                    jsonResponse.put("data", jsonDatas);

                    serverListListener.onServersListSuccess(jsonResponse.toString());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Server id "1" always skips the cache; a cache hit is replayed on the UI thread
                // without a network call.
                if (!allowListRequest(cacheKey) && !serverId.equals("1")) {
                    NeoLog.i("getServersList", "serverMap data：", serverCache.get(cacheKey));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            serverListListener.onServersListSuccess(serverCache.get(cacheKey));
                        }
                    });
                    return;
                }
                String column_socket = column_server_id + "|utc_identifier|first_opentime|status";
                // An offline device only gets a toast; the request is still started.
                if (!NeoUtils.isNetworkConnected(activity)) {
                    ToastHelper.toast(activity, "poor network connection");
                }
                // The key is copied so the background task keeps the key of this call even after a
                // later call changes cacheKey.
                final String mRequestKey = cacheKey;
                NeoLog.s("getServerHttp", "android getServerHttp########", "");
                ThreadUtil.runInSubThread(new ServerListTask(this, type, pageSize, column_socket, urlIdentification, pId, serverId, mRequestKey, serverListListener));
            }
        } else {
            // Same cache check and request as the JSON-mode branch above, applied here to every
            // type.
            if (!allowListRequest(cacheKey) && !serverId.equals("1")) {
                NeoLog.i("getServersList", "serverMap data：", serverCache.get(cacheKey));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        serverListListener.onServersListSuccess(serverCache.get(cacheKey));
                    }
                });
            } else {
                String column_socket = column_server_id + "|utc_identifier|first_opentime|status";
                if (!NeoUtils.isNetworkConnected(activity)) {
                    ToastHelper.toast(activity, "poor network connection");
                }
                final String mRequestKey = cacheKey;
                NeoLog.s("getServerHttp", "android getServerHttp########", "");
                ThreadUtil.runInSubThread(new ServerListTask(this, type, pageSize, column_socket, urlIdentification, pId, serverId, mRequestKey, serverListListener));
            }
        }
    }


    /**
     * Handles a fetched response. It posts the response, or a locally filtered list in test server
     * mode, to the listener, then parses it again to record identifiers and cache it. For a given
     * server id it also sets the game's server and pings its socket. Each parse step has its own
     * try, so a failure only skips that step, while the returns below end the method before the
     * later steps.
     */
    public void onServerListSuccess(String pResponseInfo, final String mRequestKey, String type, String pServerId, final ServersCallBack serverListListener) {
        NeoLog.i("serverListSuccess", "ServersManager serverListSuccess", pResponseInfo);
        // Holds the text that later steps parse and cache; it is replaced when the locally
        // filtered list is used.
        AtomicReference<String> callbackStr = new AtomicReference<>(pResponseInfo);
        if (NeoData.getInstance().isTestServerMode()) {
            try {
                JSONObject jsonObject = new JSONObject(pResponseInfo);
                // In test server mode an empty data array, or an unparsable response, is replaced
                // by the configured server JSON narrowed to pServerId; filterServerList posts that
                // itself, so at most one success callback is made.
                if (jsonObject.getJSONArray("data") != null && jsonObject.getJSONArray("data").length() == 0) {
                    callbackStr.set(filterServerList(serverListListener, pServerId, callbackStr.get()));
                } else {
                    activity.runOnUiThread(() -> serverListListener.onServersListSuccess(pResponseInfo));
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbackStr.set(filterServerList(serverListListener, pServerId, callbackStr.get()));
            }
        } else {
            activity.runOnUiThread(() -> serverListListener.onServersListSuccess(pResponseInfo));
        }

        NeoLog.i("serverListSuccess", "ServersManager serverListSuccess limit", type);
        try {
            JSONObject idJson = new JSONObject(callbackStr.get());
            // An array sets selectedCount from the first item's utc_identifier; an empty array
            // throws on getJSONObject(0) and is only logged. A string data value ends the method
            // here, skipping caching, update checks and socket setup.
            if (idJson.get("data") instanceof JSONArray) {
                JSONArray data = idJson.getJSONArray("data");
                JSONObject firstItem = data.getJSONObject(0);
                selectedCount = Integer.valueOf(firstItem.getString("utc_identifier"));
                NeoUtils.logOnClick("dc_neo_sdk_server_retuen", selectedCount);
                NeoLog.i("serverListSuccess", "ServersManager dc_neo_sdk_server_retuen utc_identifier:", utcIdentifier);
            } else if (idJson.get("data") instanceof String) {
                return;
            }
        } catch (Exception e) {
            NeoLog.e("serverListSuccess", "ServersManager utc_identifier josn Exception", e.getLocalizedMessage());
        }

        if (!TextUtils.isEmpty(mRequestKey)) {
            final String finalCallbackStr = callbackStr.get();
            if (serverCache == null) {
                serverCache = new HashMap<>();
            }
            NeoLog.i("saveList", "saveList：", mRequestKey);
            // The entry is stored under the originating request's key, and RemovePendingTask is
            // scheduled with that key 6000 ms later.
            serverCache.put(mRequestKey, finalCallbackStr);
            Runnable runnable = new RemovePendingTask(this, mRequestKey);
            ThreadUtil.runPostDelayed(runnable, 6 * 1000);
        }
        // type must not be null here, since equals is called on it; only type "1" records
        // utcIdentifier.
        if (type.equals("1")) {
            try {
                JSONObject idJson = new JSONObject(callbackStr.get());
                JSONArray data = idJson.getJSONArray("data");
                JSONObject firstItem = data.getJSONObject(0);
                utcIdentifier = String.valueOf(firstItem.getString("utc_identifier"));
                NeoLog.i("serverListSuccess", "ServersManager serverListSuccess utc_identifier:", utcIdentifier);
            } catch (Exception e) {
                NeoLog.e("serverListSuccess", "utc_identifier josn Exception", e.getLocalizedMessage());
            }
        }

        // Update and socket handling run only for a non-empty pServerId.
        if (!TextUtils.isEmpty(pServerId)) {
            try {
                JSONObject jsonObject = new JSONObject(callbackStr.get());
                // A missing is_update or url throws and is logged, and the socket step below still
                // runs; is_update 1 shows the update dialog and stops here.
                int is_update = jsonObject.getInt("is_update");
                String updateUrl = jsonObject.getString("url");// 更新url
                NeoLog.i("serverListSuccess", "is_update：" + is_update + " ,updateUrl：" + updateUrl, "");
                if (is_update == 1) {
                    // 需要更新
                    SdkInitializer.getInstance().showUpdateDialog(updateUrl, is_update, null);
                    return;
                }
            } catch (Exception e) {
                NeoLog.e("serverListSuccess", "serverListSuccess error", e.getLocalizedMessage());
            }

            /**
             * socket_domain:服务器socket域名 socket_port:socket端口
             */
            try {
                String socket_domain = "";
                String socket_port = "";
                JSONObject jsonObject = new JSONObject(callbackStr.get());
                // getString on an array returns its JSON text, so an empty array "[]" (2
                // characters) stops here; anything up to 8 characters is treated as no data.
                if (jsonObject.getString("data").length() <= 8) {
                    NeoLog.i("serverListSuccess", "socket_domain data is null , not to set!", "");
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject jsonObject_first = jsonArray.getJSONObject(0);

                socket_domain = jsonObject_first.getString("socket_domain");
                socket_port = jsonObject_first.getString("socket_port");
                String server_id = jsonObject_first.getString("server_id");

                String server_name = jsonObject_first.getString("server_name");
                NeoLog.i("serverListSuccess", "serverListSuccess ########################## setServerData" + pServerId + " , " + server_name, "");
                // GameData and the platform hook change only when the game id is not "181" and the
                // first server has both a socket domain and a port; the ping and server message
                // below run in every case, even with empty values.
                if (!NeoData.getInstance().getGameId().equals("181")) {
                    if (!TextUtils.isEmpty(socket_domain) && !TextUtils.isEmpty(socket_port)) {
                        NeoUtils.logOnClick("dc_neo_sdk_gamedata_service", 0);
                        NeoManager.getInstance().getGameData().setServerId(server_id);
                        NeoManager.getInstance().getGameData().setServerName(server_name);
                        // Throwable is caught here so a platform failure cannot stop the ping
                        // below.
                        try {
                            if (NeoManager.getInstance().getIsOpenPlatform()) {
                                NeoPlatform.getInstance().otherFun(2, new HashMap<>());
                            }
                        } catch (Throwable e) {
                            NeoLog.e("serverListSuccess", "levelUp other Throwable", e.getMessage());
                        }
                    } else {
                        NeoLog.i("serverListSuccess", "181 No need to setServerData ！", "");
                    }
                } else {
                    NeoLog.i("serverListSuccess", "181 No need to setServerData ！", "");
                }

                final String ip = socket_domain;
                final String port = socket_port;
                NeoUtils.toPing(activity, ip, port);
                // The account comes from the stored login info; any exception from it is caught
                // below and only logged.
                NeoUtils.serverMsg(activity, LoginManager.getInstance().getUserLoginInfo(activity).getAccount(), ip, port);
                NeoLog.i("serverListSuccess", "ServersManager serverListSuccess socket_domain:", socket_domain);
            } catch (Exception e) {
                NeoLog.e("serverListSuccess", "socket_domain josn Exception", e.getLocalizedMessage());
            }
        } else {
            NeoLog.e("serverListSuccess", "socket_domain josn serverId is null:", pServerId);
        }
    }

    /**
     * Returns the configured server JSON with its data array reduced to the first item whose
     * server_id equals pServerId, or emptied if none matches, and posts that same text to the
     * listener. Other top-level fields come from a second parse of the configuration, so they stay
     * unchanged. On any exception nothing is posted and pCallbackStr is returned.
     */
    public final String filterServerList(final ServersCallBack serverListListener, String pServerId, String pCallbackStr) {
        String jsonServers = NeoData.getInstance().getServerJson();
        try {
            JSONObject jsonResponse = new JSONObject(jsonServers);
            JSONArray jsonDatas = jsonResponse.getJSONArray("data");
            JSONObject filterJson = null;
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < jsonDatas.length(); i++) {
                if (pServerId.equals(jsonDatas.getJSONObject(i).getString("server_id"))) {
                    filterJson = jsonDatas.getJSONObject(i);
                    break;
                }
            }
            JSONObject jsonObject = new JSONObject(jsonServers);
            if (filterJson != null) {
                newArray.put(filterJson);
            }
            jsonObject.put("data", newArray);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serverListListener.onServersListSuccess(jsonObject.toString());
                }
            });
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pCallbackStr;
    }

    /**
     * Posts the failure on the UI thread, then records it in the Collections log against the
     * server list URL and as a dc_neo_sdk_server_retuen click event.
     */
    public void serversListFail(final int code, final String msg, final ServersCallBack serverListListener) {
        NeoLog.i("serversListFail", "ServersManager ServersListFail:", msg);
        final int sendNo = code;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                serverListListener.onServersListFail(sendNo, msg);
            }
        });
        Collections.getInstance().saveLog(activity, 4, "2", "", NeoUtils.getErrorMsg(sendNo, msg), NeoUrl.serverList());
        NeoUtils.logOnClick("dc_neo_sdk_server_retuen", sendNo);
    }

    /**
     * Returns true when the list must be fetched, false when the cached response for key may be
     * reused. A missing key, a first check, or 3000 ms or more since the last recorded check allow
     * a fetch; the latter two also drop the cached entry. Example: key cached and recorded 1200 ms
     * ago gives false; at 3000 ms it gives true and removes the entry.
     */
    public final boolean allowListRequest(String key) {
        long iCheckTime = System.currentTimeMillis();
        long firstTime = iCheckTime - lastCheckTime;
        // interval only appears in log text; the window itself is isCall, in milliseconds.
        int interval = 3;
        int isCall = 3000;
        NeoLog.e("checkList", "checkList firstTime:" + firstTime + " key:" + key, "");
        if (serverCache == null || !serverCache.containsKey(key)) {
            lastCheckTime = iCheckTime;
            lastCheckKey = key;
            NeoLog.i("checkList", "map not have！", "");
            return true;
        }
        if (lastCheckTime == 0) {
            lastCheckTime = iCheckTime;
            lastCheckKey = key;
            NeoLog.i("checkList", "map has，yes！", "");
            serverCache.remove(key);
            return true;
        }
        if (lastCheckTime != 0 && firstTime >= isCall) {
            lastCheckTime = iCheckTime;
            lastCheckKey = key;
            NeoLog.i("checkList", "map has，but time >" + interval + "!:", "");
            serverCache.remove(key);
            return true;
        }
        // A key that is not a suffix of the last recorded key also allows a fetch, but keeps its
        // cached entry and leaves lastCheckTime and lastCheckKey untouched; a key that is such a
        // suffix counts as the same key.
        if (!lastCheckKey.endsWith(key)) {
            NeoLog.i("checkList", "map has，but key!=，but time <" + interval + "！", "");
            return true;
        }
        NeoLog.i("checkList", "map has，and " + interval + " <" + interval + " ！checkList in" + isCall + " seconds!:", "");
        return false;
    }


    /**
     * 删除角色/游戏基线
     */
    public void deleteServerData(final Activity pActivity, final String pServerId, final String pRoleId, final String pStatus, final String pAccount, final OperateCallBack serverCallBack) {
        // Returns silently, with no callback, only when server id, role id and status are all
        // empty; one non-empty value is enough to send the request.
        if (TextUtils.isEmpty(pServerId) && TextUtils.isEmpty(pRoleId) && TextUtils.isEmpty(pStatus)) {
            NeoLog.e("operateServerData", "serverId or roleId is null!", "");
            return;
        }
        // The request runs on a worker thread; outcomes reach serverCallBack on pActivity's UI
        // thread, except an interrupted retry sleep.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timesTamp = NeoUtils.getTimes(false);
                    Map<String, Object> map = new HashMap<>();
                    // The payload carries the app signature hashes, numeric opId and gameId
                    // (Integer.valueOf throws on non-numeric config, which the generic catch
                    // reports) and a timestamp, serialized by NeoUtils.getJson.
                    map.put("hashValue", SignatureUtil.getHashValue(NeoManager.getInstance().getContext()));
                    map.put("md5Value", SignatureUtil.getMd5Value(NeoManager.getInstance().getContext()));
                    map.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    map.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    map.put("account", pAccount);
                    map.put("serverId", pServerId);
                    map.put("roleId", pRoleId);
                    map.put("timestamp", timesTamp);
                    map.put("status", pStatus);
                    String datastr = NeoUtils.getJson(map);

                    // Line breaks are removed from the secret, iv, payload and key; the payload
                    // goes through NeoUtils.getData with secret and iv, and the key is iv followed
                    // by secret passed through NeoUtils.getRSA with the public key.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(datastr, secret, iv);
                    data = data.replaceAll("\r\n|\r|\n", "");
                    String key = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey());
                    key = key.replaceAll("\r\n|\r|\n", "");

                    // Plain ids are sent next to the encoded payload; dataPost also receives the
                    // payload and key separately.
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    paramMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    paramMap.put("account", pAccount);
                    paramMap.put("serverId", pServerId);
                    paramMap.put("roleId", pRoleId);
                    paramMap.put("data", data);
                    HttpResult httpResult = new HttpResult();
                    String responseStr = httpResult.dataPost(NeoUrl.getdelUrl(), paramMap, data, key);
                    // Any response, successful or not, resets the timeout retry count.
                    retryCount = 1;
                    NeoLog.i("operateServerData", "deleteServerData:", responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    final int code = jsonObject.getInt("code");
                    final String msg = jsonObject.getString("msg");
                    // Only code 0 is success; any other code is passed to onError with the
                    // server's message.
                    if (code == 0) {
                        pActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                serverCallBack.onSuccess();
                            }
                        });
                        NeoLog.i("operateServerData", "deleteServerData success!", "");
                    } else {
                        NeoLog.i("operateServerData", "deleteServerData error!", String.valueOf(code));
                        pActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                serverCallBack.onError(code, msg);
                            }
                        });
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    // 超时后每5秒重试一次，最多5次
                    NeoLog.e("deleteretry", "deleteretry Will try again soon", "");
                    // retryCount is reset to 1 when a response arrives or the retries run out.
                    // Once the five retries (counts 1 to 5) are spent, the timeout is passed to
                    // onError. The 5000 ms sleep blocks this worker thread, and the retry starts a
                    // fresh one.
                    try {
                        if (retryCount < 6) {
                            Thread.sleep(5000);
                            // The recursive call only queues a new worker thread and returns at
                            // once, so retryCount is incremented after the next attempt has
                            // already been scheduled.
                            deleteServerData(pActivity, pServerId, pRoleId, pStatus, pAccount, serverCallBack);
                            NeoLog.e("deleteretry", "deleteretry retryTime :  " + retryCount, "");
                            retryCount++;
                        } else {
                            retryCount = 1;
                            pActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    serverCallBack.onError(1902014, "operateServerData Exception:" + e.getLocalizedMessage());
                                }
                            });
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    pActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            serverCallBack.onError(1902014, "operateServerData Exception:" + e.getLocalizedMessage());
                        }
                    });
                }
            }
        });
    }
}
