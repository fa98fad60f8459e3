package com.tortatix.dfga.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.framework.base.device.MiitSDKListener;
import com.tortatix.dfga.sdk.report.EventReporter;
import com.tortatix.dfga.sdk.error.ErrorReporter;
import com.tortatix.dfga.sdk.util.CallerLocator;
import com.tortatix.dfga.sdk.util.DfgaLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * DFGA 平台SDK对外接入SDK
 *
 */
public enum DfgaPlatform implements DfgaApi {
    /**
     * The single enum constant; its constructor runs once, when the enum class is initialized.
     */
    INSTANCE;

    // 打印TAG
    private static final String TAG = DfgaPlatform.class.getSimpleName();

    private DfgaApi mDelegate;


    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    DfgaPlatform() {
        mDelegate = getDelegateInstance(new DfgaApiImpl());
    }

    /**
     * Every DfgaApi call is forwarded by reflection. Method.invoke wraps anything the delegate
     * throws, Errors included, in InvocationTargetException, and the proxy may rethrow that as
     * UndeclaredThrowableException. Either way the catch (Exception) blocks below receive a
     * wrapper whose cause is the original throwable.
     */
    private DfgaApi getDelegateInstance(final DfgaApi delegate) {
        return (DfgaApi) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DfgaApi.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                            throws Throwable {
                        return method.invoke(delegate, args);
                    }
                });
    }

    /**
     * 初始化SDK参数
     *
     * @param context     使用Context，推荐使用ApplicationContext
     * @param config DfgaConfig
     */
    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // A null context is the one failure that reaches the caller. Every other failure is
        // reported with code 1000 and swallowed.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            ErrorReporter.report(context, "initAppInfo", "", 1000, e, null);
        }
    }

    @Override
    public boolean isInit() {
        // Any exception counts as not initialized.
        try {
            boolean isInit = mDelegate.isInit();
            if(!isInit) {
                // The warning names the calling site, to locate calls made before initAppInfo.
                String locateString = CallerLocator.getCallerInfo();
                Log.w(TAG, "DfgaPlatform not yet call initAppInfo before call" + locateString);
            }
            return isInit;
        } catch (Exception e) {
            e.printStackTrace();
            // 直接忽略掉
            return false;
        }
    }

    /**
     * 启动SDK
     *
     * @param context
     */
    @Override
    public void onRestart(Context context){
        try {
            mDelegate.onRestart(context);
        } catch (Exception e) {
            ErrorReporter.report(context, "onRestart", "", 2008, e, null);
        }
    }

    /**
     * 上报事件
     *
     * @param context
     * @param k       key
     * @param params  自定义参数
     */
    @Override
    public void uploadEvent(Context context, int tId, String k, Map<String, String> params) {
        try {
            mDelegate.uploadEvent(context, tId, k, params);
        } catch (Exception e) {
            // On failure a copy of the caller's map receives tid and k before reporting, and a
            // null map is replaced by a new one. For example, tId 5 and k "login" add tid="5" and
            // k="login", overwriting any entries already under those keys.
            if(params == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(params);
            }
            params.put("tid", String.valueOf(tId));
            params.put("k", k);
            ErrorReporter.report(context, "uploadEvent", String.valueOf(tId), 1001, e, params);
        }
    }

    @Override
    public void uploadEventWithoutTaskId(Context context, String k, Map<String, String> params) {
        try {
            mDelegate.uploadEventWithoutTaskId(context, k, params);
        } catch (Exception e) {
            // Reported under the same name and code 1001 as uploadEvent; only tid "-1" tells the
            // two apart.
            if(params == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(params);
            }
            params.put("tid", "-1");
            params.put("k", k);
            ErrorReporter.report(context, "uploadEvent", "-1", 1001, e, params);
        }
    }

    /**
     * 上报接口相关正确的数据
     * description 用于上报网络请求接口的正确数据
     *
     * @param context
     * @param url     string 网络请求域名
     * @param rc      string http响应码
     * @param d       int http消耗毫秒数 delay
     * @param params  自定义参数
     */
    @Override
    public void uploadNetCorrect(Context context, int tId, String url, String rc, int d, Map<String, String> params) {
        try {
            mDelegate.uploadNetCorrect(context, tId, url, rc, d, params);
        } catch (Exception e) {
            // A copy of the caller's map gets tid, url, rc and d, with d as text, e.g. 120 becomes
            // "120"; a null map is replaced by a new one.
            if(params == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(params);
            }
            params.put("tid", String.valueOf(tId));
            params.put("url", url);
            params.put("rc", rc);
            params.put("d", String.valueOf(d));
            ErrorReporter.report(context, "uploadNetCorrect", String.valueOf(tId), 1002, e, params);
        }
    }

    @Override
    public void uploadNetCorrectWithoutTaskId(Context context, String url, String rc, int d, Map<String, String> params) {
        try {
            mDelegate.uploadNetCorrectWithoutTaskId(context, url, rc, d, params);
        } catch (Exception e) {
            if(params == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(params);
            }
            // Shares the name "uploadNetCorrect" and code 1002 with the task-id variant, marked by
            // tid "-1".
            params.put("tid", "-1");
            params.put("url", url);
            params.put("rc", rc);
            params.put("d", String.valueOf(d));
            ErrorReporter.report(context, "uploadNetCorrect", "-1", 1002, e, params);
        }
    }

    /**
     * 上报接口相关错误的数据
     * description 用于上报网络请求接口错误数据
     *
     * @param context
     * @param url     string 网络请求域名
     * @param rc      string http响应码
     * @param ec      string 错误码
     * @param l       java或kotlin相关类
     * @param lv      java或kotlin相关类内部具体发生的错误信息
     * @param params  自定义参数
     */
    @Override
    public void uploadNetError(Context context, int tId, String url, String rc, String ec, String l, String lv, Map<String, String> params) {
        try {
            mDelegate.uploadNetError(context, tId, url, rc, ec, l, lv, params);
        } catch (Exception e) {
            // A copy of the caller's map receives all six arguments as strings; a null map is
            // replaced by a new one.
            if(params == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(params);
            }
            params.put("tid", String.valueOf(tId));
            params.put("url", url);
            params.put("rc", rc);
            params.put("ec", ec);
            params.put("l", l);
            params.put("lv", lv);
            ErrorReporter.report(context, "uploadNetError", String.valueOf(tId), 1003, e, params);
        }
    }

    @Override
    public void uploadNetErrorWithoutTaskId(Context context, String url, String rc, String ec, String l, String lv, Map<String, String> params) {
        try {
            mDelegate.uploadNetErrorWithoutTaskId(context, url, rc, ec, l, lv, params);
        } catch (Exception e) {
            if(params == null) {
                params = new HashMap<>();
            } else {
                params = new HashMap<>(params);
            }
            // Shares the name "uploadNetError" and code 1003 with the task-id variant, marked by
            // tid "-1".
            params.put("tid", "-1");
            params.put("url", url);
            params.put("rc", rc);
            params.put("ec", ec);
            params.put("l", l);
            params.put("lv", lv);
            ErrorReporter.report(context, "uploadNetError", "-1", 1003, e, params);
        }
    }

    /**
     * 上报游戏登陆正确数据
     * description 上报游戏登录时候的用时
     *
     * @param context
     * @param d       登录耗时
     */
    @Override
    public void gameLoginCorrect(Context context, int tId, String d) {
        try {
            mDelegate.gameLoginCorrect(context, tId, d);
        } catch (Exception e) {
            // These methods take no map, so a fresh one carries the arguments into the report.
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(tId));
            params.put("d", d);
            ErrorReporter.report(context, "gameLoginCorrect", String.valueOf(tId), 1004, e, params);
        }
    }

    /**
     * 上报游戏登陆错误数据
     * description 上报游戏登录时候的用时以及遇到的错误信息
     *
     * @param context
     * @param d       登录耗时
     * @param ec      string 错误码
     * @param em      string 异常内部的具体信息
     */
    @Override
    public void gameLoginError(Context context, int tId, String d, String ec, String em) {
        try {
            mDelegate.gameLoginError(context, tId, d, ec, em);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(tId));
            params.put("d", d);
            params.put("ec", ec);
            params.put("em", em);
            ErrorReporter.report(context, "gameLoginError", String.valueOf(tId), 1005, e, params);
        }
    }

    /**
     * 上报游戏更新正确数据
     *
     * @param context
     * @param url     string 更新的地址
     */
    @Override
    public void gameUpdateCorrect(Context context, int tId, String url) {
        try {
            mDelegate.gameUpdateCorrect(context, tId, url);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(tId));
            params.put("url", url);
            ErrorReporter.report(context, "gameUpdateCorrect", String.valueOf(tId), 1013, e, params);
        }
    }

    /**
     * 上报游戏更新错误数据
     *
     * @param context
     * @param url     string 更新的地址
     * @param ec      string 错误码
     * @param em      string 异常内部的具体信息
     */
    @Override
    public void gameUpdateError(Context context, int tId, String url, String ec, String em) {
        try {
            mDelegate.gameUpdateError(context, tId, url, ec, em);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(tId));
            params.put("url", url);
            params.put("ec", ec);
            params.put("em", em);
            ErrorReporter.report(context, "gameUpdateError", String.valueOf(tId), 1014, e, params);
        }
    }

    /**
     * 上报请求登录的接口
     * description 上报游戏登录时候请求登录的接口
     *
     * @param context
     * @param sn      string 渠道登录接口的名称
     * @param u       string 请求登录的地址
     * @param t       int 请求接口的次数
     */
    @Override
    public void checkLogin(Context context, int tId, String sn, String u, int t) {
        try {
            mDelegate.checkLogin(context, tId, sn, u, t);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(tId));
            params.put("sn", sn);
            params.put("u", u);
            params.put("t", String.valueOf(t));
            ErrorReporter.report(context, "checkLogin", String.valueOf(tId), 1006, e, params);
        }
    }

    /**
     * 上报请求资源更新的接口
     * description 上报游戏更新时候请求更新获取资源的接口
     *
     * @param context
     * @param u       string 请求更新的地址
     * @param t       int 请求接口的次数
     */
    @Override
    public void checkUpdate(Context context, int tId, String u, int t) {
        try {
            mDelegate.checkUpdate(context, tId, u, t);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("tid", String.valueOf(tId));
            params.put("u", u);
            params.put("t", String.valueOf(t));
            ErrorReporter.report(context, "checkUpdate", String.valueOf(tId), 1007, e, params);
        }
    }

    /**
     * 获取设备相关参数属性
     * <p>
     * description 手机设备属性，如deviceId
     *
     * @param context
     * @deprecated 使用{@link DfgaPlatform#getDeviceInfo(Context, DeviceInfoListener)}代替
     */
    @Override
    @Deprecated
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo;
        try {
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            // On failure an empty map is returned instead of null. An empty map always fails
            // checkDeviceInfo, so the failure also produces the extra event below.
            deviceInfo = new HashMap<>();
            ErrorReporter.report(context, "getDeviceInfo", "", 2000, e, null);
        }
        // A missing or empty field sends an extra event with tid -100 and code "2000". The map is
        // still returned unchanged.
        if(checkDeviceInfo(deviceInfo)) {
            Map<String, String> params = new HashMap<>();
            params.put("isInit", String.valueOf(isInit()));
            params.put("deviceInfo", deviceInfo.toString());
            EventReporter.getInstance().report(context, -100, "2000", "[1]getDevice device info must not be null", params);
        }
        return deviceInfo;
    }

    /**
     * Returns true when the info is incomplete, meaning any of ndid, dmd, dss, mmr or dtp is
     * absent or empty. For example, {ndid=x, dmd=y} gives true because dss is missing.
     */
    private boolean checkDeviceInfo(HashMap<String, String> deviceInfo) {
        String ndid = deviceInfo.get("ndid");
        String dmd = deviceInfo.get("dmd");
        String dss = deviceInfo.get("dss");
        String mmr = deviceInfo.get("mmr");
        String dtp = deviceInfo.get("dtp");
        if(TextUtils.isEmpty(ndid) ||
                TextUtils.isEmpty(dmd) ||
                TextUtils.isEmpty(dss) ||
                TextUtils.isEmpty(mmr) ||
                TextUtils.isEmpty(dtp)) {
            return true;
        }
        return false;
    }

    /**
     * 获取设备相关参数属性
     * <p>
     * description 手机设备属性，如deviceId
     *
     * @param context
     * @param deviceInfoListener 获取设备相关参数属性回调
     */
    @Override
    public void getDeviceInfo(Context context, DeviceInfoListener deviceInfoListener) {
        try {
            mDelegate.getDeviceInfo(context, deviceInfoListener);
        } catch (Exception e) {
            ErrorReporter.report(context, "getDeviceInfo", "", 2000, e, null);
        }
    }

    /**
     * 释放SDK相关的数据
     *
     * @param context
     */
    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            ErrorReporter.report(context, "dispose", "", 1007, e, null);
        }
    }

    /**
     * 初始化SDK参数（默认大陆接入）
     *
     * @param context     使用Context，推荐使用ApplicationContext
     * @param taskId      任务Id
     * @param appId       应用Id
     * @param channelId   渠道Id
     * @param taskVersion app版本号
     * @deprecated 使用{@link DfgaPlatform#initAppInfo(Context, DfgaConfig)}代替
     */
    @Deprecated
     public void initAppInfo(Context context, int taskId, int appId, int channelId, String taskVersion) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String)");
        // This overload has no access type and defaults to MAIN_LAND.
        initAppInfo(context, taskId, appId, channelId, taskVersion, AccessType.MAIN_LAND);
    }

    /**
     *
     * 初始化SDK参数
     *
     * @param activity Activity的Context，不推荐使用
     * @param config   DfgaConfig
     * @deprecated 使用{@link DfgaPlatform#initAppInfo(Context, DfgaConfig)}代替
     */
    @Deprecated
    public void initAppInfo(Activity activity, DfgaConfig config) {
        deprecatedStatement("initAppInfo(Activity, DfgaConfig)");
        // Each deprecated overload logs its own notice before delegating, so chained overloads log
        // more than once. This one logs twice.
        initAppInfo((Context) activity, config);
    }


    /**
     * 初始化SDK参数
     *
     * @param activity
     * @param taskId
     * @param appId
     * @param channelId
     * @param taskVersion
     * @param type        接入类型
     * @deprecated 使用{@link DfgaPlatform#initAppInfo(Context, DfgaConfig)}代替
     */
    @Deprecated
    public void initAppInfo(Activity activity, int taskId, int appId, int channelId, String taskVersion, AccessType type) {
        deprecatedStatement("initAppInfo(Activity, int, int, int, String, AccessType)");
        // This logs here and again in the Context overload it calls, so the notice appears twice.
        initAppInfo((Context) activity, taskId, appId, channelId, taskVersion, type);
    }

    /**
     * 初始化SDK参数
     *
     * @param context     使用Context，推荐使用ApplicationContext
     * @param taskId      任务Id
     * @param appId       应用Id
     * @param channelId   渠道Id
     * @param taskVersion app版本号
     * @param type        接入类型，DEFAULT按MAIN_LAND处理
     * @deprecated 使用{@link DfgaPlatform#initAppInfo(Context, DfgaConfig)}代替
     */
    @Deprecated
    public void initAppInfo(Context context, int taskId, int appId, int channelId, String taskVersion, AccessType type) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String, AccessType)");
        // The builder gets a listener that only logs the message, so callers of the old overloads
        // receive no validation callback of their own.
        DfgaConfig config = new DfgaConfig.Builder()
                .setTaskId(taskId)
                .setAppId(appId)
                .setChannelId(channelId)
                .setTaskVersion(taskVersion)
                .setMiitSDKListener(new MiitSDKListener() {
                    @Override
                    public void onMiitSDKFinishValidation(String uuid) {
                        DfgaLog.info("onMiitSDKFinishValidation() uuid:" + uuid);
                    }
                })
                .setAccessType((type == AccessType.DEFAULT ? AccessType.MAIN_LAND : type))
                .builder();
        initAppInfo(context, config);
    }

    /**
     * 设置SDK的debug模式，true表示开启，false为关闭，在测试或开发时使用
     *
     * @param debug true表示开启，false为关闭
     */
    public void setDebugMode(boolean debug) {
        deprecatedStatement("setDebugMode(boolean)");
        DfgaLog.setDebug(debug);
    }

    /**
     * 上报google play的adid
     *
     * @param context
     * @param adid
     */
    @Override
    @Deprecated
    public void setGooglePlayAdId(Context context, String adid) {
        deprecatedStatement("setGooglePlayAdId(Context, String)");
        try {
            mDelegate.setGooglePlayAdId(context, adid);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("adid", adid);
            ErrorReporter.report(context, "setGooglePlayAdId", "", 1000, e, params);
        }
    }

    /**
     * 上报afid
     *
     * @param context
     * @param afid
     */
    @Override
    @Deprecated
    public void setAfId(Context context, String afid) {
        deprecatedStatement("setAfId(Context, String)");
        try {
            mDelegate.setAfId(context, afid);
        } catch (Exception e) {
            Map<String, String> params = new HashMap<>();
            params.put("afid", afid);
            ErrorReporter.report(context, "setAfId", "", 1000, e, params);
        }
    }

    /**
     * 上报事件
     *
     * @param context
     * @param k       key
     * @param params  自定义参数
     * @deprecated 使用{@link DfgaPlatform#uploadEvent(Context, int, String, Map)}代替
     */
    @Deprecated
    public void uploadEvent(Context context, int taskId, String k, HashMap params) {
        deprecatedStatement("uploadEvent(Context, int, String, HashMap)");
        // The raw HashMap is cast to reach the current overload. Entries are not checked, so
        // non-String keys or values are passed on as they are.
        uploadEvent(context, taskId, k, (Map) params);
    }

    /**
     * 上报接口相关正确的数据
     *
     * @param context
     * @param url     string 网络请求域名
     * @param rc      string http响应码
     * @param d       int http消耗毫秒数 delay
     * @param params  自定义参数
     * @deprecated 使用{@link DfgaPlatform#uploadNetCorrect(Context, int, String, String, int, Map)}代替
     */
    @Deprecated
    public void uploadNetCorrect(Context context, int tId, String ignored, String url, String rc,
                                 int d, Map params) {
        // The third argument is dropped, and the remaining arguments move down one place.
        deprecatedStatement("uploadNetCorrect(Context, int, String, String, String, int, Map)");
        uploadNetCorrect(context, tId, url, rc, d, params);
    }

    /**
     * 上报接口相关错误的数据
     *
     * @param context
     * @param url     string 网络请求域名
     * @param rc      string http响应码
     * @param ec      string 错误码
     * @param l       java或kotlin相关类
     * @param lv      java或kotlin相关类内部具体发生的错误信息
     * @param params  自定义参数
     * @deprecated 使用{@link DfgaPlatform#uploadNetError(Context, int, String, String, String, String, String, Map)}代替
     */
    @Deprecated
    public void uploadNetError(Context context, int tId, String ignored, String url, String rc,
                               String ec, String l, String lv, Map params) {
        deprecatedStatement("uploadNetError(Context, int, String, String, String, String, String, String, Map)");
        uploadNetError(context, tId, url, rc, ec, l, lv, params);
    }

    /**
     * 上报游戏登陆正确数据
     *
     * @param context
     * @param d       登录耗时
     * @deprecated 使用{@link DfgaPlatform#gameLoginCorrect(Context, int, String)}代替
     */
    @Deprecated
    public void gameLoginCorrect(Context context, String d) {
        deprecatedStatement("gameLoginCorrect(Context, String)");
        // This always uses task id 3.
        gameLoginCorrect(context, 3, d);
    }

    /**
     * 上报游戏登陆错误数据
     *
     * @param context
     * @param d       登录耗时
     * @param ec      string 错误码
     * @param em      string 异常内部的具体信息
     * @deprecated 使用{@link DfgaPlatform#gameLoginError(Context, int, String, String, String)}代替
     */
    @Deprecated
    public void gameLoginError(Context context, String d, String ec, String em) {
        deprecatedStatement("gameLoginError(Context, String, String, String)");
        // This always uses task id 3.
        gameLoginError(context, 3, d, ec, em);
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @deprecated 使用{@link DfgaPlatform#getDeviceInfo(Context, DeviceInfoListener)}代替
     */
    @Deprecated
    public String getDeviceId(Context context) {
        deprecatedStatement("getDeviceId(Context)");
        // The empty default survives only if an exception escapes getDeviceInfo. A map without
        // "ndid" makes this return null.
        String deviceId = "";
        try {
            HashMap<String, String> deviceMap = getDeviceInfo(context);
            deviceId = deviceMap.get("ndid");
        } catch (Exception e) {
            ErrorReporter.report(context, "getDeviceId", "", 2000, e, null);
        }
        return deviceId;
    }


    /**
     * 源生系统提供的方法，DFGA没有额外实现
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Deprecated
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Only logs; the arguments are not used.
        deprecatedStatement("onRequestPermissionsResult(int, String[], int[])");
    }

    private void deprecatedStatement(String statement) {
        // Logged at error level on every call, not just once.
        Log.e(TAG, "This interface{" + "DfgaPlatform#" + statement + "} is an obsolete interface " +
                "and will be deleted in subsequent versions. Please do not call!!!");
    }
}
