/*
 * Builds telemetry records, encrypts them and sends each one as a single UDP datagram, and runs a
 * periodic timer that reports online status. A record passes from sendMsg or sendWarnMsg into
 * sendMsgNow, which checks the tag blacklist, turns the record into JSON with UdpLocalDataToJson
 * and the device header from getHead, and encrypts it with NeoUtils.getAES using the key from
 * getKey. sendUDPMessage then sends it on a pool thread. The request id, key, init time and timer
 * are static state shared by all callers. initTimer starts the periodic report, and cancelTimer
 * stops it so that a later initTimer can start it again.
 */
package com.velrorex.neoudp;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.velrorex.neoudp.udp.NeoLogFile;
import com.velrorex.neoudp.udp.UdpLocalData;
import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadPoolManager;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.intercept.NeoProvider;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UdpUtil {
    private static int PORT = 30000;
    private static String IP = "udp.example";
    private static String IP_Test = "udp-test.example";
    private static int limitSize = 5;

    /**
     * Volatile because initTimer and cancelTimer may run on different threads. Null means no
     * periodic report is scheduled.
     */
    private static volatile Timer timer;
    private static volatile boolean checkError;
    private static long lastSendTime;
    /**
     * appId and reportSource are sent both inside each encrypted record and in its plain envelope.
     */
    private static String appId = "0";
    private static String reportSource = "1";
    private static String userRequestId;
    private static String requestId;
    /**
     * Cached 16-character key. It stays empty until a public key is available, see getKey.
     */
    private static String key = "";
    private static long INIT_TIME;//init的时间戳


    /**
     * The two init-time setters take their value from different sources, getTimes(false) or
     * getTimestamp, so callers should choose the one matching the time base they compare against.
     */
    public static void resetInitTime() {
        INIT_TIME = NeoUtils.getTimes(false);
    }

    public static void initStartTime() {
        INIT_TIME = getSec();
    }

    public static long getSec() {
        return NeoUtils.getTimestamp();
    }

    public static long getInitTime() {
        return INIT_TIME;
    }

    public static long getLocalTime() {
        return new Date().getTime();
    }

    /**
     * Computed once. The 32-hex-digit MD5 of the public key is cut to characters 8 to 23, which
     * gives 16 lowercase characters. While the public key is empty, this returns "", and
     * sendMsgNow then drops the record.
     */
    private static String getKey() {
        try {
            if (TextUtils.isEmpty(key)) {
                if (!TextUtils.isEmpty(NeoData.getInstance().getPublicKey())) {
                    String pKey = getMD5(NeoData.getInstance().getPublicKey());
                    key = pKey.substring(8, 24).toLowerCase(Locale.ROOT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return key;
    }

    /**
     * Hashes message.getBytes() with the platform default charset and returns the digest as
     * lowercase hex. On any exception it returns "", and callers that call substring on that
     * result will throw.
     */
    public static String getMD5(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] i = md.digest();
            return getString(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Turns each byte into two hex digits. Java bytes are signed, so -1 is first shifted to 255
     * and becomes "ff". Values under 16 get a leading zero, so 5 becomes "05" and the output
     * length is always twice the array length.
     */
    private static String getString(byte[] bt) {
        try {
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < bt.length; offset++) {
                i = bt[offset];
                if (i < 0) {
                    i += 256;
                }

                if (i < 16) {
                    buf.append("0");
                }

                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends whole seconds since boot to the current requestId. For example, requestId "AB12"
     * after 3725 seconds gives "AB123725". A failure reading the clock leaves the suffix at 0.
     */
    public static void resetUserRequestId() {
        long time = 0;
        try {
            time = SystemClock.elapsedRealtime() / 1000;
        } catch (Exception e) {

        }
        userRequestId = requestId + time ;

    }

    /**
     * Builds the id lazily on first use. After that it changes only when resetUserRequestId is
     * called again.
     */
    public static String getUserRequestId() {
        if (TextUtils.isEmpty(userRequestId)) {
            resetUserRequestId();
        }
        return userRequestId;
    }

    /**
     * requestId: md5(advertising ID + random + elapsed time).substring(8,24), upper case
     */
    public static String getRequestId() {
        // Generated once per process from the advertising id, a random number from 0 to 9999 and
        // the milliseconds since boot. While ContextUtil.context is null, nothing is generated and
        // null is returned, so a later call may still create it.
        try {
            if (TextUtils.isEmpty(requestId)) {
                if (ContextUtil.context != null) {
                    String androidId = NeoUtils.getAdvertisingId();
                    requestId = getMD5(androidId + new Random().nextInt(10000) + SystemClock.elapsedRealtime()).substring(8, 24).toUpperCase(Locale.ROOT);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return requestId;
    }

    /**
     * Returned as a JSON string, not an object, so it ends up nested as an escaped string in the
     * headerData field. If a put fails, the fields added before it are still returned.
     */
    public static String getHead() {
        JSONObject headerData = new JSONObject();
        try {
            headerData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            headerData.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            headerData.put("opId", NeoData.getInstance().getOpId());
            headerData.put("gameId", NeoData.getInstance().getGameId());
            headerData.put("deviceId", NeoUtils.getAdvertisingId());
            headerData.put("serverId", NeoManager.getInstance().getGameData().getServerId());
            headerData.put("gameVersion", NeoProvider.getInstance().getGv());
            headerData.put("machineModel", NeoUtils.getDeviceName());
            headerData.put("ip", NeoUtils.getIP(false));
            headerData.put("networkData", String.valueOf(NeoData.getInstance().getNetworkType()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return headerData.toString();
    }

    /**
     * The flag is set before the upload call, so the error-file check runs at most once per
     * process, even if the upload throws.
     */
    private static void checkErrorFile() {
        try {
            if (!checkError) {
                checkError = true;
                NeoLogFile.checkUploadFile();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 客户端取消长连接
     */
    public static void cancelTimer() {
        // Clearing the field lets initTimer create a new Timer later. A cancelled Timer cannot be
        // scheduled again.
        try {
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The UDP key is reloaded 20 seconds later whether or not a timer existed.
        ThreadUtil.runPostDelayed(new Runnable() {
            @Override
            public void run() {
                NeoProvider.getInstance().loadUdpKey();
            }
        }, 20000);

    }

    public static long getSendMsgPre() {
        return NeoPreferencesUtils.getSendTimeInt();
    }

    public static long getSendOnlineDataPre() {
        return NeoPreferencesUtils.getOnlineTimeInt();
    }

    /**
     * Returns a value from 1 to 300. initTimer adds it to the configured interval so that devices
     * do not all report at the same moment.
     */
    public static int getRandomTime() {
        Random r = new Random();
        return r.nextInt(300) + 1;
    }



    /**
     * Only the first call while no timer exists schedules the task. The interval is used as both
     * the first delay and the period, in milliseconds. For example, a stored interval of 600 and a
     * random value of 42 give a report every 642000 ms. The key reload below is posted on every
     * call.
     */
    public static void initTimer() {
        try {
            if (timer == null) {
                timer = new Timer();
                SendOnlineTask sendTask = new SendOnlineTask();
                long time = getSendOnlineDataPre();
                int t = getRandomTime();
                NeoLog.d("udp:time" + time + "    randomTime=" + t);
                timer.schedule(sendTask, (time + t) * 1000, (time + t) * 1000);
            }
        } catch (Exception e) {

        }
        ThreadUtil.runPostDelayed(new Runnable() {
            @Override
            public void run() {
                NeoProvider.getInstance().loadUdpKey();
            }
        }, 20000);

    }



    /**
     * Builds the full plain record. If any put throws, the object built so far is returned without
     * the later fields. signMd5 is added only on API 21 and above. An empty account falls back to
     * the saved user account.
     */
    public static JSONObject UdpLocalDataToJson(UdpLocalData data, String account) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("reportSource", reportSource);
            jObj.put("appId", appId);
            jObj.put("requestId", getRequestId());
            jObj.put("methodName", data.getTag());
            jObj.put("errorLevel", data.getErrorLevel());
            jObj.put("createTime", data.getSec());
            jObj.put("networkType", String.valueOf(NeoData.getInstance().getNetworkType()));
            jObj.put("content", data.getContent());
            jObj.put("extendData", data.getExtData());
            jObj.put("headerData", getHead());
            jObj.put("isAccessibility", NeoProvider.isAccessibility());
            jObj.put("isGameKiller", NeoProvider.isGameKiller());

            if (Build.VERSION.SDK_INT >= 21) {
                jObj.put("signMd5", NeoProvider.getSignM());
            }

            if (TextUtils.isEmpty(account)) {
                jObj.put("account", SaveUserInfo.getInstance().getAccount(false));
            } else {
                jObj.put("account", account);
            }

            jObj.put("account_create", data.getAccount());
            jObj.put("timestamp", getLocalTime());
            jObj.put("gameId", NeoData.getInstance().getGameId());
            jObj.put("opId", NeoData.getInstance().getOpId());
            jObj.put("sdkVersion", NeoData.getInstance().getSdkVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        NeoLog.log("udp:sendDataTag", data.getTag());
        return jObj;
    }

    /**
     * 发送设置的udp日志
     */
    public static void sendMsg(UdpLocalData data) {
        sendMsg(data, true);
    }

    /**
     * needLimit is not read. Both overloads behave the same way.
     */
    public static void sendMsg(UdpLocalData data, boolean needLimit) {
        if (data == null) {
            return;
        }

        try {
            if (NeoProvider.getInstance().isBlack(data.getTag())) {
                return;
            }

            sendMsgNow(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends only when a server URL and a public key are both set. The empty account makes
     * UdpLocalDataToJson use the saved account.
     */
    public static void sendMsgNow(UdpLocalData data) {
        if (!TextUtils.isEmpty(NeoUrl.getServerUrl()) && !TextUtils.isEmpty(NeoData.getInstance().getPublicKey())) {
            sendMsgNow(data, "");
        }

    }

    public static boolean updateNow(String tag) {
        return true;
    }

    //立即上传到服务器
    public static void sendMsgNow(UdpLocalData data, String account) {
        if (data == null) {
            return;
        }

        if (NeoProvider.getInstance().isBlack(data.getTag())) {
            return;
        }

        if (TextUtils.isEmpty(getKey())) {
            return;
        }

        if (TextUtils.isEmpty(NeoUrl.getServerUrl())) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = UdpLocalDataToJson(data, account);
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("timestamp", getLocalTime());
                jObj.put("gameId", NeoData.getInstance().getGameId());
                jObj.put("opId", NeoData.getInstance().getOpId());
                jObj.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                jObj.put("reportSource", reportSource);
                jObj.put("appId", appId);
                // The whole record is encrypted, and the same derived key string is passed as both
                // key arguments. Only the envelope fields above stay readable.
                jObj.put("data", NeoUtils.getAES(jsonObject.toString(), getKey(), getKey()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The datagram always holds a JSON array with exactly one envelope.
            jsonArray.put(jObj);
            sendUDPMessage(jsonArray.toString());
        } catch (Exception e) {

        }
    }

    public static void sendMsg(String tag, String content) {
        if (NeoProvider.getInstance().isBlack(tag)) {
            return;
        }


    }

    public static void sendWarnMsg(String tag, String time, Map ext) {
        if (NeoProvider.getInstance().isBlack(tag)) {
            return;
        }

    }

    public static void sendWarnMsg(String tag, String content) {
        if (NeoProvider.getInstance().isBlack(tag)) {
            return;
        }

        // Passes level "3" and the current getSec() value with the tag and content.
        sendMsgNow(new UdpLocalData(tag, content, "3", getSec()));
    }

    /**
     * Runs on the Timer's own thread. The error-file check comes before each online report.
     */
    private static class SendOnlineTask extends TimerTask {
        @Override
        public void run() {
            checkErrorFile();
            sendOnlineData();
        }
    }

    //在线信息上报给服务器
    private static void sendOnlineData() {
        UdpMsgUtil.sendOnlineData();
    }

    /**
     * Returns without sending when the UDP switch preference is off or the message is empty or
     * "[]". The actual send runs on a pool thread, so it never blocks the caller.
     */
    public static void sendUDPMessage(final String msg) {
        try {
            if (!NeoPreferencesUtils.getUdpSwitch()) {
                return;
            }
            if (TextUtils.isEmpty(msg) || "[]".equals(msg)) {
                return;
            }
            NeoLog.d("Udp=" + msg);
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    DatagramSocket DGS = null;
                    try {
                        DGS = new DatagramSocket();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                    InetAddress TOIP = null;
                    try {
                        if (NeoUrl.getIsTest()) {
                            // The host comes from settings, with the built-in name as the default.
                            // Test mode selects the separate test host key.
                            TOIP = InetAddress.getByName(NeoData.getInstance().getSetting("udpIp_test", IP_Test));
                        } else {
                            TOIP = InetAddress.getByName(NeoData.getInstance().getSetting("udpIp", IP));
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    byte[] data = new byte[0];
                    try {
                        data = msg.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The port setting is parsed on each send. A non-numeric value makes
                        // parseInt throw, which the catch below logs, and nothing is sent. An
                        // unresolved host leaves TOIP null, and the send is skipped.
                        DatagramPacket DGP = new DatagramPacket(data, data.length, TOIP, Integer.parseInt(NeoData.getInstance().getSetting("udpPort", String.valueOf(PORT))));
                        if (TOIP != null) {
                            DGS.send(DGP);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        NeoLog.d("jdoe udp" + e.getLocalizedMessage());
                    } finally {
                        // A new socket is opened for every message and closed here, even after a
                        // failed send.
                        if (DGS != null) {
                            DGS.close();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final ArrayList<String> defaultNowList = new ArrayList<String>() {
        {
            add("applicitiononCreate");
            add("adInit");
            add("initSDK");
            add("InitCallBack.onInitSuccess(java.lang.String)");
            add("login");
            add("neosdk_login_method_click");
            add("InitCallBack.onLoginSuccess");
            add("getRecommendServers");
            add("getServersList");
            add("ServersCallBack.onServersListSuccess");
            add("ServersCallBack.onServersListFail");
            add("enterServer");
            add("getMyServerList");
            add("setRoleData");

            add("dc_neo_sdk_init_call");
            add("dc_neo_sdk_init");

            add("dc_neo_sdk_login_click");
            add("dc_neo_sdk_pop");
            add("dc_neo_sdk_fastlogin_call");
            add("neosdk_login_method_click");
            add("dc_neo_sdk_login");
            add("dc_neo_sdk_gamedata_service");
            add("dc_neo_sdk_gamedata_role");


            add("dc_neo_sdk_upgrade_click");
            add("dc_neo_sdk_upgrade_call");
            add("dc_neo_sdk_upgrade_botten");
            add("dc_neo_sdk_upgrade_botten");
            add("dc_neo_sdk_upgrade_success");

            add("dc_neo_sdk_bind_click");
            add("dc_neo_sdk_bind_call");
            add("dc_neo_sdk_bind_pop");
            add("dc_neo_sdk_code_click");
            add("dc_neo_sdk_bind_botten");
            add("dc_neo_sdk_bind_success");

            add("dc_neo_sdk_switch_call");
            add("dc_neo_sdk_server_retuen");
            add("dc_neo_sdk_server_call");

            add("dc_neo_sdk_level_up_retuen");

            add("dc_neo_sdk_pay_success");
            add("dc_neo_sdk_pay_click");



            add("InitCallback.onbindEmailsuccess");
            add("bindError");
            add("refreshBindInfo");
            add("dc_neo_sdk_switch_call");
            add("payWay");
            add("InitcallBack.onPayFail");
        }
    };
}
