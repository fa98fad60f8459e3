/*
 * Drives the SDK's startup through one shared instance. startInit sets up payment, third-party
 * login, Firebase push and network monitoring, then does one of three things: fails when offline,
 * shows a forced update when the whitelist time has run out, or hands off to VersionCheckTask. An
 * init reply string is taken by handleHotUpdate, which may start a resource download and resume
 * through addHotUpdateRetry; it then goes to the notice dialog or to handleInitResult.
 * handleInitResult keeps the reply as initResult, reports it to initCallback, and copies its
 * switches into fields and other managers. The activity field must be set beforehand, since
 * dialogs, view helpers and UI posts all use it.
 */
package gameinfo.case_.try_;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import app.core.util.for_.AppHelper;
import app.core.util.for_.NetworkStateCallback;
import app.core.util.for_.ShieldFilter;
import app.shield.download.DownloadManager;
import app.prefs.PrefsUtil;
import app.core.util.for_.const_.PushNotifier;
import app.hotfix.CheckTask;
import app.hotfix.HotFixManager;
import app.server.http.ServersManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkInitializer {
    /**
     * Raw paymentwall_buff text from the reply. It is only set when paymentwall and default_pay
     * were read first without error.
     */
    public String paymentwallBuff;
    /**
     * Called with the reply as JSON on the UI thread by handleInitResult, with no null check, so
     * it must be set before a reply is handled.
     */
    public InitCallBack initCallback;
    /**
     * Set on the first line of handleInitResult, before any of the reply is parsed, so it stays
     * true even if later steps throw.
     */
    public boolean initDone = false;
    /**
     * Raised by addHotUpdateRetry; once it reaches 3, handleHotUpdate treats hot update as off.
     * Nothing in this class resets it.
     */
    public int hotUpdateRetries = 0;
    /**
     * The init reply whose hot update is downloading, until addHotUpdateRetry takes it.
     */
    public String hotUpdateRemote;
    /**
     * True when the reply's paymentwall is "1", or also "2" when NeoData reports isVnCoi.
     */
    public boolean paymentwall = false;
    /**
     * True until a reply arrives, then true only when default_pay is "1".
     */
    public boolean defaultPay = true;
    /**
     * Last body fetched from noticeUrl; getNoticeData hands it out again inside its 5-second
     * window.
     */
    public String noticeData;
    /**
     * Starts empty and is not assigned in this class. It is shown in parentheses in the update
     * title and on the CODE line of the failure dialog.
     */
    public String version = "";
    /**
     * Used for every dialog, view and runOnUiThread call here. startInit and handleInitResult read
     * it but never assign it, so it must be set before either runs.
     */
    public Activity activity;
    /**
     * The very map passed to handleInitResult, not a copy. It is null until the first reply;
     * handleInitResult may write google = "0" into it, and getOtherLoginNum reads it.
     */
    public Map<String, Object> initResult;
    /**
     * Parsed from is_reg_open with Integer.valueOf; it keeps 1 if that step is never reached.
     */
    public int regOpen = 1;
    /**
     * Replaced only by a non-empty notice_url; getNoticeData fails with 1900003 while it is empty.
     */
    public String noticeUrl = "";

    /**
     * True when the reply's mobileLogin is "1".
     */
    public boolean mobileLogin = false;
    public static SdkInitializer instance = null;
    public String loginChannel;
    public Dialog updateDialog;

    /**
     * Kept so InitFailureTask can drop a new failure dialog while this one is still showing.
     */
    public Dialog failureDialog;
    /**
     * Returned by isReview2. The isreview default put into replies comes from NeoSDK.isReview(),
     * not from this field.
     */
    public boolean isReview = false;
    /**
     * Consumes Back when the repeat count is 0; a held key's repeats and all other keys return
     * false and get the dialog's default handling.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    /**
     * Raised after each retryNotice call and never reset here; once it passes 3, fetch errors go
     * to the callback.
     */
    public int noticeRetryCount = 0;
    /**
     * Time in milliseconds when the current 5-second reuse window of noticeData began; 0 means no
     * window has started yet.
     */
    public long firstNoticeTime = 0;

    /**
     * Created on first call and reused afterwards; startInit and handleInitResult also reach the
     * instance through here.
     */
    public static final SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void checkStatus() {
        NeoLog.s("checkStatus", "", "");
        // Hands a ReviewCheckTask holding this instance to ThreadUtil.runInSubThread and returns
        // at once.
        ThreadUtil.runInSubThread(new ReviewCheckTask(this));
    }

    public void setUrl(Activity activity) {
        // Six release URLs are required and six _test URLs are optional. A missing release key, or
        // no config at all, falls to the outer catch. That catch reloads the config with
        // gameData(activity, 2) and retries the release URLs only; a second failure shows init
        // failure 1901007.
        try {
            JSONObject neoData = NeoData.getInstance().getNeoData();
            NeoLog.s("setUrl", "set relese url!", "");
            NeoUrl.setServerUrl(neoData.getString("serverUrl"));
            NeoUrl.setApiUrl(neoData.getString("apiBaseUrl"));
            NeoUrl.setMslUrl(neoData.getString("mslBaseUrl"));
            NeoUrl.setSupportUrl(neoData.getString("supportUrl"));
            NeoUrl.setCustomUrl(neoData.getString("customUrl"));
            NeoUrl.setCommonUrl(neoData.getString("commonUrl"));
            // A separate try, so missing _test keys are only printed and leave the release URLs
            // already set in place.
            try {
                NeoLog.s("setUrl", "set test url!", "");
                NeoUrl.setServerTestUrl(neoData.getString("serverUrl_test"));
                NeoUrl.setApiTestUrl(neoData.getString("apiBaseUrl_test"));
                NeoUrl.setMslTestUrl(neoData.getString("mslBaseUrl_test"));
                NeoUrl.setSupportTestUrl(neoData.getString("supportUrl_test"));
                NeoUrl.setCustomTestUrl(neoData.getString("customUrl_test"));
                NeoUrl.setCommonTestUrl(neoData.getString("commonUrl_test"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Each stack frame goes to its own error line under setUrl.
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                NeoLog.e("setUrl", "init set url Exception::", element.toString());
            }
            //重新加载配置后再设置一次
            NeoManager.getInstance().gameData(activity, 2);
            // Setters that ran before the failing key keep their values until this second pass
            // overwrites all six.
            JSONObject neoData = NeoData.getInstance().getNeoData();
            try {
                NeoLog.s("setUrl", "set relese url!,again", "");
                NeoUrl.setServerUrl(neoData.getString("serverUrl"));
                NeoUrl.setApiUrl(neoData.getString("apiBaseUrl"));
                NeoUrl.setMslUrl(neoData.getString("mslBaseUrl"));
                NeoUrl.setSupportUrl(neoData.getString("supportUrl"));
                NeoUrl.setCustomUrl(neoData.getString("customUrl"));
                NeoUrl.setCommonUrl(neoData.getString("commonUrl"));
            } catch (Exception e1) {
                showInitFailure(1901007, "set url is get null data!", "", "");
                return;
            }
        }
    }

    public void startInit(final Activity activity) {
        // The device id lookup is posted and nothing below waits for it.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                NeoUtils.getDEVICE_ID(activity);
            }
        });
        try {
            // Pay and third-party login are each set up only when NeoUtils.isTransfer allows it.
            // An exception anywhere in this try skips the rest of it, including Firebase, and is
            // logged as 1901002.
            if (NeoUtils.isTransfer("pay")) {
                PayManager.getInstance().payInit(activity);
            }

            if (NeoUtils.isTransfer("login")) {
                ThirdLoginManager.getInstance().init(activity);
            }


            // Taken from the application rather than the activity, so it outlives the activity.
            AppHelper.appContext = activity.getApplication().getApplicationContext();
            // FirebaseApp.initializeApp returns null when no default Firebase options are found;
            // the token request and notification channel are then skipped.
            if (FirebaseApp.initializeApp(activity) != null) {
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                // A failed fetch only logs. A successful one passes a non-empty
                                // token to PushNotifier.setChannelId, while the log line below
                                // records even an empty one.
                                if (!task.isSuccessful()) {
                                    NeoLog.e("setUrl", "Fetching FCM registration token failed", task.getException().getLocalizedMessage());
                                    return;
                                }
                                // Get new FCM registration token
                                String fireBaseToken = task.getResult();
                                if (!TextUtils.isEmpty(fireBaseToken)) {
                                    PushNotifier.getInstance().setChannelId(fireBaseToken);
                                }
                                NeoLog.logOne("fireBaseToken", fireBaseToken);
                            }
                        });
                // Runs right after the token request is registered, without waiting for it, so the
                // channel is created even when the token fetch fails.
                PushNotifier.getInstance().createNotificationChannel(activity);
            }
        } catch (Exception e) {
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                NeoLog.e("setUrl", "ThirdLoginManager init fail:", element.toString());
            }
            // Uses the activity field, not the parameter.
            Collections.getInstance().saveLog(this.activity, 1, "2", "",
                    NeoUtils.getErrorMsg(1901002, "ThirdLoginManager initSDK fail:" + e.getLocalizedMessage()), "");
        }

        try {
            // NetworkCallback registration needs API 21, so older devices get no callback. The
            // activity field is used here; if it is null, the call throws and leaves only a log
            // line.
            if (Build.VERSION.SDK_INT >= 21) {
                ConnectivityManager.NetworkCallback networkCallback = new NetworkStateCallback();
                NetworkRequest request = new NetworkRequest.Builder().build();

                ConnectivityManager connectivityManager = (ConnectivityManager) this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.registerNetworkCallback(request, networkCallback);
                }
            }
        } catch (Exception e) {
            NeoLog.e("setUrl", "network check Exception：", e.getLocalizedMessage());
        }
        // This check only warns, on the passed activity. The check below uses NeoManager's context
        // and is the one that fails init, so an offline start can show two toasts.
        if (!NeoUtils.isNetworkConnected(activity)) {
            ToastHelper.toast(activity, NeoLanguageData.getInstance().getString("Neo_poor_network"));
        }


        NeoLog.s("checkUpadta", "", "" + 0);

        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            ToastHelper.toast(NeoManager.getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_poor_network"));
            // Code -1 makes InitFailureTask put this message ahead of the retry text.
            showInitFailure(-1, NeoLanguageData.getInstance().getString("Neo_init_poor_network"), "", "");
        } else {
            try {
                if (NeoData.getInstance().isTestServerMode() == true) {
                    long time = NeoData.getInstance().getTime();
                    // 3600*24*30*6 = 15,552,000, the note's 180 days counted in seconds. Example:
                    // a whitelist time 200 days old gives 17,280,000, so the forced update dialog
                    // shows (isUpaty 1, empty url, NeoUtils.openMarket on click) and startInit
                    // returns without a version check.
                    if (NeoUtils.getTimes(false) - time > 3600 * 24 * 30 * 6) {//判断白名单时间：180天
                        getInstance().showUpdateDialog("", 1, null);
                        return;
                    }
                }
            } catch (Exception e) {
                // An exception while reading NeoData is printed and the version check below still
                // runs.
                e.printStackTrace();
            }

            // Reached only when online and not stopped by the whitelist check.
            ThreadUtil.runInSubThread(new VersionCheckTask(this));
        }


    }

    /**
     * 处理init回调
     *
     * @param init_result
     */
    public void handleInitResult(Map init_result) {
        // Steps run in this order: fill isreview, keep the map, post the success callback, then
        // apply switches, logging, payment, UDP and background tasks. notice_url,
        // is_recharge_open, client_log and add_my_server_rule are read with no guard, so each must
        // be present.
        initDone = true;
        try {
            // A reply's own isreview is kept. Only when it is absent is it filled with "1" or "0"
            // from NeoSDK.isReview(). The map must accept put; a failing put is printed and
            // skipped.
            if (init_result.containsKey("isreview")) {

            } else {
                if (NeoSDK.getInstance().isReview()) {
                    init_result.put("isreview", "1");
                } else {
                    init_result.put("isreview", "0");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NeoLog.s("initSucces", "initSucces!", String.valueOf(init_result));
        initResult = init_result;
        // mapToJSON runs inside the posted runnable, so the JSON shows the map as it is when the
        // UI thread runs it, not when it was posted.
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = NeoUtils.mapToJSON(init_result);
                initCallback.onInitSuccess(jsonObject.toString());
            }
        });

        // switchList is itself a JSON string. Only playGames "1" initializes PlayGamesSdk; bad
        // JSON or a missing playGames key is printed and skipped.
        if (init_result.get("switchList") != null) {
            try {
                // 通过带有参数的构造函数创建JSONObject
                JSONObject jsonObject = new JSONObject(init_result.get("switchList").toString());
                // 取得 JSONObject中保存的数据
                String playGames = jsonObject.getString("playGames");
                if (playGames.equals("1")) {
                    // 远程配置参数
                    NeoLog.i("NeoPlatformGGames  PlayGamesSdk initialize getCurrentPlayer !");
                    PlayGamesSdk.initialize(activity);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // An empty notice_url keeps the previous noticeUrl instead of clearing it.
        String s = init_result.get("notice_url").toString();
        if (s != null && s.length() > 0) {
            noticeUrl = s;
        }

        NeoUtils.logOnClick("dc_neo_sdk_init", 0);

        // The comparison is with a String, so a non-String value such as the Integer 1 does not
        // equal "1" and leaves recharge closed.
        if (init_result.get("is_recharge_open").equals("1")) {
            rechargeOpen = true;
        } else {
            rechargeOpen = false;
        }

        //client_log: 调试日志,核心日志,普通日志 开关，1开0关
        String[] client_log = init_result.get("client_log").toString().split(",");
        NeoLog.setDebugLog(client_log[0].equals("1"));


        // A debug flag of 1 also shows the whitelist notice. Outside test-server mode the text has
        // no day count. Inside it, days left = (15,552,000 + getTime - now) / 86,400. With a
        // whitelist time 30 days old that is 12,960,000 / 86,400 = 150, appended to the text.
        if (client_log[0].equals("1")) {
            StringBuffer stringBuffer = new StringBuffer("You are using whitelist mode!");
            if (!NeoData.getInstance().isTestServerMode()) {
                String msg = stringBuffer.toString();
                ThreadUtil.runInUiThread(new TestDialogTask(this, msg));
            } else {
                long time = NeoData.getInstance().getTime();
                long over = 3600 * 24 * 30 * 6 + time - NeoUtils.getTimes(false);
                long d = over / (60 * 60 * 24);

                String msg = stringBuffer.toString() + d;
                ThreadUtil.runInUiThread(new TestDialogTask(this, msg));
            }

        }
        if (client_log.length >= 3) {
            NeoLog.setDebugLog(client_log[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(client_log[1].equals("1"));
            Collections.getInstance().setOpenLog(client_log[2].equals("1"));
        } else if (client_log.length == 2) {
            NeoLog.setDebugLog(client_log[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(client_log[1].equals("1"));
            Collections.getInstance().setOpenLog(false);
        } else {
            NeoLog.setDebugLog(client_log[0].equals("1"));
            Collections.getInstance().setOpenCoreLog(false);
            Collections.getInstance().setOpenLog(false);
        }

        //自动加服规则配置
        String[] serverIdArray0 = null;
        // An empty rule leaves the array null; "3,7" becomes {"3", "7"}.
        if (!TextUtils.isEmpty(init_result.get("add_my_server_rule").toString())) {
            serverIdArray0 = init_result.get("add_my_server_rule").toString().split(",");
        }
        // Assigned even when null, so an empty rule clears any array set by an earlier reply.
        ServersManager.getInstance().serverIdArray = serverIdArray0;

        /**Register_Type 是否可以使用google注册 0 不可以 1可以**/
        if (NeoData.getInstance().getOpId().equals("2111") && !NeoUtils.checkGoogle(activity)) {
            // Writes through the singleton, which is this same map when this object is the
            // singleton, so getOtherLoginNum then counts google as 0.
            SdkInitializer.getInstance().initResult.put("google", "0");
        }
        // One try covers payment, login flags, registration, service start and UDP. A missing or
        // non-numeric key is logged and skips every later step in the block, including
        // startService.
        try {
            String paymentwall = init_result.get("paymentwall").toString();
            String default_pay = init_result.get("default_pay").toString();
            this.paymentwallBuff = init_result.get("paymentwall_buff").toString();
            if (NeoData.getInstance().isVnCoi()) {
                this.paymentwall = paymentwall.equals("1") || "2".equals(paymentwall) ? true : false;
            } else {
                this.paymentwall = paymentwall.equals("1") ? true : false;
            }
            this.defaultPay = default_pay.equals("1") ? true : false;
            NeoLog.d("initSucces", "payments", paymentwallBuff);

            this.mobileLogin = init_result.get("mobileLogin").toString().equals("1") ? true : false;
            // Integer.valueOf throws on a non-numeric is_reg_open, which ends the block before
            // startService.
            this.regOpen = Integer.valueOf(init_result.get("is_reg_open").toString());

            // The IP lookup is posted and its result is not used here.
            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    NeoUtils.getIP();
                }
            });
            // Reached only after all five payment and login keys and is_reg_open were read.
            NeoManager.getInstance().startService();

            // No udpSwitch key saves "0" and cancels the timer; an empty value is saved as "0".
            // "1" starts the timer, and any other value cancels it.
            if (!init_result.containsKey("udpSwitch")) {
                try {
                    NeoPreferencesUtils.saveUdpSwitch("0");
                    UdpUtil.udpInterface.cancelTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    String udpSwitch = init_result.get("udpSwitch").toString();//1开  0 关
                    if (TextUtils.isEmpty(udpSwitch)) {
                        udpSwitch = "0";
                        NeoPreferencesUtils.saveUdpSwitch("0");
                    } else {
                        NeoPreferencesUtils.saveUdpSwitch(udpSwitch);
                    }

                    if ("1".equals(udpSwitch)) {
                        UdpUtil.udpInterface.initTimer();
                    } else {
                        UdpUtil.udpInterface.cancelTimer();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            NeoLog.e("initSucces", "startService Exception：", e.getLocalizedMessage());
        }

        NeoLog.s("initSucces", "init getUserInfo：", "");
        // Reads saved user info off this path, only to log it; a failure logs a warning.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map userInfo = SaveUserInfo.getInstance().getUserInfo(activity);
                    NeoLog.i("initSucces", "acount:" + userInfo.get("account") + " ， type:" + userInfo.get("type"), "");
                } catch (Exception e) {
                    NeoLog.w("initSucces", "init getUserInfo Exception：", e.getLocalizedMessage());
                }
            }
        });
        // ShieldFilter init comes first in this runnable. If it throws, the hot-fix CheckTask and
        // the login-info read are skipped; CheckTask gets its own sub-thread post.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShieldFilter.getInstance().init(activity, true);
                    HotFixManager hotFixManager = HotFixManager.getInstance();
                    Activity currentActivity = activity;
                    ThreadUtil.runInSubThread(new CheckTask(hotFixManager, currentActivity));
                    UserInfo user = LoginManager.getInstance().getUserLoginInfo(activity);
                    if (user != null) {
                        NeoLog.i("initSucces", "getUserLoginInfo acount:" + user.getAccount(), "");
                    }
                } catch (Exception e) {
                    NeoLog.w("initSucces", "init getUserLoginInfo  Exception：" + e.getLocalizedMessage(), "");
                }

            }
        });
        // With getOpId "2127", NeoPlatform login starts as the last step.
        if (NeoData.getInstance().getOpId().equals("2127")) {
            NeoPlatform.getInstance().login();
        }
    }

    /**
     * Defaults to true until handleInitResult sets it from is_recharge_open.
     */
    public boolean rechargeOpen = true;

    /**
     * Both ext and the neo_notice inside it are JSON held as strings. The result is true only when
     * content exists, begin_time < now < end_time, and now minus intervalTime is past the saved
     * showNoticeTime. The window uses NeoUtils.getTimes(false), while the interval test uses
     * System.currentTimeMillis() / 1000. Parse errors, missing keys and a time outside the window
     * all give false.
     */
    public final boolean isShowNotice(String remote) {
        NeoLog.s("isShowNotice", "isShowNotice in", "");
        boolean isShowNotice = false;
        try {
            // This local initResult hides the field; the field is not read or changed here.
            JSONObject initResult = new JSONObject(remote);
            if (initResult.has("ext")) {
                String ext = initResult.getString("ext");
                JSONObject jsonObject = new JSONObject(ext);
                NeoLog.i("isShowNotice", "isShowNotice ext:" + jsonObject, "");
                if (jsonObject.has("neo_notice")) {
                    String neo_notice = jsonObject.getString("neo_notice");
                    JSONObject jsonObject2 = new JSONObject(neo_notice);
                    NeoLog.i("isShowNotice", "isShowNotice neoNotice:" + jsonObject2, "");
                    if (jsonObject2.has("content")) {
                        long begin_time = jsonObject2.getLong("begin_time");
                        long end_time = jsonObject2.getLong("end_time");
                        long intervalTime = jsonObject2.getLong("intervalTime");

                        long time = NeoUtils.getTimes(false);
                        long showNoticeTime = NeoPreferencesUtils.getShowNoticeTime();
                        if (begin_time < time && end_time > time) {
                            long currnetMillis = System.currentTimeMillis();
                            // Example: showNoticeTime 1,000 and intervalTime 3,600. At 4,000 s the
                            // value is 400, so false; at 5,000 s it is 1,400, so true.
                            if ((currnetMillis / 1000 - intervalTime) > showNoticeTime) {
                                isShowNotice = true;
                            }
                            return isShowNotice;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NeoLog.e("isShowNotice", "isShowNotice Exception:", e.getLocalizedMessage());
        }

        return false;
    }


    /**
     * isUpaty 2 is an optional update. It is skipped, with callback.call(1) and no dialog, on a
     * network reported as mobile or within 3 days of a saved Later choice. Any other case builds
     * the dialog on the UI thread, and isUpaty 1 gets no Later button.
     */
    public void showUpdateDialog(final String url, final int isUpaty, final LVCallback callback) {
        //3天内已选择过稍后更新
        boolean inDelay;
        // init_update holds the time of the last Later press, which the Later button below writes.
        if (!TextUtils.isEmpty(PrefsUtil.readString(NeoManager.getInstance().getContext(), "init_update", "init_update"))) {
            NeoLog.i("showUpdata", "onUpdataOver time has:", "");
            long time = NeoUtils.getTimes(false);
            Long init_update_time = Long.valueOf(PrefsUtil.readString(NeoManager.getInstance().getContext(), "init_update", "init_update"));
            long dx = time - init_update_time;
            // 259,200 s is 3 days; a Later saved at T skips the dialog until T + 259,200, so a
            // call at T + 200,000 is skipped.
            if (dx <= 60 * 60 * 24 * 3) {
                inDelay = true;
            } else {
                inDelay = false;
            }

        } else {
            inDelay = false;
        }

        // The mobile-network skip is checked before the delay and does not write init_update.
        if (isUpaty == 2 && NeoData.getInstance().getNetworkData().equals("mobile")) {
            NeoLog.i("showUpdata", "onUpdataOver is mobile, to init !", "");
            if (callback != null) {
                callback.call(1);
            }
            return;
        }

        if (isUpaty == 2 && inDelay) {

            NeoLog.i("showUpdata", "onUpdataOver to init !", "");
            if (callback != null) {
                callback.call(1);
            }
            return;
        }


        // Views and the dialog are created inside this runnable, on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String updata_text = "";
                String updata_ok = "";
                String updata_cancel = "";
                updata_text += NeoLanguageData.getInstance().getString("Neo_update_text");
                updata_ok += NeoLanguageData.getInstance().getString("Neo_updata_ok");
                updata_cancel += NeoLanguageData.getInstance().getString("Neo_updata_cancel");
                // Game ids 181, 175 and 172 use fixed string keys. Other games try Neo_update_text
                // plus the game id and keep the default text when that is empty or the string
                // "null".
                if (NeoData.getInstance().getGameId().equals("181")) {
                    updata_text = "" + NeoLanguageData.getInstance().getString("Neo_goc_updata");
                } else if (NeoData.getInstance().getGameId().equals("175")) {
                    updata_text = "" + NeoLanguageData.getInstance().getString("Neo_lop_updata");
                } else if (NeoData.getInstance().getGameId().equals("172")) {
                    updata_text = "" + NeoLanguageData.getInstance().getString("Neo_lod2_updata");
                } else {
                    String gameUpData = NeoLanguageData.getInstance().getString("Neo_update_text" + NeoData.getInstance().getGameId());
                    if (!TextUtils.isEmpty(gameUpData) && !"null".equals(gameUpData)) {
                        updata_text = gameUpData;
                    }
                }


                // Not cancelable and given no key listener, so Back does not close it and only the
                // buttons act.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 没有标题
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);

                final RelativeLayout rl = new RelativeLayout(activity);
                rl.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
                RelativeLayout.LayoutParams rl_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl_lParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, activity.getResources().getDisplayMetrics());
                rl_lParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
                rl_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中

                rl_lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);//纵向中

                //设置背景drawable
                NeoUtils.setNewBackgroud(activity, rl, 340, false);

                //设置标题
                addTextRow(rl, NeoLanguageData.getInstance().getString("Neo_update") + "(" + version + ")");

                addDivider(rl);//分割线

                /**
                 * content
                 */
                RelativeLayout.LayoutParams tv_content_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                int margin_start = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
                tv_content_lParams.setMarginStart(margin_start);

                int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, activity.getResources().getDisplayMetrics());
                tv_content_lParams.topMargin = top;//topMargin
                tv_content_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                TextView tv_content = new TextView(activity);
                tv_content.setTextColor(Color.BLACK);
                tv_content.setTextSize(15);
                tv_content.setText(updata_text);
                rl.addView(tv_content, tv_content_lParams);

                /**
                 * Cancel
                 */

                if (isUpaty == 2) {
                    // Later button, only for isUpaty 2, at 135 dp from the top. It saves the
                    // current time under init_update, calls callback.call(1) and dismisses, which
                    // starts the 3-day skip.
                    RelativeLayout.LayoutParams tv_ok_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
                    tv_ok_lParams.height = h;

                    int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
                    tv_ok_lParams.width = w;

                    tv_ok_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中

                    int top_ok = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, activity.getResources().getDisplayMetrics());
                    tv_ok_lParams.topMargin = top_ok;

                    Button btn_ok = new Button(activity);
                    btn_ok.setPadding(0, 0, 0, 0);
                    btn_ok.setText(updata_cancel);
                    btn_ok.setAllCaps(false);
                    btn_ok.setTextColor(Color.WHITE);
                    btn_ok.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("color_red", "color")), Color.WHITE, 0, 0));
                    NeoUtils.setOnTouch(btn_ok);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            long times = NeoUtils.getTimes(false);
                            PrefsUtil.saveString(NeoManager.getInstance().getContext(), "init_update", "init_update", times + "");
                            if (callback != null) {
                                callback.call(1);
                            }
                            dialog.dismiss();
                        }
                    });
                    rl.addView(btn_ok, tv_ok_lParams);
                }


                /**
                 * OK
                 */
                RelativeLayout.LayoutParams tv_update_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Update button at 180 dp, 10 dp below Later, which ends at 135 + 35 = 170. Its
                // click neither dismisses nor calls back, so the dialog stays while the url opens,
                // or NeoUtils.openMarket runs when the url is empty.
                int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, activity.getResources().getDisplayMetrics());
                tv_update_lParams.height = h;

                int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
                tv_update_lParams.width = w;

                tv_update_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中

                int top2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
                tv_update_lParams.topMargin = top2;

                Button btn_update = new Button(activity);
                btn_update.setPadding(0, 0, 0, 0);
                btn_update.setText(updata_ok);
                btn_update.setAllCaps(false);
                btn_update.setTextColor(Color.WHITE);
                btn_update.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(ResUtil.getInstance(activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0));
                NeoUtils.setOnTouch(btn_update);
                btn_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            NeoManager.getInstance().getContext().startActivity(intent);
                        } else {
                            NeoUtils.openMarket(NeoManager.getInstance().getContext());
                        }
                    }
                });
                rl.addView(btn_update, tv_update_lParams);

                dialog.setContentView(rl, rl_lParams);
                dialog.show();
            }
        });
    }

    /**
     * handleHotUpdate stops hot updating once this reaches 3. The first report after a download
     * started raises the app's resource version to the reply's, so that handleHotUpdate, handed the
     * init reply back, goes on with init instead of downloading again; it is posted so that the
     * counts the download task adds in the same step are in first. Later reports only count.
     */
    public synchronized void addHotUpdateRetry(int i) {
        // synchronized makes the read-and-clear of hotUpdateRemote atomic, so two reports arriving
        // together cannot both resume init.
        hotUpdateRetries += i;
        final String remote = hotUpdateRemote;
        hotUpdateRemote = null;
        if (remote != null) {
            NeoData.getInstance().setSdkResourceVersion(String.valueOf(NeoUtils.StringToMap(remote).get("sdkHotUpdateResourceVersion")));
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    ThreadUtil.runInSubThread(new Runnable() {
                        @Override
                        public void run() {
                            handleHotUpdate(remote);
                        }
                    });
                }
            });
        }
    }

    /**
     * Gives back the cached noticeData when it is non-empty, its window is under 5 seconds old and
     * a callback exists; otherwise noticeUrl is fetched. Example: with a window begun at 10,000
     * ms, a call at 13,000 gets the cache, while a call at 16,000 fetches and restarts the window
     * at 16,000.
     */
    public void getNoticeData(final NoticeCallBack callback) {
        NeoLog.i("getNoticeData", "getNotice", "");
        long curTime = System.currentTimeMillis();
        NeoLog.e("checkList", "checkList NoticeData firstTime:" + (curTime - firstNoticeTime), "");
        int t = 5;
        boolean isCheck = false;
        if (!TextUtils.isEmpty(noticeData)) {
            if (firstNoticeTime == 0) {
                isCheck = false;
                firstNoticeTime = curTime;
                NeoLog.i("checkList", "NoticeData has，but firstTime =0！go http!", "");
            } else if (firstNoticeTime != 0 && curTime - firstNoticeTime >= t * 1000) { //超过5秒 也放过
                isCheck = false;
                firstNoticeTime = curTime;
                NeoLog.i("checkList", "NoticeData has，but time >" + t + "! go http!", "");
            } else {
                isCheck = true;
                NeoLog.i("checkList", "NoticeData has，and " + t + " <" + t + " ！checkList in" + t + " seconds!:", "");
            }

        } else {
            isCheck = false;
            firstNoticeTime = curTime;
            NeoLog.i("checkList", "NoticeData  not have！go http!", "");

        }


        // With no callback, a cache hit still falls through to a fresh fetch.
        if (isCheck) {
            if (callback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(noticeData);
                    }
                });
                return;
            }
            NeoLog.d("getNoticeData", "do nothing!go go go!", "");
        }


        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {

                try {
                    HashMap<String, Object> params = new HashMap<>();
                    // An empty noticeUrl reports 1900003 once, with no retry.
                    if (TextUtils.isEmpty(noticeUrl)) {
                        NeoLog.w("getNoticeData", "get notice error,notice is null!", "");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(1900003, "notice is null!");
                                }
                            }
                        });

                        return;
                    }
                    String result = new HttpResult().doGet(noticeUrl, params);
                    NeoLog.d("getNoticeData", "get noticeResult:", result);
                    // Cached before the callback so a call within 5 seconds can reuse it. The
                    // window started when this fetch was chosen, not when it finished.
                    noticeData = result;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });

                } catch (SocketTimeoutException e) {
                    NeoLog.e("getNoticeData", "checkStatus SocketTimeoutException:", e.getLocalizedMessage());
                    retryNotice(callback, 1900001, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                } catch (Exception e) {
                    NeoLog.e("getNoticeData", "checkStatus Exception:", e.getLocalizedMessage());
                    retryNotice(callback, 1901006, "checkStatus SocketTimeoutException:" + e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Runs on the fetch worker thread: sleeps 1 second, then starts a new fetch. The count grows
     * on every call and nothing in this class resets it. Counts 0 through 3 retry, four retries
     * for the life of the instance. Later failures log a line and pass i and s to the callback's
     * onError on the UI thread.
     */
    public void retryNotice(final NoticeCallBack callback, int i, String s) {
        NeoLog.s("reNotice", "reCheckUpdata", "");
        // The count is raised only after getNoticeData returns, and that call only posts the next
        // fetch.
        if (noticeRetryCount <= 3) {

            try {
                NeoLog.i("reNotice", "Thread.sleep will reNotice soon########" + noticeRetryCount, "");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupted sleep is logged and the retry still happens.
                NeoLog.e("reNotice", "Thread.sleep InterruptedException", e.getLocalizedMessage());
            }
            getNoticeData(callback);
        } else {
            NeoLog.i("reNotice", "Thread.sleep will reNotice soon########" + noticeRetryCount, "");
            if (callback != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(i, s);
                    }
                });
            }
        }
        noticeRetryCount++;
    }


    public void showInitFailure(int code, final String message, final String postKey, final String postValue) {
        // The UDP message text is "code:message", e.g. "1901003:hotUpdata Exception:...", and the
        // same code is logged under dc_neo_sdk_init.
        UdpUtil.udpInterface.sendMsgNow("initFail", code + ":" + message, NeoUtils.getTimestamp());
        NeoUtils.logOnClick("dc_neo_sdk_init", code);
        // The message reaches the dialog only for code -1, but always reaches the failure log.
        ThreadUtil.runInUiThread(new InitFailureTask(this, code, message, postKey, postValue));
    }

    /**
     * A 1 dp line, 340 dp wide, 43 dp from the top, which puts it just under the title row that
     * addTextRow places at 12 dp.
     */
    public void addDivider(RelativeLayout rl) {
        RelativeLayout.LayoutParams tv_content_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        tv_content_lParams.height = h;

        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 340, activity.getResources().getDisplayMetrics());
        tv_content_lParams.width = w;

        tv_content_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中

        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, activity.getResources().getDisplayMetrics());
        tv_content_lParams.topMargin = top;

        TextView tv_content = new TextView(activity);
        tv_content.setText("");
        tv_content.setBackgroundColor(NeoUtils.getColor(activity, "colorMediumSeaGreen"));
        rl.addView(tv_content, tv_content_lParams);
    }

    /**
     * 300 x 37 dp (40 - 3), placed getTitleHeight() - 110 = 170 dp from the top. The click is
     * handled by PayConfirmListener with needToInit.
     */
    public void addOkButton(RelativeLayout rl_addview_top, final Dialog dialog, final boolean needToInit) {
        /**
         * 底部按钮
         */
        RelativeLayout.LayoutParams tv_ok_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button ends at 170 + 37 = 207 dp, inside the 240 dp failure dialog.
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getButtonHeight(), activity.getResources().getDisplayMetrics());
        tv_ok_lParams.height = h;

        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getButtonWidth(), activity.getResources().getDisplayMetrics());
        tv_ok_lParams.width = w;

        tv_ok_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中

        int top = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, getTitleHeight() - 110, activity.getResources().getDisplayMetrics());
        tv_ok_lParams.topMargin = top;

        Button btn_ok = new Button(activity);
        btn_ok.setPadding(0, 0, 0, 0);
        btn_ok.setTextColor(Color.WHITE);
        btn_ok.setText("OK");
        btn_ok.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 0));
        btn_ok.setOnClickListener(new PayConfirmListener(this, needToInit, btn_ok, dialog));
        NeoUtils.setOnTouch(btn_ok);
        rl_addview_top.addView(btn_ok, tv_ok_lParams);
    }

    /**
     * A 143 x 39 dp logo centered in a LinearLayout. pix_logo replaces neo_logo when isPix is
     * true; an error while asking isPix keeps neo_logo.
     */
    public void addLogo(final LinearLayout ll_addview_top) {
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        lp2.gravity = Gravity.CENTER;

        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 39, activity.getResources().getDisplayMetrics());
        lp2.height = h;
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 143, activity.getResources().getDisplayMetrics());
        lp2.width = w;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
        lp2.topMargin = margin;
        lp2.setMargins(0, 20, 0, 20);
        ImageView iv_logo = new ImageView(activity);
        String bitName = "fenlevo/img/neo_logo";
        try {
            if (NeoData.getInstance().isPix() == true) {
                bitName = "fenlevo/img/pix_logo";
            }
        } catch (Exception e) {
            NeoLog.e("get url Exception:" + e.getLocalizedMessage());
        }
        iv_logo.setImageBitmap(ResUtil.getBitmap(activity, bitName));
        // A new four-slot array per logo, shared only with the listener built on the next line.
        final long[] mHits = new long[4];
        iv_logo.setOnClickListener(new ArrayClickListener(this, mHits));
        ll_addview_top.addView(iv_logo, lp2);
    }

    /**
     * Hot update is off after 3 retries or when open_hotupdate is 0. With
     * sdkHotUpdateResourceVersion 0 or not above the current version, init goes on. Example with
     * current 5: remote 6 downloads the md5 file, remote 8 the zip, and remote 5 or 4 goes on.
     * When a download starts, init continues from addHotUpdateRetry once the download ends.
     */
    public void handleHotUpdate(String remote) {
        // A parse error, a missing key or a non-numeric stored version ends in init failure
        // 1901003 rather than going on with init.
        try {
            JSONObject jsonObject = new JSONObject(remote);
            int open_hotupdate = jsonObject.getInt("open_hotupdate");
            // The retry cap overrides the server's open_hotupdate.
            if (hotUpdateRetries >= 3) {
                open_hotupdate = 0;
                NeoLog.e("hotUpdata", "Too many hot update retries no longer hot update：", String.valueOf(open_hotupdate));
            }
            if (open_hotupdate != 0) {
                String sdkHotUpdateCdn = jsonObject.getString("sdkHotUpdateCdn");
                int sdkHotUpdateResourceVersion = jsonObject.getInt("sdkHotUpdateResourceVersion");
                if (sdkHotUpdateResourceVersion == 0) {//不需要热更新
                    // When a notice is due, NoticeDialogTask gets the reply and handleInitResult
                    // is not called from here.
                    if (isShowNotice(remote)) {
                        activity.runOnUiThread(new NoticeDialogTask(this, remote));
                    } else {
                        handleInitResult(NeoUtils.StringToMap(remote));
                    }
                } else {
                    // The stored resource version is a string; if it is not numeric,
                    // Integer.valueOf throws into the catch below.
                    int currres = Integer.valueOf(NeoData.getInstance().getSdkResourceVersion());
                    int dx = sdkHotUpdateResourceVersion - currres;
                    if (dx == 1) {
                        //小版本，热更文档
                        NeoLog.s("hotUpdata", "hotForFile", "");
                        // Set before the download starts, so the first addHotUpdateRetry report
                        // finds this reply.
                        hotUpdateRemote = remote;
                        DownloadManager.getInstance().downloadMd5File(sdkHotUpdateCdn, sdkHotUpdateResourceVersion);
                    } else if (dx > 1) {
                        //大版本 增量更新
                        NeoLog.s("hotUpdata", "hotForZip", "");
                        hotUpdateRemote = remote;
                        DownloadManager.getInstance().downloadZipPackage(sdkHotUpdateCdn, sdkHotUpdateResourceVersion);
                    } else {
                        //没热更，下一步
                        if (isShowNotice(remote)) {
                            activity.runOnUiThread(new NoticeDialogTask(this, remote));
                        } else {
                            handleInitResult(NeoUtils.StringToMap(remote));
                        }
                    }
                }
            } else {//不需要热更新
                if (isShowNotice(remote)) {
                    activity.runOnUiThread(new NoticeDialogTask(this, remote));
                } else {
                    handleInitResult(NeoUtils.StringToMap(remote));
                }
            }
        } catch (Exception e) {
            NeoLog.e("hotUpdata", "tUpdata Exception:", e.getLocalizedMessage());
            showInitFailure(1901003, "hotUpdata Exception:" + e.getMessage(), "", "");
        }
    }

    /**
     * Adds up six integer flags from initResult. Example: facebook 1, google 0 and the other four
     * 1 give 5. A missing or non-integer key, or initResult still null, logs and returns 0, even
     * if earlier keys parsed.
     */
    public int getOtherLoginNum() {
        int otherNum = 0;
        try {

            int facebook = Integer.parseInt(initResult.get("facebook").toString());
            int google = Integer.parseInt(initResult.get("google").toString());
            int discord = Integer.parseInt(initResult.get("discord").toString());
            int microsoft = Integer.parseInt(initResult.get("microsoft").toString());
            int yahoo = Integer.parseInt(initResult.get("yahoo").toString());
            int reddit = Integer.parseInt(initResult.get("reddit").toString());

            otherNum = facebook + google + discord + microsoft + yahoo + reddit;
            NeoLog.i("getOtherNum", "otherLoginType otherNum：" + otherNum, "");
        } catch (Exception e) {
            NeoLog.e("getOtherNum", "otherLoginType Exception：", e.getLocalizedMessage());
        }
        return otherNum;

    }

    /**
     * addOkButton sets its top margin to this minus 110, which is 170 dp.
     */
    public static int getTitleHeight() {
        return 280;
    }

    /**
     * 37 dp, the OK button height in addOkButton.
     */
    public static int getButtonHeight() {
        return 40 - 3;
    }

    /**
     * 300 dp, the OK button width, the same as the update dialog's buttons.
     */
    public static int getButtonWidth() {
        return 300;
    }

    /**
     * Matches the 340 dp width of the dialogs and divider built here.
     */
    public static int getLayoutWidth() {
        return 340;
    }

    /**
     * Black 14 sp text centered both ways in the box with 20 dp side margins, so a multi-line
     * failure message stays centered as a block.
     */
    public void addCenteredText(RelativeLayout rl, String msg) {
        RelativeLayout.LayoutParams tv_content_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        tv_content_lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//横向居中
        tv_content_lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);//纵向中
        tv_content_lParams.setMargins(margin, 0, margin, 0);

        TextView tv_content = new TextView(activity);
        tv_content.setTextColor(Color.BLACK);
        tv_content.setTextSize(14);
        tv_content.setText(msg);
        rl.addView(tv_content, tv_content_lParams);
    }

    /**
     * Logs and returns the field; this is separate from the NeoSDK.isReview() that fills the
     * isreview key.
     */
    public boolean isReview2() {
        NeoLog.logOne("isReview", String.valueOf(isReview));
        return isReview;
    }

    /**
     * Title row: 15 sp black text at 40 dp from the start and 12 dp from the top, with the 43 dp
     * divider just below it.
     */
    public void addTextRow(RelativeLayout rl, String msg) {
        RelativeLayout.LayoutParams tv_content_lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
        tv_content_lParams.setMarginStart(margin);
        int margin2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        tv_content_lParams.topMargin = margin2;

        TextView tv_content = new TextView(activity);
        tv_content.setTextColor(Color.BLACK);
        tv_content.setTextSize(15);
        tv_content.setText(msg);
        rl.addView(tv_content, tv_content_lParams);
    }

}
