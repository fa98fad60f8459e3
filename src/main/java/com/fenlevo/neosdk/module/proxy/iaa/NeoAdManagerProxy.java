/*
 * Reaches the optional NeoAdManager class only through reflection, so ad features work when that
 * class is on the classpath and do nothing when it is absent. The private constructor, run once by
 * getInstance, resolves the instance and every Method handle, and isAvailable records whether all
 * of them were found. Each public operation then passes the same gates in order before invoking
 * the reflected method: the oh.if__2().class__2 flag, network connectivity and isAvailable.
 * showRewardedAd stores the client consume callback that the static iaaConsumeOrder later reads
 * through the singleton.
 */
package com.fenlevo.neosdk.module.proxy.iaa;

import android.app.Activity;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.AdProductLCallBack;
import com.fenlevo.neosdk.callback.OnAdCallBack;
import com.fenlevo.neosdk.callback.OnClientConsumeCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import na.oh;
import na.synchronized_;

import org.json.JSONObject;

public class NeoAdManagerProxy {
    private static final String TAG = "NeoAdManagerProxy";

    /**
     * Result of the static getInstance invoked on the loaded class; it is passed as the receiver
     * to every reflected call below.
     */
    private Object neoAdManagerInstance;
    private Method adInitMethod;
    private Method getAdProductListMethod;
    private Method showRewardedAdMethod;
    private Method isReadyMethod;
    private Method showMediationDebugger;
    /**
     * Becomes true only after every lookup in the constructor succeeds, so a single missing method
     * disables all operations even though earlier handles may already be set.
     */
    private boolean isAvailable = false;

    private static NeoAdManagerProxy instance = null;

    /**
     * Starts true and is overwritten by init; NeoProxyCallManager.getAdEarned reads it.
     */
    public static boolean userEarnedAd=true;

    public static boolean isTest;

    /**
     * Set by each showRewardedAd call, replacing any earlier value, and read by iaaConsumeOrder.
     */
    private OnClientConsumeCallBack mOnClientConsumeCallBack;

    private NeoAdManagerProxy() {
        try {
            Class<?> cls = Class.forName("com.fenlevo.neosdk.iaa.NeoAdManager");
            // Passing null as the receiver calls getInstance as a static method.
            neoAdManagerInstance = cls.getMethod("getInstance").invoke(null);
            adInitMethod = cls.getMethod("adInit", Activity.class);

            getAdProductListMethod = cls.getMethod("getAdProductList", AdProductLCallBack.class);

            showRewardedAdMethod = cls.getMethod("showRewardedAd", Activity.class, String.class, String.class, OnAdCallBack.class, OnClientConsumeCallBack.class);

            isReadyMethod = cls.getMethod("isReady", String.class);
            showMediationDebugger = cls.getMethod("showMediationDebugger", Activity.class);

            // Set last, so any exception thrown above leaves it false.
            isAvailable = true;
            NeoLog.d( "NeoAdManagerProxyloaded successfully via reflection");
        } catch (ClassNotFoundException e) {
            NeoLog.w("NeoAdManagerProxy class not found, ad features are disabled");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            NeoLog.e("NeoAdManagerProxyFailed to initialize NeoAdManager via reflection: " + e.getMessage());
        }
    }

    public static NeoAdManagerProxy getInstance() {
        // Created lazily on first use, so the reflective lookup happens on whichever call comes
        // first, including the static iaaConsumeOrder.
        if (instance == null) {
            instance = new NeoAdManagerProxy();
        }
        return instance;
    }

    public void init(Activity activity, boolean userEarnedAd) {
        if (!oh.if__2().class__2) {
            return;
        }
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            // Without a connection, the Neo_poor_network key and the context go to
            // synchronized_.do__2 and nothing else runs; the same pattern repeats in each gated
            // method.
            synchronized_.do__2("Neo_poor_network",NeoManager.getInstance().getContext());
            return;
        }

        if (!isAvailable) {
            NeoLog.d( "NeoAdManagerProxy adInit: NeoAdManager not available" );
            return;
        }

        try {
            adInitMethod.invoke(neoAdManagerInstance, activity);
        } catch (IllegalAccessException | InvocationTargetException e) {
            NeoLog.e("NeoAdManagerProxyFailed to call adInit: " + e);
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                NeoLog.e("NeoAdManagerProxyCaused by: " + e.getCause().toString());
            }
        }

        // Runs after the try block, so the flag is updated even when adInit throws, but not when
        // one of the earlier checks has returned.
        NeoAdManagerProxy.userEarnedAd = userEarnedAd;
    }

    public void showInterstitialAd(Activity activity, String placement, OnAdCallBack onAdCallBack) {
    }

    public void showBanner(Activity context, String position) {
    }

    public void setBannerPosition(int position) {
    }

    public void destroyBanner() {
    }

    public void getAdProductList(AdProductLCallBack adProductLCallBack) {
        if (!oh.if__2().class__2) {
            return;
        }
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            synchronized_.do__2("Neo_poor_network",NeoManager.getInstance().getContext());
            return;
        }

        if (!isAvailable) {
            NeoLog.d( "NeoAdManagerProxygetAdProductList: NeoAdManager not available" );
            return;
        }

        try {
            getAdProductListMethod.invoke(neoAdManagerInstance, adProductLCallBack);
        } catch (IllegalAccessException | InvocationTargetException e) {
            NeoLog.e("NeoAdManagerProxyFailed to call getAdProductList: " + e.getMessage());
        }
    }

    public void showRewardedAd(Activity activity, String placementId, String productId, OnAdCallBack onAdCallBack, OnClientConsumeCallBack callBack) {
        // Stored before any check, so the callback is kept even when the ad is not shown and stays
        // available to iaaConsumeOrder.
        mOnClientConsumeCallBack=callBack;
        if (!oh.if__2().class__2) {
            return;
        }
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            synchronized_.do__2("Neo_poor_network",NeoManager.getInstance().getContext());
            return;
        }

        if (!isAvailable) {
            NeoLog.d( "NeoAdManagerProxyshowRewardedAd: NeoAdManager not available" );
            return;
        }

        // A true result from onCheck with the showAd key stops the call; the log treats it as a
        // request made too soon after the previous one.
        if (NeoUtils.onCheck("showAd", activity, false)) {
            NeoLog.d("show ad so fast");
            return;
        }

        try {
            showRewardedAdMethod.invoke(neoAdManagerInstance, activity, placementId, productId, onAdCallBack, callBack);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            NeoLog.e("NeoAdManagerProxyFailed to call adInit: " + e);
            if (e instanceof InvocationTargetException && e.getCause() != null) {
                NeoLog.e("NeoAdManagerProxyCaused by: " + e.getCause().toString());
            }
        }
    }

    public boolean isReady(String placement) {
        if (!oh.if__2().class__2) {
            return false;
        }
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            synchronized_.do__2("Neo_poor_network",NeoManager.getInstance().getContext());
            return false;
        }

        if (!isAvailable) {
            NeoLog.d( "NeoAdManagerProxyisReady: NeoAdManager not available, return false" );
            return false;
        }

        try {
            // The reflected result is cast and unboxed to boolean; any reflective failure is
            // logged and reported as not ready instead of being thrown.
            return (boolean) isReadyMethod.invoke(neoAdManagerInstance, placement);
        } catch (IllegalAccessException | InvocationTargetException e) {
            NeoLog.e("NeoAdManagerProxyFailed to call isReady: " + e.getMessage());
            return false;
        }
    }

    public void showMediationDebugger(Activity activity) {
        if (!oh.if__2().class__2) {
            return;
        }
        if (!NeoUtils.isNetworkConnected(NeoManager.getInstance().getContext())) {
            synchronized_.do__2("Neo_poor_network",NeoManager.getInstance().getContext());
            return;
        }

        if (!isAvailable) {
            NeoLog.d("NeoAdManagerProxyshowMediationDebugger: NeoAdManager not available" );
            return;
        }

        try {
            showMediationDebugger.invoke(neoAdManagerInstance, activity);
        } catch (IllegalAccessException | InvocationTargetException e) {
            NeoLog.e("NeoAdManagerProxyFailed to call showMediationDebugger: " + e.getMessage());
        }
    }

    public static void iaaConsumeOrder(Activity activity, String iaaOrderId,String customData) {
        // Builds the order payload from orderId, account, gameId, from set to iaa, and customData,
        // where a null customData is stored the same way as an empty one.
        try { // to client iaa

            JSONObject data = new JSONObject();
            data.put("orderId", iaaOrderId);
            data.put("account", LoginManager.getInstance().getUserLoginInfo(activity).getAccount());
            data.put("gameId", NeoData.getInstance().getGameId());
            data.put("from", "iaa");
            data.put("customData", TextUtils.isEmpty(customData)?"":customData);
            // The payload is delivered only if showRewardedAd has registered a callback; otherwise
            // it is dropped without a log.
            if (NeoAdManagerProxy.getInstance().mOnClientConsumeCallBack!=null) {
                NeoAdManagerProxy.getInstance().mOnClientConsumeCallBack.onClientConsume(data.toString());
            }
        } catch (Exception e) {
            NeoLog.e("NeoAdManagerProxyFailed to call iaaConsumeOrder: " + e);
        }
    }
}
