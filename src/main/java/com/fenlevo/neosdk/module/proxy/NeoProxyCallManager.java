/*
 * Exposes SDK internals as static one-line calls, so code outside this package can reach logging,
 * toasts, device and game identifiers, the login account, revenue reporting and event logging
 * without holding the managers themselves. The IAA order flow runs through getIAAOrderId, which
 * opens a progress dialog and hands the request to a background task, and getIAANotify, which
 * first passes the order to NeoAdManagerProxy's client consume callback before queuing its own
 * background task. The only shared state is adId, which initAdId fills asynchronously, plus the ad
 * flags read from NeoAdManagerProxy.
 */
package com.fenlevo.neosdk.module.proxy;

import android.app.Activity;
import android.content.Context;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.callback.AdProductLCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.proxy.iaa.NeoAdManagerProxy;
import com.fenlevo.neosdk.module.proxy.iaa.NeoIAAOrderIdCallBack;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;

import java.util.Map;

import na.am;
import na.qs;
import na.v4;
import na.wl;
import na.xl;

public class NeoProxyCallManager {

    /**
     * Holds the value delivered by initAdId; it keeps its initial value until that asynchronous
     * callback succeeds, and an error leaves it untouched.
     */
    public static String adId="";

    /**
     * Forwards the revenue data unchanged to OpenAdSdk's shared instance, with no checks or
     * conversion here.
     */
    public static void AdOnRevenuePaid(
        double drRevenue,
        String sCurrencyCode,
        String sNetWorkName,
        String sAdUnitId,
        String sAdFormat,
        Context context) {
        OpenAdSdk.getInstance().onAdRevenuePaid(drRevenue, sCurrencyCode,
            sNetWorkName, sAdUnitId, sAdFormat, context);
    }

    public static void showToast(Activity activity, String msg) {
        ToastHelper.toast(activity, msg);
    }

    public static String getDEVICE_ID(Activity activity) {
        return NeoUtils.getDEVICE_ID(activity);
    }

    public static boolean onCheck(String para, Activity activity, boolean flag) {
        return NeoUtils.onCheck(para, activity, flag);
    }

    public static void logD(String msg) {
        NeoLog.d(msg);
    }

    public static void logE(String msg) {
        NeoLog.e(msg);
    }

    public static void logI(String msg) {
        NeoLog.i(msg);
    }

    public static String getAdPublicParams(Activity activity) {
        return NeoUtils.getAdPublicParams(activity);
    }

    public static String getGameId() {
        return NeoData.getInstance().getGameId();
    }

    public static String getOpId() {
        return NeoData.getInstance().getOpId();
    }

    public static void closeProgressDialog() {
        ProgressUtil.getInstance().closeProgressDialog();
    }

    public static String getAccount(Activity activity) {
        return LoginManager.getInstance().getUserLoginInfo(activity).getAccount();
    }

    /**
     * Reads the static flag that starts as true and is replaced only when NeoAdManagerProxy.init
     * gets past its availability checks.
     */
    public static boolean getAdEarned() {
        return NeoAdManagerProxy.userEarnedAd;
    }

    public static void baLogEvent(String eventName, String sceneName, int loadTime, Map<String, String> extraParams) {
        // Always uses the context held by NeoManager, so callers cannot supply their own.
        NeoManager.getInstance().baLogEvent(NeoManager.getInstance().getContext(), eventName, sceneName, loadTime, extraParams);
    }
    public static boolean getAdTest() {
        logD("applovin admob ad test:" + NeoAdManagerProxy.isTest);
        return NeoAdManagerProxy.isTest;
    }
    /**
     * The dialog is created and started on the calling thread before the wl task is queued; that
     * task receives the dialog along with every argument, including callBack, so any result
     * arrives from there while this method returns at once.
     */
    public static void getIAAOrderId(Activity activity, String productId, String serverId, String customData, NeoIAAOrderIdCallBack callBack){
        NeoLog.i("getIAAOrderId", "getIAAOrderId customData:", customData);
        qs mProgressDialog=new qs(activity);
        mProgressDialog.if__2();

        ThreadUtil.runInSubThread(new wl(activity,customData,productId,serverId,callBack,mProgressDialog));
    }
    public static void getIAANotify(Activity activity, String orderID,String customData){
        // Order matters here: the client consume callback registered by showRewardedAd is notified
        // first, then v4.do__2().do__4 is called with the order and "2", and only then is the xl
        // task queued on a background thread.
        NeoAdManagerProxy.iaaConsumeOrder(activity,orderID,customData);
        v4.do__2().do__4(activity, orderID, "2");
        NeoLog.i("getIAANotify", "getIAANotify orderId:", orderID);
        ThreadUtil.runInSubThread(new xl(activity,orderID));

    }
    public static void getIAAProductList(AdProductLCallBack callBack){
        am.getIAAProductList(callBack);
    }
    public static void initAdId(){
        // Requests the value asynchronously, so the method returns before adId is set.
        NeoSDK.getInstance().getAdidV5(new VIPLevelCallBack() {
            @Override
            public void onSuccess(String adid) {
                adId=adid;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }


}
