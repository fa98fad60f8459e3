/*
 * Gives the game one entry point for the SDK's features: startup, login, payment, server lists,
 * binding, invitations, sharing, ad and analytics events, and activity lifecycle. Nearly every
 * call is forwarded to the NeoManager singleton; ad lifecycle and ad events go to OpenAdSdk
 * instead. Most methods log their inputs with NeoLog.mI and, when they return a value, log it with
 * NeoLog.mO first. Callbacks from the game are usually wrapped by NeoSDKProxyInvocation, and
 * NeoManager receives that proxy cast back to the callback interface. Login and account switching
 * are moved to the UI thread, and payment can be diverted to a game-supplied PayIntercept.
 */
package com.fenlevo.neosdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.RefreshBindCallback;
import com.fenlevo.neosdk.callback.SensitivecallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.callback.proxy.NeoSDKProxyInvocation;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.intercept.PayIntercept;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;

import app.core.util.LoginDialogTask;
import app.core.util.for_.class_.Callback2;
import app.bind.otp.BindTaskFactory;
import app.bind.otp.CheckUserGoogleAuthorizeTask;
import app.bind.otp.UserGoogleAuthorizeTask;
import app.core.util.feature.logging.UdpKeyManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lazily created singleton: getInstance builds the instance on the first call and returns that
 * same object afterwards, so payIntercept, isTest and gameVersion are shared by every caller.
 */
public class NeoSDK {
    /**
     * Hold the latest values passed to initSDK; each initSDK call overwrites them.
     */
    private String isTest;
    private String gameVersion;

    private static NeoSDK neoSDK;

    private NeoSDK() {
    }

    public static NeoSDK getInstance() {
        if (neoSDK == null) {
            neoSDK = new NeoSDK();
        }
        return neoSDK;
    }


    /**
     * 初始化SDK方法
     */
    public void initSDK(final Activity activity, String isTest, String gameVersion, final InitCallBack initCallBack) {

        this.isTest = isTest;
        this.gameVersion = gameVersion;

        // The game's InitCallBack is wrapped, and NeoManager gets the proxy rather than the
        // original object, so whatever NeoSDKProxyInvocation does around callbacks also applies to
        // init results.
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(initCallBack);
        InitCallBack proxy = (InitCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().initSDK(activity, isTest, gameVersion, proxy);

        NeoLog.mI("neosdk_init_call", "");
    }

    /**
     * 设置游戏所需数据
     */
    public void setServerData(String key, String value) {
        // Key and value go straight to NeoManager with no checks here, so a null or empty key
        // reaches the manager unchanged.
        NeoLog.mI("setServerData", "", key, value);
        NeoManager.getInstance().setServerData(key, value);
    }

    /**
     * 拉起登录
     */
    public void login() {
        NeoLog.mI("neosdk_login_call", "");
        // NeoManager.login always runs on the main thread: it is called directly when already
        // there, otherwise it is posted through ThreadUtil.runInUiThread, in which case this
        // method returns before login starts.
        if (ThreadUtil.isMainThread()) {
            NeoManager.getInstance().login();
        } else {
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    NeoManager.getInstance().login();
                }
            });
        }

    }

    /**
     * 支付，设置了拦截器时交由拦截器处理
     */
    public void pay(final Map<String, String> payMap) {
        // payMap must not be null, because toString is called on it for the log before any
        // routing.
        NeoLog.mI("pay", "", payMap.toString());
        // When NeoUtils.isTransfer reports true for "pay", payment goes to NeoManager even if an
        // interceptor is installed.
        if (NeoUtils.isTransfer("pay")) {
            NeoManager.getInstance().pay(payMap);
            return;
        }

        // Otherwise a PayIntercept set through setPayIntercept takes the whole payment and
        // NeoManager.pay is not called from here; with no interceptor the manager handles it.
        if (payIntercept != null) {
            payIntercept.pay(payMap);
        } else {
            NeoManager.getInstance().pay(payMap);
        }
    }

    /**
     * Finds the name of the process with the given pid among ActivityManager's running app
     * processes. It returns an empty string when the list is null, when no entry matches, or when
     * an exception is thrown (after printing the stack trace); callers treat that empty name as
     * the main process because it contains no colon.
     */
    private static String getProcessName(Context context, int pid) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return "";
    }

    /**
     * application初始化
     */
    @Deprecated
    public void applicitiononCreate(Application application) {
        // The application context is published for every process, before the main-process test.
        ContextUtil.context = application.getApplicationContext();
        NeoLog.mI("neosdk_install_open", "");

        String currentProcName = getProcessName(application, android.os.Process.myPid());

        String string = ResUtil.getInstance(application).getString("processName");
        // Android names extra processes with a colon suffix, for example "com.game:push", so a
        // name with no colon is treated as the main process.
        boolean isMain = !currentProcName.contains(":");
        // A non-empty processName resource widens the test: with the resource "push",
        // "com.game:push" also counts as main because it contains that text. An empty or missing
        // resource leaves only the colon rule.
        if (!TextUtils.isEmpty(string)){
            isMain = isMain || currentProcName.contains(string);
        }
        if (isMain) {
            // Native setup runs only when FoolToolInstances.fooTool has been assigned; otherwise
            // it is skipped without any log.
            if (FoolToolInstances.fooTool != null) {
                FoolToolInstances.fooTool.initSo(application);
            }
            // In this deprecated path the device upload runs on every main-process start, whatever
            // the UDP switch says.
            NeoUtils.uploadDevice();
            OpenAdSdk.getInstance().activateApplication(application);
            NeoManager.getInstance().applicitiononCreate(application);
            // The UDP timer starts only when the stored UDP switch preference is on.
            if (NeoPreferencesUtils.getUdpSwitch()) {
                UdpUtil.udpInterface.initTimer();
            }
        }

    }

    /**
     * application初始化
     */
    public void applicationCreate(Application application) {
        // Non-deprecated counterpart of applicitiononCreate with the same process test. It differs
        // in that the install log is written only in the main process, and NeoUtils.uploadDevice
        // runs only when the UDP switch is on.
        ContextUtil.context = application.getApplicationContext();

        String currentProcName = getProcessName(application, android.os.Process.myPid());

        String string = ResUtil.getInstance(application).getString("processName");
        // The rule is the same as above: no colon, or containing the non-empty processName
        // resource, means main process. An empty name from a failed lookup also counts as main.
        boolean isMain = !currentProcName.contains(":");
        if (!TextUtils.isEmpty(string)){
            isMain = isMain || currentProcName.contains(string);
        }
        if (isMain) {
            NeoLog.mI("neosdk_install_open", "");
            if (FoolToolInstances.fooTool != null) {
                FoolToolInstances.fooTool.initSo(application);
            }

            OpenAdSdk.getInstance().activateApplication(application);
            NeoManager.getInstance().applicitiononCreate(application);
            if (NeoPreferencesUtils.getUdpSwitch()) {
                // The timer starts first, then the device upload; both are skipped when the UDP
                // switch is off.
                UdpUtil.udpInterface.initTimer();
                NeoUtils.uploadDevice();
            }
        }

    }

    /**
     * Activity生命周期管理
     */
    public void onResume() {
        NeoLog.mI("onResume", "");
        // Resume is paired with OpenAdSdk.onStart and onPause with onStop, so the ad SDK's start
        // and stop follow the activity's foreground state.
        OpenAdSdk.getInstance().onStart();
        NeoManager.getInstance().onResume();
    }

    public void logOnClick() {
        NeoLog.mI("logOnClick", "");
        NeoManager.getInstance().logOnClick();
    }

    public void savePushData(int remindTime, String contentTitle, String contentText, long repeatInterval, int remindId, int largeIcon, String extra) {
        NeoLog.mI("savePushData", "", String.valueOf(remindTime), String.valueOf(contentTitle), contentText, String.valueOf(repeatInterval), String.valueOf(remindId), String.valueOf(largeIcon), String.valueOf(extra));
        // All values are forwarded unchanged to NeoManager; the numeric ones are turned into
        // strings only for the log.
        NeoManager.getInstance().savePushData(remindTime, contentTitle, contentText, repeatInterval, remindId, largeIcon, extra);
    }

    public void deletPushData() {
        NeoLog.mI("deletPushData", "");
        NeoManager.getInstance().deletPushData();
    }

    public void setContext(Activity activity) {
        NeoLog.mI("setContext", "");
        NeoManager.getInstance().setContext(activity);
    }

    public void setEventData(Map<String, Object> map) {
        NeoLog.mI("setEventData", String.valueOf(map));
        NeoManager.getInstance().setEventData(map);
    }

    public boolean isDarkMode(Context context) {
        NeoLog.mI("isDarkMode", "");
        boolean darkMode = NeoManager.getInstance().isDarkMode(context);
        NeoLog.mO("isDarkMode", "", String.valueOf(darkMode));
        return darkMode;
    }

    /**
     * Called from test's callback when the check reports available == 1. It queues a
     * UserGoogleAuthorizeTask through ThreadUtil.runInSubThread and returns at once; the callback
     * only casts the task's result to a String.
     */
    private void getUserBind(Context context) {
        BindTaskFactory instance = BindTaskFactory.getInstance();
        Callback2 s = new Callback2() {
            @Override
            public void accept(Object o) {
                String s = (String) o;
            }
        };

        ThreadUtil.runInSubThread(new UserGoogleAuthorizeTask(instance, context, s));
    }

    /**
     * Avtivity生命周期管理
     */
    public void onPause() {
        NeoLog.mI("onPause", "");
        // Mirrors onResume: the ad SDK is stopped before the manager pauses.
        OpenAdSdk.getInstance().onStop();
        NeoManager.getInstance().onPause();
    }

    /**
     * Avtivity生命周期管理
     */
    public void onDestroy() {
        NeoLog.mI("onDestroy", "");
        // Only NeoManager is told; OpenAdSdk gets no destroy call from here.
        NeoManager.getInstance().onDestroy();
    }

    /**
     * 绑定邮箱
     */
    public void bindEmail() {
        NeoLog.mI("bindEmail", "");
        // The no-argument form fixes the bind type at 3. bind(type) reaches the same
        // NeoManager.bindEmail with a type the caller chooses, so bind(3) does the same as
        // bindEmail().
        NeoManager.getInstance().bindEmail(3);
    }


    /**
     * 兑换手机
     */
    public void exchangePhone() {
        NeoLog.mI("exchangePhone", "", "");
        NeoManager.getInstance().exchangePhone();
    }

    /**
     * 绑定
     */
    public void bind(final int type) {
        NeoLog.mI("bind", "", String.valueOf(type));
        NeoManager.getInstance().bindEmail(type);
    }

    public void checkGiftCode(String giftCode) {
        NeoLog.mI("checkGiftCode", "", giftCode);
        NeoManager.getInstance().checkGiftCode(giftCode);
    }

    /**
     * This overload has no list type and forwards an empty string instead, so getServersList(g, s,
     * k, a, l, cb) behaves like the seven-argument form with listType "". The callback parameter
     * is replaced by its proxy before forwarding.
     */
    public void getServersList(String gameId, String sdkId, String raekey, String accountid, String language, ServersCallBack callBack) {
        NeoLog.mI("getServersList", "", gameId, sdkId, raekey, accountid, language);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        callBack = (ServersCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().getServersList("", gameId, sdkId, raekey, accountid, language, callBack);
    }

    public void getServersList(String listType, String gameId, String sdkId, String raekey, String accountid, String language, ServersCallBack callBack) {
        NeoLog.mI("getServersList", "", listType, gameId, sdkId, raekey, accountid, language);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        callBack = (ServersCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().getServersList(listType, gameId, sdkId, raekey, accountid, language, callBack);
    }

    /**
     * 获取init本地返回的信息
     */
    public JSONObject getInitData() {
        NeoLog.mI("getInitData", "");
        // The result is logged and then returned as NeoManager gave it, including null.
        JSONObject initData = NeoManager.getInstance().getInitData();
        NeoLog.mO("getInitData", "", String.valueOf(initData));
        return initData;
    }

    /**
     * 获取用户登录相关信息
     */
    public JSONObject getUserInfo() {
        NeoLog.mI("getUserInfo", "");
        JSONObject userInfo = NeoManager.getInstance().getUserInfo();
        NeoLog.mO("getUserInfo", "", String.valueOf(userInfo));
        return userInfo;
    }

    /**
     * 拉去商品信息
     *
     * @param goodsListCallBack
     */
    public void getGoodsList(GoodsListCallBack goodsListCallBack) {
        NeoLog.mI("getGoodsList", "");
        // Same wrapping as elsewhere: NeoManager only ever sees the proxy, never the game's
        // GoodsListCallBack directly.
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(goodsListCallBack);
        GoodsListCallBack proxy = (GoodsListCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().getGoodsList(proxy);
    }

    public void goodsNotify(Map<String, String> callBackMap) {
        NeoLog.mI("goodsNotify", "");
        // The map is forwarded unchanged; unlike most methods here, its contents are not written
        // to the log.
        NeoManager.getInstance().goodsNotify(callBackMap);
    }

    /**
     * 获取推荐服务器
     */
    public void getRecommendServers(ServersCallBack callBack) {
        NeoLog.mI("getRecommendServers", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        callBack = (ServersCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().getRecommendServers(callBack);
    }

    /**
     * 获取我的服务器
     */
    public void getMyServerList(String name, ServersCallBack callBack) {
        NeoLog.mI("getMyServerList", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        callBack = (ServersCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().getMyServerList(name, callBack);
    }

    /**
     * 进入服务器信息
     */
    public void enterServer(String entertype, String severid, EnterServersCallBack callBack) {
        NeoLog.mI("neosdk_enter_server_start", entertype, severid);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        callBack = (EnterServersCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().enterServer(entertype, severid, callBack);
    }

    /**
     * 注销
     */
    public void logout() {
        NeoLog.mI("logout", "");
        NeoManager.getInstance().logout();
    }

    /**
     * 删除账号
     */
    public void delAccount() {
        // No log entry is written before the account deletion request.
        NeoManager.getInstance().delAccount();
    }

    public boolean contactUs() {
        NeoLog.mI("contactUs", "");
        boolean b = NeoManager.getInstance().contactUs();
        NeoLog.mO("contactUs", "", String.valueOf(b));
        return b;
    }

    public void getCommonJson(CommonJsonCallBack callback) {
        NeoLog.mI("getCommonJson", "");
        // The callback is passed as given, without a NeoSDKProxyInvocation wrapper, unlike most
        // callback-based requests in this class.
        NeoManager.getInstance().getCommonJson(callback);
    }

    /**
     * 获取当前时间戳
     */
    public void getTime(final InfoCallBack callBack) {
        NeoLog.mI("getTime", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        NeoManager.getInstance().getTime((InfoCallBack) proxyInvocation.getProxy());
    }

    public void claimReward(String activityId) {
        NeoLog.mI("claimReward", "", activityId);
        // The second argument defaults to 3, so claimReward(id) does the same as claimReward(id,
        // 3).
        NeoManager.getInstance().claimReward(activityId, 3);
    }

    public void claimReward(String activityId, int success) {
        NeoLog.mI("claimReward", "", activityId, String.valueOf(success));
        NeoManager.getInstance().claimReward(activityId, success);
    }

    public String getDeviceName() {
        NeoLog.mI("getDeviceName", "");
        String deviceName = NeoManager.getInstance().getDeviceName();
        NeoLog.mO("getDeviceName", "", deviceName);
        return deviceName;
    }

    public String getAdid() {
        NeoLog.mI("getAdid", "");
        // The advertising id comes from OpenAdSdk rather than NeoManager. String.valueOf turns a
        // null result into "null" only in the log; the returned value stays null.
        String s = OpenAdSdk.getInstance().getAdid();
        NeoLog.mO("getAdid", "", String.valueOf(s));
        return s;
    }

    public String getOpId() {
        NeoLog.mI("getOpId", "");
        String opId = NeoManager.getInstance().getOpId();
        NeoLog.mO("getOpId", "", String.valueOf(opId));
        return opId;
    }

    public String getLanguage() {
        NeoLog.mI("getLanguage", "");
        String language = NeoManager.getInstance().getLanguage();
        NeoLog.mO("getLanguage", "", language);
        return language;
    }

    public void setLanguage(String language) {
        NeoLog.mI("setLanguage", "", language);
        NeoManager.getInstance().setLanguage(language);
    }

    public void getClientIp(final InfoCallBack callBack) {
        NeoLog.mI("getClientIp", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        NeoManager.getInstance().getClientIp((InfoCallBack) proxyInvocation.getProxy());
    }

    public int getBatteryPct() {
        NeoLog.mI("getBatteryPct", "");
        int batteryPct = NeoManager.getInstance().getBatteryPct();
        NeoLog.mO("getBatteryPct", "", String.valueOf(batteryPct));
        return batteryPct;
    }

    public String getSystemName() {
        NeoLog.mI("getSystemName", "");
        String systemName = NeoManager.getInstance().getSystemName();
        NeoLog.mO("getSystemName", "", String.valueOf(systemName));
        return systemName;
    }

    public void switchAccout(final boolean b) {
        NeoLog.mI("switchAccout", "", String.valueOf(b));
        // Same thread rule as login: the call runs at once on the main thread or is posted to it.
        if (ThreadUtil.isMainThread()) {
            NeoManager.getInstance().switchAccout(b);
        } else {
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    NeoManager.getInstance().switchAccout(b);
                }
            });
        }
    }

    public void switchAccout() {
        NeoLog.mI("switchAccout", "");
        if (ThreadUtil.isMainThread()) {
            // The no-argument form always passes true to NeoManager.switchAccout.
            NeoManager.getInstance().switchAccout(true);
        } else {
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    NeoManager.getInstance().switchAccout(true);
                }
            });
        }
    }

    public String getGameId() {
        NeoLog.mI("getGameId", "");
        String s = NeoManager.getInstance().getGameId();
        NeoLog.mO("getGameId", "", String.valueOf(s));
        return s;
    }

    /**
     * 获取翻译
     *
     * @param strings  待翻译字段
     * @param language 需要翻译成哪种语言
     * @param callBack 翻译后回调
     */
    public void getTranslation(String strings, String language, TranslationCallBack callBack) {
        NeoLog.mI("getTranslation", "", strings, language);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        NeoManager.getInstance().getTranslation(strings, language, (TranslationCallBack) proxyInvocation.getProxy());
    }


    public void userRating() {
        NeoLog.mI("userRating", "");
        NeoManager.getInstance().userRating();
    }

    public boolean hasUserRating() {
        NeoLog.mI("hasUserRating", "");
        NeoLog.mO("hasUserRating", "", String.valueOf(NeoManager.getInstance().hasUserRating()));
        return NeoManager.getInstance().hasUserRating();
    }

    public void otherFun(int what, Map<String, Object> map) {
        NeoLog.mI("otherFun", "", String.valueOf(what), String.valueOf(map));
        // An integer code and a parameter map are handed straight to NeoManager; neither is
        // interpreted here.
        NeoManager.getInstance().otherFun(what, map);
    }

    public void getNoticeData(NoticeCallBack noticeCallBack) {
        NeoLog.mI("getNoticeData", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(noticeCallBack);
        NeoManager.getInstance().getNoticeData((NoticeCallBack) proxyInvocation.getProxy());
    }

    public void beInviterCharge(InviteChargeCallBack callBack, String orderId) {
        NeoLog.mI("beInviterCharge", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        NeoManager.getInstance().beInviterCharge((InviteChargeCallBack) proxyInvocation.getProxy(), orderId);
    }

    /**
     * 获取绑定信息
     */
    public void getBindInfo(String ifBest, BindCallBack bindCallBack) {
        NeoLog.mI("getBindInfo", "", ifBest);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(bindCallBack);
        NeoManager.getInstance().getBindInfo(ifBest, (BindCallBack) proxyInvocation.getProxy());
    }

    /**
     * 刷新绑定信息
     */
    public void refreshBindInfo(String ifBest, RefreshBindCallback refreshBindCallback) {
        NeoLog.mI("refreshBindInfo", "", ifBest);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(refreshBindCallback);
        // A RefreshBindCallback goes to the same NeoManager.getBindInfo entry as getBindInfo, with
        // the overload chosen by the callback's type.
        NeoManager.getInstance().getBindInfo(ifBest, (RefreshBindCallback) proxyInvocation.getProxy());
    }

    /**
     * 获取设备ID
     */
    public String getDeviceId(Activity activity) {
        NeoLog.mI("getDeviceId", "");
        String deviceId = NeoManager.getInstance().getDeviceId(activity);
        NeoLog.mO("getDeviceId", "", deviceId);
        return deviceId;
    }

    /**
     * copy分享
     */
    public void copyString(String copy) {
        NeoLog.mI("copyString", "", copy);
        NeoManager.getInstance().copyString(copy);
    }

    public boolean isReview() {
        NeoLog.mI("isReview", "");
        boolean review = NeoManager.getInstance().isReview();
        NeoLog.mO("isReview", "", String.valueOf(review));
        return review;
    }

    public void isInMaintain(InMaintainCallBack inMaintainCallBack) {
        NeoLog.mI("isInMaintain", "");
        // The maintenance callback is passed without proxy wrapping.
        NeoManager.getInstance().isInMaintain(inMaintainCallBack);
    }

    /**
     * 内购查询
     */
    public void getProductList() {
        NeoLog.mI("getProductList", "");
        NeoManager.getInstance().getProductList();
    }

    /**
     * 敏感词校验
     */
    public void sensitiveCheckCallBack(String check, SensitivecallBack sensitivecallBack) {
        NeoLog.mI("sensitiveCheckCallBack", "", check);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(sensitivecallBack);
        NeoManager.getInstance().sensitiveCheckCallBack(check, (SensitivecallBack) proxyInvocation.getProxy());
    }

    /**
     * 敏感词校验
     */
    public boolean sensitiveCheck(final String check) {
        NeoLog.mI("sensitiveCheck", "", check);
        boolean b = NeoManager.getInstance().sensitiveCheck(check);
        NeoLog.mO("sensitiveCheck", "", String.valueOf(b));
        return b;
    }

    /**
     * 敏感词校验
     */
    public String sensitiveCheckSync(final String check) {
        // Unlike the other sensitive-word methods, nothing is logged for the input or the result.
        return NeoManager.getInstance().sensitiveCheckSync(check);
    }

    public boolean hasBindEmail() {
        NeoLog.mI("hasBindEmail", "");
        NeoLog.mO("hasBindEmail", "", String.valueOf(NeoManager.getInstance().hasBindEmail()));
        return NeoManager.getInstance().hasBindEmail();
    }

    /**
     * 获取邀请地址
     */
    public void inviterDownloadUrl(InviteDownloadCallBack inviteDownloadCallBack) {
        NeoLog.mI("inviterDownloadUrl", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(inviteDownloadCallBack);
        NeoManager.getInstance().inviterDownloadUrl((InviteDownloadCallBack) proxyInvocation.getProxy());
    }

    /**
     * 获取邀请关系
     */
    public void inviterAddData(String callBackString, InviteCallBack inviteCallBack) {
        NeoLog.mI("inviterAddData", "", callBackString);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(inviteCallBack);
        NeoManager.getInstance().inviterAddData(callBackString, (InviteCallBack) proxyInvocation.getProxy());
    }

    public void inviterList(InvitePeopleCallBack invitePeopleCallBack) {
        NeoLog.mI("inviterList", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(invitePeopleCallBack);
        NeoManager.getInstance().inviterList((InvitePeopleCallBack) proxyInvocation.getProxy());
    }

    public void inviterCharge(InviteChargeCallBack inviteChargeCallBack, String data) {
        NeoLog.mI("inviterCharge", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(inviteChargeCallBack);
        NeoManager.getInstance().inviterCharge((InviteChargeCallBack) proxyInvocation.getProxy(), data);
    }

    public void levelUp(String gameId, String serverId, String roleId, String level, ServersCallBack callBack) {
        NeoLog.mI("levelUp", "", gameId, serverId, roleId, level);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        // The callback parameter is reassigned to its proxy, so the forwarded object is the
        // wrapper.
        callBack = (ServersCallBack) proxyInvocation.getProxy();
        NeoManager.getInstance().levelUp(gameId, serverId, roleId, level, callBack);
    }

    public void operateServerData(String type, String serverId, String data, OperateCallBack callBack) {
        NeoLog.mI("operateServerData", "", type, serverId, data);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(callBack);
        NeoManager.getInstance().operateServerData(type, serverId, data, (OperateCallBack) proxyInvocation.getProxy());
    }

    public void setRoleData(String key, String roleId, String roleName, String roleLevel, String serverName) {
        NeoLog.mI("neosdk_set_role", "", key, roleId, roleName, roleLevel, serverName);
        NeoManager.getInstance().setRoleData(key, roleId, roleName, roleLevel, serverName);
    }

    /**
     * 第三方分享
     */
    public void shareForThirdParty(int part, String title, final String desc, final NeoShareCallBack shareCallBack) {
        NeoLog.mI("shareForThirdParty", "", String.valueOf(part), title, desc);
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(shareCallBack);
        NeoManager.getInstance().shareForThirdParty(part, title, desc, (NeoShareCallBack) proxyInvocation.getProxy());
    }

    /**
     * 打开问卷
     */
    public void callQuestionnaire() {
        NeoLog.mI("callQuestionnaire", "");
        NeoManager.getInstance().callQuestionnaire();
    }

    /**
     * 获取VIP等级回调
     */
    public void getVIPLevel(final VIPLevelCallBack vipLevelCallBack) {
        NeoLog.mI("getVIPLevel", "");
        NeoSDKProxyInvocation proxyInvocation = new NeoSDKProxyInvocation(vipLevelCallBack);
        NeoManager.getInstance().getVIPLevel((VIPLevelCallBack) proxyInvocation.getProxy());
    }

    /**
     * 打开FB,FB Message
     */
    public boolean openFBUrl(String name) {
        NeoLog.mI("openFBUrl", "", name);
        boolean b = NeoManager.getInstance().openFBUrl(name);
        NeoLog.mO("openFBUrl", "", String.valueOf(b));
        return b;
    }

    public void openMarket() {
        // Forwarded with no log entry.
        NeoManager.getInstance().openMarket();
    }

    public void refreshGameInfo() {
        NeoLog.mI("refreshGameInfo", "");
        NeoManager.getInstance().refreshGameInfo();
    }

    /**
     * 上传日志，两次上传需间隔1800且仅在wifi下上传
     */
    public void uploadLog(String dataType, boolean isRealLog) {
        NeoLog.mI("uploadLog", "", dataType);
        // The current time comes from NeoUtils.getTimes(false) and is compared with
        // UdpKeyManager.lastCheckTime in that same unit. With lastCheckTime 10000, a call at 11000
        // is refused (difference 1000) and one at 11800 goes on.
        long time = NeoUtils.getTimes(false);
        // A null or empty dataType ends the call before the interval and Wi-Fi checks, with
        // nothing but the entry log.
        if (TextUtils.isEmpty(dataType)) {
            return;
        }

        // This method reads lastCheckTime but does not update it, so the limit depends on whatever
        // code sets that field.
        if (time - UdpKeyManager.lastCheckTime < 1800) {
            NeoLog.e("uploadLog file limit! plz late");
            return;
        }

        // Off Wi-Fi the upload is refused with an error log; it is not queued for later.
        if (NeoData.getInstance().isWifi()) {
            NeoManager.getInstance().uploadLog(dataType, isRealLog);
        } else {
            NeoLog.e("plz upload it on wifi");
        }
        
    }

    public void uploadLog(String dataType) {
        // isRealLog defaults to true.
        uploadLog(dataType, true);
    }

    /**
     * 打开客服支持
     */
    public void openSupport() {
        NeoLog.mI("openSupport", "");
        NeoManager.getInstance().openSupport();
    }

    /**
     * 是否有客服支持功能
     */
    public boolean hasSupport() {
        NeoLog.mI("hasSupport", "");
        NeoLog.mO("hasSupport", "", String.valueOf(NeoManager.getInstance().hasSupport()));
        return NeoManager.getInstance().hasSupport();

    }

    /**
     * 是否有用户中心
     */
    public boolean hasUserCenter() {
        NeoLog.mI("hasUserCenter", "");
        NeoLog.mO("hasUserCenter", "", String.valueOf(NeoManager.getInstance().hasUserCenter()));
        return NeoManager.getInstance().hasUserCenter();

    }


    /**
     * 是否含有分享功能
     */
    public boolean hasShare() {
        NeoLog.mI("hasShare", "");
        NeoLog.mO("hasShare", "", String.valueOf(NeoManager.getInstance().hasShare()));
        return NeoManager.getInstance().hasShare();
    }

    /**
     * 是否含有升级功能
     */
    public boolean hasUpgrade() {
        NeoLog.mI("hasUpgrade", "");
        NeoLog.mO("hasUpgrade", "", String.valueOf(NeoManager.getInstance().hasUpgrade()));
        return NeoManager.getInstance().hasUpgrade();
    }

    /**
     * Activity生命周期管理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoLog.mI("onActivityResult", "", String.valueOf(requestCode), String.valueOf(resultCode));
        NeoManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 打开用户中心
     */
    public void userCenter() {
        NeoLog.mI("userCenter", "");
        NeoManager.getInstance().userCenter();
    }


    /**
     * 去升级
     */
    public void upgrade() {
        NeoLog.mI("upgrade", "");
        NeoManager.getInstance().upgrade();
    }

    /**
     * Optional payment handler used by pay; null means NeoManager handles payments. The field is
     * public, so it can also be assigned directly without setPayIntercept.
     */
    public PayIntercept payIntercept;

    public void setPayIntercept(PayIntercept intercept) {
        NeoLog.log("setPayIntercept", "setPayIntercept");
        // Replaces any earlier interceptor; passing null restores the default routing in pay.
        payIntercept = intercept;
        NeoLog.log("setPayIntercept", "setPayIntercept end");
    }

    public void attachBaseContext(Context base) {
        NeoLog.mI("attachBaseContext", "");
        // The base context is passed on to NeoManager unchanged.
        NeoManager.getInstance().attachBaseContext(base);

    }

    /**
     * 按available结果查询用户绑定或在Activity中提示登录
     */
    public void test(final Context context, Map map) {
        // Runs CheckUserGoogleAuthorizeTask on a worker thread and returns at once; the result
        // arrives later as a JSON string in the callback below.
        BindTaskFactory instance = BindTaskFactory.getInstance();
        Callback2 s = new Callback2() {
            @Override
            public void accept(Object o) {
                String s = (String) o;
                Log.d("jdoe", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    // The "available" field decides the next step: 0, or any value other than 1 or
                    // 2, does nothing; 1 starts getUserBind; 2 shows the login dialog only when
                    // the context is an Activity. A missing field or malformed JSON throws, which
                    // is caught below and only printed.
                    int res = obj.getInt("available");
                    if (0 != res) {
                        if (1 == res) {
                            getUserBind(context);
                        } else if (2 == res && context instanceof Activity) {
                            // The callback may arrive off the main thread, so the dialog task is
                            // posted to the UI thread.
                            ThreadUtil.runInUiThread(new LoginDialogTask((Activity) context));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ThreadUtil.runInSubThread(new CheckUserGoogleAuthorizeTask(instance, context, s));
    }

    public void adInit(Activity activity) {
        NeoLog.mI("adInit", "");
        // Activity-level ad setup, separate from OpenAdSdk.activateApplication in the Application
        // hook.
        OpenAdSdk.getInstance().activateActivity(activity);
    }

    public void adEvent(Activity activity, Map<String, String> map, String eventName, Map<String, String> ext) {
        NeoLog.mI("adEvent", "", String.valueOf(map), eventName, String.valueOf(ext));
        // Ad events go to OpenAdSdk, while baLogEvent below sends analytics events to NeoManager
        // instead.
        OpenAdSdk.getInstance().adEvent(activity, map, eventName, ext);
    }

    public void baLogEvent(Activity activity, String eventName, String eventParam, int eventType, Map<String, String> map) {
        NeoLog.mI("baLogEvent", "", eventName, eventParam, String.valueOf(eventType), String.valueOf(map));
        NeoManager.getInstance().baLogEvent(activity, eventName, eventParam, eventType, map);
    }

    public void baLogEvent(Activity activity, String eventName, String eventParam, int eventType) {
        NeoLog.mI("baLogEvent", "", eventName, eventParam, String.valueOf(eventType));
        // Same as the overload above but without the extra map.
        NeoManager.getInstance().baLogEvent(activity, eventName, eventParam, eventType);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both arrays must be non-null, because toString is called on them for the log before
        // forwarding.
        NeoLog.mI("onRequestPermissionsResult", "", String.valueOf(requestCode), permissions.toString(), grantResults.toString());
        NeoManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        NeoLog.mI("onConfigurationChanged", "");
        // The Application and new Configuration are forwarded together to NeoManager.
        NeoManager.getInstance().onConfigurationChanged(application, newConfig);
    }
}
