/*
 * Runs in-app payments for the game: it asks the server which product IDs may be sold, creates a
 * server order for the requested product, and then pays through Google Play billing, a web payment
 * page (PayMPay) or a platform channel. The main path is getOrderId, productHttp, productList,
 * getOrderIdToPay, createHttp, onPay, googlePay, pay and launchBillingFlow. A completed purchase
 * comes back through the billing listener to onResume and processPurchases, then toNotify and
 * notifyHttp send it to the server, and a success ends in consumePurchase. Purchases that carry no
 * order id are kept in goodsList, goodsMap and preRegistration until goodsNotify claims one. All
 * of this shares one singleton's state: the current Activity, request parameters, callback,
 * pay/goods flags and billing connection flag. payInit must run first to build and connect the
 * billing client; most billing methods only start a connection and return while it is not ready.
 */
package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.collect.ImmutableList;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.login.UserInfo;
import com.fenlevo.neosdk.platform.NeoPlatform;

import lombok.SneakyThrows;
import app.pay.dialog.PayDialog;
import gameinfo.case_.try_.SdkInitializer;
import app.prefs.PrefsUtil;
import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Created on first use by getInstance and kept for the life of the process, so every field
     * below is shared by all callers.
     */
    private static PayManager payManager;
    /**
     * Parameter map of the current pay or goods request; getOrderIdToPay, createHttp and googlePay
     * read its "productId", "customData" and "quantity" entries, and onPay hands the whole map to
     * the platform channel.
     */
    private Map<String, String> mParams;
    /**
     * Activity used for UI-thread posts, preferences, toasts and the billing client; getOrderId,
     * payInit and getProductList replace it, while goodsNotify keeps whichever one was stored
     * before.
     */
    private Activity act;
    /**
     * Built once by payInit and never rebuilt; while it is null, the billing methods call payInit
     * and return without doing their own work.
     */
    private BillingClient billingClient = null;
    /**
     * Product JSON strings from the last successful detail query, handed back by getProductList
     * while the cache is fresh.
     */
    private List<String> skuList;
    /**
     * Value of SystemClock.elapsedRealtime() in whole seconds when skuList was stored; 0 until the
     * first successful query.
     */
    private long mListTime;
    /**
     * Product cache lifetime in seconds: 300 means a list stored at second 1000 is reused up to
     * second 1300.
     */
    public int productTiem = 300;
    /**
     * Product IDs of purchased items whose purchase carries no order id and whose ID does not
     * contain ".pre."; onResume empties it before each purchase query and processPurchases fills
     * it again.
     */
    public List<String> goodsList = new ArrayList<>();
    /**
     * Stashed unclaimed purchases keyed by their first product ID, for both regular and ".pre."
     * items; a second purchase with the same ID replaces the first, and only clearProduct removes
     * entries.
     */
    public Map<String, Purchase> goodsMap = new HashMap();
    /**
     * First product ID of an unclaimed ".pre." purchase, set only when the current account has no
     * record in "neo_pre_product"; empty string means none.
     */
    public String preRegistration = "";
    /**
     * Counts resends of the current purchase notification; reNotifyHttp compares it with 3, and
     * processPurchases, payNotfiyFail and a code-0 reply set it back to 0.
     */
    private int reNotify;
    /**
     * Attempt number for retry's wait, starting at 1; a successful or already-owned purchase
     * update resets it to 1.
     */
    private int retryTime = 1;
    private int toConnection = 0;
    /**
     * True for the pay and goods flows, false for a plain product list request; productList and
     * productListFail choose their branch and callback by it.
     */
    private boolean isPay = false;
    /**
     * Callback of the most recent request; every entry point replaces it, so results from an older
     * flow reach whichever caller came last.
     */
    private InitCallBack payallBack;
    /**
     * When true, onPay sends the order to toGoodsNotify for a stashed purchase instead of opening
     * a new purchase.
     */
    private boolean isGoodsNotify = false;
    /**
     * Parameters of the last goodsNotify call; toGoodsNotify reads the product ID from here, not
     * from mParams.
     */
    public Map<String, String> goodsParams;
    private String mOrderId = "";

    public String getmOrderid() {
        return mOrderId;
    }

    public void setmOrderid(String mOrderid) {
        this.mOrderId = mOrderid;
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    synchronized public static PayManager getInstance() {

        if (payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }


    private PayManager() {
        mListTime = 0;
        reNotify = 0;
    }

    /**
     * Guards getOrderId against a second payment while one is running; set before the product
     * request and cleared by the purchase listener or by the 10-second timer there.
     */
    public boolean isInpay = false;

    /**
     * Entry point for a new payment: it checks the Google environment when required, sweeps
     * pending purchases, blocks duplicate calls, then starts the chain that ends in onPay with a
     * fresh server order id.
     */
    public void getOrderId(Activity act, final Map<String, String> pay, final GameData param, InitCallBack callBack) {

        this.payallBack = callBack;
        this.act = act;
        isGoodsNotify = false;
        isPay = true;
        NeoLog.i("getOrderId", "isInpay:" + isInpay, "");
        NeoLog.i("getOrderId", "payParams:", pay.toString());
        NeoLog.i("getOrderId", "isRecharge:", SdkInitializer.getInstance().rechargeOpen + "");
        // The Google check applies only when recharge and paymentwall are both off and
        // isTransfer("pay") is true, and even then a failed check stops the payment only when
        // defaultPay is on, reporting code 1900005.
        if (!SdkInitializer.getInstance().rechargeOpen && !SdkInitializer.getInstance().paymentwall && NeoUtils.isTransfer("pay")) {
            if (!checkGoogle(this.act) && SdkInitializer.getInstance().defaultPay) {
                NeoLog.e("getOrderId", "The phone does not have a Google environment and cannot be initialized！", "");
                createOrderFail(1900005, NeoLanguageData.getInstance().getString("Neo_no_gadid") + "", "", "");
                return;
            }
        }

        // Queries owned purchases before a new order so an earlier unfinished purchase is sent to
        // the server first.
        if (SdkInitializer.getInstance().defaultPay && NeoUtils.isTransfer("pay")) {
            onResume();
        }
        // A second call while isInpay is true fails with 1903009 and leaves the running flow
        // untouched.
        if (isInpay) {
            NeoLog.e("getOrderId", "The payment is in progress, please do not repeat the operation!", "");
            createOrderFail(1903009, "The payment is in progress, please do not repeat the operation!", "", "");
            return;
        }
        ProgressUtil.getInstance().openProgressDialog(act);
        mParams = pay;
        isInpay = true;
        // After 10 seconds the progress dialog closes and isInpay clears whether or not the flow
        // has finished, so a later call passes the guard even while Google's purchase screen is
        // still open.
        ThreadUtil.runPostDelayed(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
                isInpay = false;
            }
        }, 10000);
        // With isPay true, the product list reply goes to getOrderIdToPay rather than to the
        // product callback.
        productHttp();
    }

    /**
     * Claims an already purchased item that has no order yet: the server list is fetched and an
     * order created as for a payment, and isGoodsNotify makes onPay notify the stashed purchase
     * instead of buying.
     */
    public void goodsNotify(Activity act, final Map<String, String> pay, final GameData param, InitCallBack callBack) {
        payallBack = callBack;
        isGoodsNotify = true;
        mParams = pay;
        goodsParams = pay;
        isPay = true;
        NeoLog.i("goodsNotify", "payParams:", pay.toString());
        // The act argument is not stored, so this check and later UI posts use the Activity kept
        // from an earlier call; a failed check reports 1900005.
        if (!checkGoogle(this.act)) {
            NeoLog.e("goodsNotify", "The phone does not have a Google environment and cannot be initialized！", "");
            createOrderFail(1900005, NeoLanguageData.getInstance().getString("Neo_no_gadid") + "", "", "");
            return;
        }
        onResume();
        // Unlike getOrderId, this flow needs rechargeOpen to be true and otherwise fails with
        // 1903009.
        if (!SdkInitializer.getInstance().rechargeOpen) {
            NeoLog.e("goodsNotify", "The recharge has been closed and cannot be recharged！", "");
            createOrderFail(1903009, "Recharge is closed！", "", "");
            return;
        }
        productHttp();
    }

    /**
     * Builds the billing client once with pending purchases enabled, then starts a connection and
     * loads saved account tokens on every call; any exception is only logged.
     */
    public void payInit(Activity act) {
        this.act = act;
        try {
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(act)
                    .enablePendingPurchases()
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            NeoLog.i("payInit", "onPurchasesUpdated code:" + billingResult.getResponseCode(), "");
                            // Cleared for every response code so a finished, cancelled or failed
                            // purchase screen frees the duplicate-payment guard.
                            isInpay = false;
                            try {
                                NeoLog.i("payInit", "list :" + list, "");
                            } catch (Exception e) {
                                NeoLog.e("payInit", "list Parse failed, unable to parse", e.getMessage());
                            }
                            // OK with a list and ITEM_ALREADY_OWNED take the same path: reset the
                            // retry wait, close the pay dialog and re-query purchases so the item
                            // reaches the server.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && list != null) {
                                retryTime = 1;
                                PayDialog.getInstance().dismiss();
                                onResume();
                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                                ProgressUtil.getInstance().closeProgressDialog();
                                PayManager.this.act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (payallBack != null) {
                                            payallBack.onPayFail("1903001", "cancel GoodsNotify productId or orderId error");
                                        }
                                    }
                                });
                                cancleOrder();

                            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                                retryTime = 1;
                                PayDialog.getInstance().dismiss();
                                onResume();
                            } else {
                                NeoLog.e("payInit", "Handle any other error codes.  code:" + billingResult.getResponseCode(), "");
                            }
                        }
                    }).build();

            }
            // Runs on every call, including when the client already existed, so payInit also
            // reconnects after a disconnect.
            delayConnection();
            // Fills saveToken from preferences so notifyHttp can find tokens for accounts saved in
            // earlier sessions.
            getAllAccount(act);
        } catch (Exception e) {
            NeoLog.e("payInit", "payInit Exception", e.getLocalizedMessage());
        }
    }

    /**
     * Starts a connection only when a client exists and isConnection is false; callers that get
     * here usually return without doing their work, so they must be called again once the flag
     * turns true.
     */
    private void delayConnection() {
        if (billingClient != null && !isConnection)
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    NeoLog.e("delayConnection", "Google service disconnected！onBillingServiceDisconnected", "");
                    isConnection = false;
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    NeoLog.i("delayConnection", "Google service connected successfully！onBillingSetupFinished", "");
                    isConnection = true;
                }
            });
    }

    /**
     * data is the decrypted server reply, a JSON array of product ID strings, for example
     * ["a","b"] becomes the list [a, b]; a parse error is only logged and no callback is called.
     */
    public void productList(String data) {
        try {
            ArrayList<String> productId = new ArrayList<>();
            JSONArray jsonObject = new JSONArray(data);
            NeoLog.i("productList", "productsSuccess:", jsonObject.toString());
            int len = jsonObject.length();
            for (int i = 0; i < len; i++) {
                productId.add(jsonObject.getString(i));
            }
            // For a payment the list only checks that the requested product may be sold; for a
            // list request the details come from the platform or from Google.
            if (isPay) {
                NeoLog.i("productList", "to pay!", "");
                getOrderIdToPay(productId);
            } else {
                NeoLog.i("productList", "get productsSuccess!", "");
                // The platform list is used only when the platform is open and isTransfer("pay")
                // is false; every other case asks Google Play.
                if (NeoManager.getInstance().getIsOpenPlatform() && !NeoUtils.isTransfer("pay")) {
                    NeoPlatform.getInstance().getProductList(productId);
                } else {
                    getSkuDetail(productId);
                }
            }
        } catch (JSONException e) {
            NeoLog.e("productList", "products JSONException:", e.getLocalizedMessage());
        }
    }

    /**
     * Routes a new server order to a payment method; mOrderId is stored first so a cancel or a
     * purchase without an order id can use it.
     */
    public void onPay(String orderId) {
        mOrderId = orderId;
        NeoLog.i("checkPlatform isOpenPlatform:" + NeoManager.getInstance().getIsOpenPlatform());
        // With the platform open, only defaultPay with isTransfer("pay") false goes to the
        // platform channel; each other combination opens the web payment, and each branch first
        // sends its tag through UdpMsgUtil.paway.
        if (NeoManager.getInstance().getIsOpenPlatform()) {
            ProgressUtil.getInstance().closeProgressDialog();
            if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwall && NeoUtils.isTransfer("pay")) {
                UdpMsgUtil.paway("web");
                PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
            } else if (SdkInitializer.getInstance().defaultPay && !NeoUtils.isTransfer("pay")) {
                UdpMsgUtil.paway("channel");
                NeoPlatform.getInstance().pay(mParams, NeoManager.getInstance().getGameData(), orderId);
            } else if (SdkInitializer.getInstance().paymentwall) {
                UdpMsgUtil.paway("web");
                PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
            } else {
                NeoLog.i("onPay", " onCheck: default_pay and PayMent is close ! go to web !!!", "");
                UdpMsgUtil.paway("web");
                PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
            }
        } else {
            // When billing is not connected yet, the launch waits 1000 ms to give the connection
            // started here time to finish; otherwise it runs without delay.
            int delay = 0;
            if (!isConnection) {
                delayConnection();
                delay = 1000;
            }
            // With no client, payInit is called and the order id stays in mOrderId, but no payment
            // screen opens for it.
            if (billingClient == null) {
                payInit(act);
                return;
            }
            // The Handler posts to the calling thread's Looper; createHttp calls onPay through
            // runOnUiThread, so this runs on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NeoLog.i("onPay", " onCheck: Delayed execution Google Pay", "");
                    // A goods claim comes first; then review mode forces Google Play; with both
                    // defaultPay and paymentwall on, PayDialog.payType 1 means web and any other
                    // value means Google Play.
                    if (isGoodsNotify) {
                        toGoodsNotify(orderId);
                    } else if (SdkInitializer.getInstance().isReview2()) {
                        UdpMsgUtil.paway("gg");
                        googlePay(orderId);
                    } else if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwall) {
                        if (PayDialog.getInstance().payType == 1) {
                            UdpMsgUtil.paway("web");
                            PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
                        } else if (PayDialog.getInstance().payType == 2) {
                            UdpMsgUtil.paway("gg");
                            googlePay(orderId);
                        } else {
                            UdpMsgUtil.paway("gg");
                            googlePay(orderId);
                        }
                    } else if (!SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwall) {
                        UdpMsgUtil.paway("web");
                        PayMPay.getInstance().pay(act, NeoManager.getInstance().getGameData(), orderId, payallBack);
                    } else {
                        UdpMsgUtil.paway("gg");
                        googlePay(orderId);
                    }
                }
            }, delay);
        }
    }

    /**
     * Waits, then re-queries owned purchases so an unconsumed purchase is sent to the server
     * again; Thread.sleep blocks the calling thread, which for payNotfiyFail from notifyHttp is
     * that worker thread.
     */
    private void retry() {
        NeoLog.i("retry", "pay notify Will try again soon", "");
        try {
            // the wait grows with the number of attempts made so far
            int attempt = retryTime;
            retryTime = attempt + 1;
            // Worked waits: attempt 1 waits 5 s, attempt 3 waits 3*5*1000 = 15000 ms, attempt 9
            // waits 45 s, and attempt 10 or later waits 60 s; the log shows the number of the next
            // attempt.
            if (attempt == 1) {
                Thread.sleep(5000);
                onResume();
                NeoLog.i("retry", "NEO_GPA_NOTIFY_RETRY " + retryTime, "");
            } else if (attempt < 10) {
                Thread.sleep(attempt * 5 * 1000);
                onResume();
                NeoLog.i("retry", "NEO_GPA_NOTIFY_RETRY " + retryTime, "");
            } else {
                Thread.sleep(1000 * 60);
                onResume();
                NeoLog.i("retry", "NEO_GPA_NOTIFY_RETRY " + retryTime, "");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by the connection callbacks in delayConnection; onDestory does not reset it.
     */
    private boolean isConnection = false;

    /**
     * Asks Google Play for all owned one-time purchases and passes a non-empty result to
     * processPurchases; it returns early, doing nothing else, while billing is unconnected or the
     * client is missing.
     */
    public void onResume() {
        NeoLog.i("onResume", "queryPurchases onResume! retryTime:", retryTime + "");
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        // goodsList is rebuilt from each query, while goodsMap and preRegistration keep earlier
        // entries until clearProduct removes them.
        goodsList.clear();
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the worker because the query starts later on another
                // thread.
                if (billingClient != null) {
                    NeoLog.i("onResume", "queryPurchases onResume billingClient != null!", "");
                    billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                NeoLog.i("onResume", "queryPurchases Purchase.PurchasesResult result:" + billingResult.getResponseCode(), "");
                                if (list == null) {
                                    NeoLog.i("onResume", "queryPurchases: null purchase result", "");
                                } else if (list.size() == 0) {
                                    NeoLog.i("onResume", "queryPurchases:  purchase list is zreo", "");
                                } else {
                                    // An empty or null list is only logged, so getGoodsList then
                                    // finds nothing.
                                    processPurchases((List<Purchase>) list);
                                }
                            }
                        }
                    );
                }
            }
        });
    }

    private void processPurchases(List<Purchase> purchases) {
        NeoLog.i("processPurchases", "queryPurchases processPurchases:", purchases.size() + "");
        for (Purchase addPurchase : purchases) {
            if (addPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) { //购买成功 isAcknowledged
                try {
                    NeoLog.i("processPurchases", "+purchase.getOriginalJson():", addPurchase.getOriginalJson());
                    JSONObject obj = new JSONObject(addPurchase.getOriginalJson());
                    List<String> productIds = addPurchase.getProducts();
                    NeoLog.i("processPurchases", "###Purchase productIds size:", productIds.size() + "");
                    NeoLog.i("processPurchases", "###Purchase productIds:", productIds.toString());
                    String payload = "";
                    try {
                        // getString throws when the key is missing, so the payload stays empty and
                        // the purchase goes to the stash branch.
                        payload = obj.getString("obfuscatedProfileId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(payload)) {
                        NeoLog.i("processPurchases", "###payload is null", productIds.get(0));
                        // Only the first product ID of the purchase is used, and this check is not
                        // case-sensitive, so "a.PRE.b" also counts as pre-registration.
                        if (productIds.get(0).toLowerCase().contains(".pre.")) {
                            // A pre-registration item already recorded for this account by
                            // checkPreId is still put into goodsMap but is not offered again as
                            // preRegistration.
                            if (!isHasPreId()) {
                                NeoLog.i("processPurchases", "### set preRegistration!", "");
                                preRegistration = productIds.get(0);
                            } else {
                                NeoLog.i("processPurchases", "###payload is isHasPreId!not to set preRegistration!", "");
                            }
                        } else {
                            NeoLog.i("### set goodsList!");
                            goodsList.add(productIds.get(0));
                        }
                        goodsMap.put(productIds.get(0), addPurchase);
                        continue;
                    } else {
                        try {
                            long purchaseTime = addPurchase.getPurchaseTime();
                            long current = System.currentTimeMillis();
                            // BSTIME is 2*24*60*60*1000 = 172800000 ms, two days; an older
                            // purchase is only logged with type 7 and still notified.
                            long BSTIME = 2 * 24 * 60 * 60 * 1000;
                            if ((current - purchaseTime) > BSTIME) {
                                Collections.getInstance().saveLog(act, 7, "2", "", "purchaseTime is big purchaseTime:" + purchaseTime + " , currentTime:" + current, "");
                            }
                            // Stores the current user's token under their account so notifyHttp
                            // can use the right token for this account later; a failure here is
                            // logged and does not stop the notification.
                            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                            saveToken.put(userInfo.getAccount(), userInfo.getAccessToken());
                            save(act, userInfo.getAccount(), userInfo.getAccessToken());
                        } catch (Exception e) {
                            NeoLog.i("processPurchases", "###payload purchaseTime Exception:", e.getLocalizedMessage());
                        }
                        NeoLog.i("processPurchases", "###payload is:", payload);
                        // Each purchase starts with zero resends before toNotify.
                        reNotify = 0;
                        toNotify(addPurchase);
                    }
                } catch (JSONException e) {
                    NeoLog.e("processPurchases", "+purchase JSONException():", e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Makes the same connection and client checks as onResume; past them it only logs on a worker
     * thread and issues no query.
     */
    public void getPurchasesSubs() {
        NeoLog.i("getPurchasesSubs", "###getPurchasesSubs retryTime:", retryTime + "");
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                if (billingClient != null) {
                    NeoLog.i("getPurchasesSubs", "queryPurchases onResume billingClient != null!", "");
                }
            }
        });
    }

    /**
     * Queries Google Play details for every given ID as a one-time product and returns them to the
     * callback as JSON strings; while billing is unconnected or the client is missing it returns
     * without calling the callback.
     */
    public void getSkuDetail(List<String> productIdList) {
        //查询商品信息
        try {
            if (!isConnection) {
                NeoLog.i("getSkuDetail", "getSkuDetail", "!isConnection");
                delayConnection();
                return;
            }
            if (billingClient == null) {
                NeoLog.i("getSkuDetail", "getSkuDetail", "billingClient == null");
                payInit(act);
                return;
            }

            NeoLog.i("getSkuDetail", "productIdList:", productIdList.toString());
            //构建查询sku的list
            ArrayList<String> products = new ArrayList<>();
            ArrayList<QueryProductDetailsParams.Product> queryProductDetailsParamsList = new ArrayList<>();
            for (String id : productIdList) {
                //商品格式
                QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
                //每种商品ID
                product.setProductId(id).setProductType(BillingClient.ProductType.INAPP);
                //每个商品组成一条List
                queryProductDetailsParamsList.add(product.build());
            }
            //把商品list添加到需要查询的参数中
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductDetailsParamsList)
                .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
                    NeoLog.i("onProductDetailsResponse", "onSkuDetailsResponse:", billingResult.getResponseCode() + "");
                    // Any non-OK code reports 1903005 with Google's code and debug message.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        NeoLog.e("onProductDetailsResponse", "onSkuDetailsResponse code = ", billingResult.getResponseCode() + "");
                        if (payallBack != null) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payallBack.onProductFail("1903005", "Google payment environment detection error:" + billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
                                }
                            });

                        }
                    } else {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            NeoLog.i("onProductDetailsResponse", "skuDetailsList:", skuDetailsList.toString());
                            for (ProductDetails skuDetail : skuDetailsList) {
                                JSONObject json = new JSONObject();
                                try {
                                    // getOneTimePurchaseOfferDetails can be null; then the price
                                    // lines throw after productId and type are set, and the catch
                                    // below keeps a string holding only those two fields.
                                    ProductDetails.OneTimePurchaseOfferDetails pricingPhases = skuDetail.getOneTimePurchaseOfferDetails();
                                    json.put("productId", skuDetail.getProductId());
                                    json.put("type", skuDetail.getProductType());
                                    json.put("price", pricingPhases.getFormattedPrice());
                                    // Price in millionths of the currency unit, so a price of 0.99
                                    // gives 990000.
                                    json.put("price_amount_micros", pricingPhases.getPriceAmountMicros());
                                    json.put("price_currency_code", pricingPhases.getPriceCurrencyCode());
                                    json.put("title", skuDetail.getTitle());
                                    json.put("description", skuDetail.getDescription());
                                } catch (Exception e) {
                                    NeoLog.e("onProductDetailsResponse", "getSkuDetail Exception:", e.getLocalizedMessage());
                                }
                                products.add(json.toString());
                            }

                            // The cache and its time are stored only when a callback is present,
                            // so without one the next list request asks the server again.
                            if (payallBack != null) {
                                mListTime = SystemClock.elapsedRealtime() / 1000;
                                setSkuList(products);
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        payallBack.onProductSuccess(products);
                                    }
                                });


                            }
                        } else {
                            NeoLog.e("onProductDetailsResponse", "onSkuDetailsResponse skuDetailsList.isEmpty()", "");
                            if (payallBack != null) {
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        payallBack.onProductFail("1903005", "Google Pay product list getting error:" + billingResult.getResponseCode() + " ," + billingResult.getDebugMessage());
                                    }
                                });
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or sending the query report 1903005 with the
            // exception message.
            NeoLog.e("onProductDetailsResponse", "getSkus Exception:", e.getLocalizedMessage());
            if (payallBack != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        payallBack.onProductFail("1903005", "Google payment service is unreachable! Exception:" + e.getLocalizedMessage());
                    }
                });
            }
        }
    }

    private void pay(final String orderId, final ProductDetails productDetails) {
        //payload就是你要携带的内容
        //通过sku生成订单参数
        NeoLog.e("pay", "ProductDetails. to pay !", "");
        // Unlike the other billing calls, this goes on after starting a connection, so the launch
        // is attempted even while unconnected.
        if (!isConnection) {
            delayConnection();
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        // Closes the progress dialog before Google's screen appears.
        ProgressUtil.getInstance().closeProgressDialog();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The account placed in the purchase comes from SaveUserInfo and is turned into
                // text, so a missing entry becomes the text "null".
                Map<String, Object> info = SaveUserInfo.getInstance().getUserInfo(act);
                ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                            .setProductDetails(productDetails)
                            .build()
                    );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setIsOfferPersonalized(true)
                    .setObfuscatedAccountId(info.get("account") + "")
                    .setObfuscatedProfileId(orderId)
                    .build();
                // Launch the billing flow
                BillingResult billingResult = billingClient.launchBillingFlow(act, billingFlowParams);

                // The result here only tells whether the screen opened; the outcome of the
                // purchase arrives in the listener set in payInit.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Handle the error.
                    createOrderFail(1903012, "Google payment page failed to open !code:" + billingResult.getResponseCode(), "", "");

                }
            }
        });
        // Saves the buyer's token now so that, if the user switches account before the server is
        // told, notifyHttp still uses the buyer's account and token.
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            saveToken.put(userInfo.getAccount(), userInfo.getAccessToken());
            save(act, userInfo.getAccount(), userInfo.getAccessToken());
        } catch (Exception e) {
            NeoLog.i("pay to save account Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Acknowledges a PURCHASED, not yet acknowledged purchase and reports success to the callback
     * whatever code the acknowledgement returns; other states do nothing, and an unconnected
     * client is handled as in the other billing calls.
     */
    public void acknowledgePurchase(final Purchase PurchasesResult) {
        NeoLog.i("acknowledgePurchase", "onConsumeResponse notifyPlatform acknowledgePurchase", "");
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        if (PurchasesResult.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!PurchasesResult.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(PurchasesResult.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        NeoLog.i("acknowledgePurchase", "订阅确认acknowledgePurchase onConsumeResponse", billingResult.toString());
                        NeoLog.i("acknowledgePurchase", "acknowledgePurchase onConsumeResponse code :", String.valueOf(billingResult.getResponseCode()));
                        NeoLog.i("acknowledgePurchase", "acknowledgePurchase onConsumeResponse msg:", billingResult.getDebugMessage());
                        if (payallBack != null) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    payallBack.onPaySuccess();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @SneakyThrows
    public void consumePurchase(final JSONObject purchase, final String productId) {
        if (!isConnection) {
            delayConnection();
            return;
        }
        if (billingClient == null) {
            payInit(act);
            return;
        }
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getString("purchaseToken"))
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                NeoLog.i("consumePurchase", "onConsumeResponse" + billingResult.toString() + " , purchaseToken:" + purchaseToken, "");
                checkPreId(productId);
                try {
                    deletAccount(act, purchase.getString("obfuscatedAccountId"));
                } catch (JSONException e) {
                    NeoLog.w("pay account deletAccount catch Exception:" + e.getLocalizedMessage());
                }
                if (payallBack != null) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            payallBack.onPaySuccess();
                            NeoUtils.logOnClick("dc_neo_sdk_pay_success", 0);
                        }
                    });

                }
            }
        });
    }

    /**
     * Buyer account to access token, filled from "pay_account" preferences and by pay and
     * processPurchases, read by notifyHttp and emptied of an account by deletAccount.
     */
    private Map<String, String> saveToken = new HashMap<>();

    /**
     * Copies every entry of the "pay_account" preferences into saveToken, turning each value into
     * text; the lock on PrefsUtil.class is the one deletAccount takes.
     */
    private void getAllAccount(Activity act) {
        try {
            NeoLog.i("pay account getAllAccount");
            Map all = new HashMap();
            synchronized (PrefsUtil.class) {
                SharedPreferences sp = act.getSharedPreferences("pay_account", 0);
                all = sp.getAll();
            }
            Set<Map.Entry<String, ?>> entry = all.entrySet();
            for (Map.Entry<String, ?> item : entry) {
                String key = item.getKey();
                String value = item.getValue().toString(); //获取键对应的值
                saveToken.put(key, value);
                NeoLog.i("pay getAllAccount key:" + key);
            }
        } catch (Exception e) {
            NeoLog.w("pay account save account catch Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Removes the account from memory first and then from preferences with commit, which writes
     * synchronously; exceptions are only logged.
     */
    private void deletAccount(Activity act, String account) {
        try {
            NeoLog.i("pay account deletAccount:" + account);
            saveToken.remove(account);
            synchronized (PrefsUtil.class) {
                SharedPreferences sp = act.getSharedPreferences("pay_account", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.remove(account);
                editor.commit();
            }
        } catch (Exception e) {
            NeoLog.w("pay account deletAccount catch Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Writes through PrefsUtil under the "pay_account" name that getAllAccount and deletAccount
     * read; the in-memory map is not changed here.
     */
    private void save(Activity act, String account, String token) {
        try {
            NeoLog.i("pay account save account:" + account);
            PrefsUtil.saveString(act, "pay_account", account, token);
        } catch (Exception e) {
            NeoLog.w("pay account save account catch Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Records a consumed ".pre." product for the current account in "neo_pre_product", which makes
     * isHasPreId true; this check is case-sensitive, unlike the lowercase check in
     * processPurchases.
     */
    private void checkPreId(String productId) {
        NeoLog.i("checkPreId", "### savePreferences  productId：", productId);
        if (productId.contains(".pre.")) {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            NeoLog.i("checkPreId", "### savePreferences  set  userInfo.getAccount()：", userInfo.getAccount());
            PrefsUtil.saveString(act, "neo_pre_product", userInfo.getAccount(), productId);
        }
    }

    /**
     * Returns true only when the server list holds the requested ID; a null ID gives false unless
     * the list itself holds a null.
     */
    private boolean checkProductId(ArrayList<String> data, String productId) {
        try {
            if (data.contains(productId)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }

    /**
     * Returns the cached list while it is fresh, else asks the server; with mListTime at 1000, a
     * call at second 1250 (250 <= 300) uses the cache and one at second 1301 fetches again.
     */
    public void getProductList(InitCallBack callBack) {
        NeoLog.i("getProductList", "google pay  getProductList!", "");
        // The Activity comes from NeoManager, replacing the one stored by a payment call.
        this.act = NeoManager.getInstance().getContext();
        isPay = false;
        payallBack = callBack;
        long now = SystemClock.elapsedRealtime() / 1000;
        boolean isGet = (now - mListTime) <= productTiem;
        NeoLog.i("getProductList", "isGet skuList!=null:" + (skuList != null) + " , isGet:" + (now - mListTime), "");
        if (skuList != null && isGet) {
            NeoLog.i("getProductList", "isGet skulist:", skuList.toString());
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callBack.onProductSuccess(skuList);
                }
            });
        } else {
            productHttp();
        }
    }

    /**
     * Setting 0 makes the cache stale once device uptime passes 300 seconds, forcing the next
     * getProductList to ask the server.
     */
    public void setmListTime(long mListTime) {
        this.mListTime = mListTime;
    }

    /**
     * Fetches the allowed product IDs from the server on a worker thread and passes them to
     * productList; the request body is encrypted with the secret and iv, and the signature is an
     * RSA value over iv plus secret made with the public key.
     */
    private void productHttp() {
        NeoLog.i("productHttp", "android productHttp########", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timestamp = NeoUtils.getTimes(true);
                    HashMap<String, Object> content = new HashMap<>();
                    content.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    content.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    content.put("hashValue", SignatureUtil.getHashValue(act));
                    content.put("md5Value", SignatureUtil.getMd5Value(act));
                    content.put("timestamp", timestamp);
                    String data = NeoUtils.getJson(content);
                    // Line breaks are stripped from the key, iv and every encoded value before
                    // they are used or sent.
                    String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String dataPost = NeoUtils.getData(data, key, iv).replaceAll("\r\n|\r|\n", "");
                    String signature = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("data", dataPost);
                    final String result = new HttpResult().dataPost(NeoUrl.getProduct(), params, dataPost, signature);
                    NeoLog.i("productHttp", "productHttp result:", result);
                    JSONObject jsonObject = new JSONObject(result);
                    final int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 0 carries encrypted data, which is decrypted with the same key and iv
                    // before parsing.
                    if (code == 0) {
                        String info = jsonObject.getString("data");
                        info = NeoUtils.decryptFromBase64(info, key, iv).replaceAll("\r\n|\r|\n", "");
                        productList(info);
                    } else if (code == 101) {
                        reproductHttp(code, "productHttp error code:" + code + " , msg" + msg, dataPost, signature);
                    } else if (code == 104) {
                        timestamp = NeoUtils.getTimes(true);
                        reproductHttp(code, "productHttp error code:" + code + " , msg" + msg, dataPost, signature);
                    } else {
                        // productListFail calls the callback directly, so here it runs on the
                        // worker thread; during a payment the server's message is also shown as a
                        // toast.
                        productListFail(code, msg, dataPost, signature);
                        if (isPay) {
                            ToastHelper.toast(act, msg);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("productHttp", "productHttp SocketTimeoutException:", e.getLocalizedMessage());
                    // A timeout reports 1900001 and any other exception 1903011, including JSON
                    // errors from a malformed reply.
                    reproductHttp(1900001, "productHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("productHttp", "productHttp Exception:", e.getLocalizedMessage());
                    reproductHttp(1903011, "productHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    private void reproductHttp(int code, String msg, String data, String sign) {
        NeoLog.i("reproductHttp", "reproductHttp########", "");
        productListFail(code, msg, data, sign);
    }

    /**
     * During a payment, the order is created only when the requested product is in the server
     * list; otherwise it fails with 1903007.
     */
    public void getOrderIdToPay(ArrayList<String> product) {
        if (checkProductId(product, mParams.get("productId"))) {
            createHttp();
        } else {
            NeoLog.e("getOrderIdToPay", "checkProductId is null!", "");
            createOrderFail(1903007, "checkProductId is null!", "", "");
        }
    }

    /**
     * Creates a server order for mParams on a worker thread and on success calls onPay with the
     * new order id on the UI thread.
     */
    private void createHttp() {
        NeoLog.i("createHttp", "android createHttp########", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String data;
                    String key;
                    String iv;
                    String dataPost;
                    String signature;
                    final String orderId;
                    final UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    long timestamp = NeoUtils.getTimes(false);
                    // Server ID, role ID and account must all be non-empty, otherwise
                    // productListFail reports 1900001, which reaches onPayFail because isPay is
                    // true here.
                    if (!TextUtils.isEmpty(NeoManager.getInstance().getGameData().getServerId()) && !TextUtils.isEmpty(NeoManager.getInstance().getGameData().getRoleId()) && !TextUtils.isEmpty(userInfo.getAccount())) {
                        HashMap<String, Object> content = new HashMap<>();
                        content.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                        content.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                        content.put("hashValue", SignatureUtil.getHashValue(act));
                        content.put("md5Value", SignatureUtil.getMd5Value(act));
                        content.put("account", userInfo.getAccount());
                        content.put("token", userInfo.getAccessToken());
                        content.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                        content.put("customData", mParams.get("customData"));
                        content.put("quantity", mParams.get("quantity"));
                        content.put("productId", mParams.get("productId"));
                        content.put("roleId", NeoManager.getInstance().getGameData().getRoleId());
                        content.put("deviceId", NeoUtils.getDEVICE_ID(act));
                        content.put("timestamp", timestamp);
                        data = NeoUtils.getJson(content);
                        key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                        iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                        dataPost = NeoUtils.getData(data, key, iv).replaceAll("\r\n|\r|\n", "");
                        signature = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                        params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                        params.put("account", userInfo.getAccount());
                        params.put("serverId", NeoManager.getInstance().getGameData().getServerId());
                        params.put("data", dataPost);
                        final String result = new HttpResult().dataPost(NeoUrl.createOrder(), params, dataPost, signature);
                        NeoLog.i("createHttp", "createHttp result:", result);
                        JSONObject jsonObject = new JSONObject(result);
                        final int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        if (code == 0) {
                            String info = jsonObject.getString("data");
                            info = NeoUtils.decryptFromBase64(info, key, iv).replaceAll("\r\n|\r|\n", "");
                            NeoLog.i("createHttp", "createHttp info:", info);
                            JSONObject object = new JSONObject(info);
                            // orderId comes from the decrypted reply; onPay runs on the UI thread
                            // because it builds a Handler and may open payment screens.
                            orderId = object.getString("orderId");
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPay(orderId);
                                }
                            });
                        } else if (code == 118) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                            LoginManager.getInstance().checkLogout();
                        } else if (code == 104) {
                            timestamp = NeoUtils.getTimes(true);
                            reCreateOrderHttp(code, "createHttp error code:" + code + " , msg" + msg, dataPost, signature);
                        } else if (code == 101) {
                            reCreateOrderHttp(code, "createHttp error code:" + code + " , msg" + msg, dataPost, signature);
                        } else {
                            productListFail(code, msg, dataPost, signature);
                        }
                        return;
                    } else {
                        productListFail(1900001, "check data error", "", "");

                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("createHttp", "createHttp SocketTimeoutException:", e.getLocalizedMessage());
                    reCreateOrderHttp(1900001, "createHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("createHttp", "createHttp Exception:", e.getLocalizedMessage());
                    reCreateOrderHttp(1903004, "createHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Sends the code, message, encrypted data and signature as a UDP warning, then reports the
     * failure to the callback, toast and log through createOrderFail.
     */
    private void reCreateOrderHttp(int code, String msg, String data, String sign) {
        NeoLog.i("reCreateOrderHttp", "reCreateOrderHttp########", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        map.put("sign", sign);
        UdpUtil.udpInterface.sendWarnMsg("creteOrderAccountNil", "error:" + map);
        createOrderFail(code, msg, data, sign);
    }

    /**
     * Looks up Google Play details for the single requested product and opens the purchase screen
     * for the entry whose ID matches; billingClient is used without a null check, so a missing
     * client ends in the catch with 1903001.
     */
    public void googlePay(final String orderId) {
        NeoLog.i("googlePay", "Google Pay starts：", orderId);
        try {
            ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(mParams.get("productId"))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
            QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            NeoLog.e("googlePay", "Google payment environment detection error! code = " + billingResult.getResponseCode(), "");
                            // Non-OK codes fail with 1903001; an empty list or no matching ID
                            // fails with 1903005.
                            createOrderFail(1903001, "Google payment environment detection error! code:" + billingResult.getResponseCode(), "", "");
                        } else {
                            if (productDetailsList != null && !productDetailsList.isEmpty()) {
                                ProductDetails skuDetails = null;
                                for (ProductDetails s : productDetailsList) {
                                    NeoLog.e("googlePay", "onSkuDetailsResponse skuDetails = ", s.toString());
                                    NeoLog.e("googlePay", "onSkuDetailsResponse details.getProductId() = ", s.getProductId());
                                    // If several entries match, the last one wins.
                                    if (mParams.get("productId").equals(s.getProductId())) {
                                        skuDetails = s;
                                    }
                                }
                                if (skuDetails != null) {
                                    pay(orderId, skuDetails);
                                } else {
                                    NeoLog.e("googlePay", "Google payment product detection error ! skuDetails is null.", "");
                                    createOrderFail(1903005, "Google payment product detection error! skuDetails is null. code:" + billingResult.getResponseCode(), "", "");
                                }
                            } else {
                                NeoLog.e("googlePay", "Google Pay product list detection error! SkuDetails List.isEmpty !", "");
                                createOrderFail(1903005, "Google Pay product list detection error! SkuDetails List.isEmpty !  code:" + billingResult.getResponseCode(), "", "");
                            }
                        }
                    }
                }
            );
            // Closes the progress dialog once the query is sent, before its answer arrives.
            ProgressUtil.getInstance().closeProgressDialog();
        } catch (Exception e) {
            NeoLog.e("googlePay", "Google Pay failed to open! Exception :", e.getLocalizedMessage());
            createOrderFail(1903001, "Google Pay failed to open! Exception :" + e.getLocalizedMessage(), "", "");
            ProgressUtil.getInstance().closeProgressDialog();
        }
    }

    /**
     * Asks the server, on a worker thread, to cancel an order; the result only reaches the log, a
     * toast or a logout check, never the pay callback.
     */
    private void cancelOrder(final String orderId) {
        NeoLog.i("cancelOrder", "android cancelOrder########", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    long timestamp = NeoUtils.getTimes(true);
                    // A timestamp of 0 stops the request before any data is built.
                    if (timestamp == 0) {
                        reCancelOrderHttp(orderId, "cancelOrder timeStamp error:getTimestamp is null");
                        return;
                    }
                    HashMap<String, Object> content = new HashMap<>();
                    content.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    content.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    content.put("hashValue", SignatureUtil.getHashValue(act));
                    content.put("md5Value", SignatureUtil.getMd5Value(act));
                    content.put("account", userInfo.getAccount());
                    content.put("token", userInfo.getAccessToken());
                    content.put("orderId", orderId);
                    content.put("timestamp", timestamp);
                    String data = NeoUtils.getJson(content);
                    String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String dataPost = NeoUtils.getData(data, key, iv).replaceAll("\r\n|\r|\n", "");
                    String signature = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("account", userInfo.getAccount());
                    params.put("data", dataPost);
                    String result = new HttpResult().dataPost(NeoUrl.calcelOrder(), params, dataPost, signature);
                    NeoLog.i("cancelOrder", "cancelOrder result:", result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        NeoLog.i("cancelOrder", "cancel order ok !", "");
                    } else if (code == 118) {
                        ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reCancelOrderHttp(orderId, "cancelOrder error code:" + code + " , msg" + msg);
                    } else if (code == 104) {
                        timestamp = NeoUtils.getTimes(true);
                        reCancelOrderHttp(orderId, "cancelOrder error code:" + code + " , msg" + msg);
                    } else {
                        NeoLog.i("cancelOrder", "cancelOrder error msg:", msg);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("cancelOrder", "cancelOrder SocketTimeoutException:", e.getLocalizedMessage());
                    reCancelOrderHttp(orderId, "cancelOrder SocketTimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    NeoLog.e("cancelOrder", "cancelOrder Exception:", e.getLocalizedMessage());
                    reCancelOrderHttp(orderId, "cancelOrder Exception:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Only logs the failure; the cancel is not sent again.
     */
    private void reCancelOrderHttp(String orderId, String msg) {
        NeoLog.i("reCancelOrderHttp", "re reCancelOrderHttp ########", "");
        NeoLog.i("reCancelOrderHttp", "cancelOrder error msg:", msg);
    }

    /**
     * Sends a purchase to the server on a worker thread: orderId, the raw purchase JSON and its
     * encoded signature, under the buyer's account when its token is known, else under the current
     * user.
     */
    private void notifyHttp(final String orderId, final String purchaseData, final String signature, final String productId) {
        NeoLog.s("notifyHttp", "android notifyHttp########", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A resend waits one second first.
                    if (reNotify != 0) {
                        Thread.sleep(1000);
                    }
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                    String account = userInfo.getAccount();
                    String accessToken = userInfo.getAccessToken();
                    JSONObject m = new JSONObject(purchaseData);
                    // Inside this block productId comes from the purchase JSON; the catch blocks
                    // below are outside it and pass on the method's productId argument.
                    String productId = m.getString("productId");
                    try {
                        // Uses the buyer's account and token from saveToken only when the purchase
                        // names an account found there; otherwise the current login is used.
                        if (!TextUtils.isEmpty(m.getString("obfuscatedAccountId")) && saveToken.containsKey(m.getString("obfuscatedAccountId"))) {
                            account = m.getString("obfuscatedAccountId");
                            accessToken = saveToken.get(account);
                            NeoLog.i("purchaseData obfuscatedAccountId account:" + account);
                        }
                    } catch (Exception e) {
                        NeoLog.i("purchaseData obfuscatedAccountId notifyHttp Exception:" + e.getLocalizedMessage());
                    }
                    long timestamp = NeoUtils.getTimes(false);
                    HashMap<String, Object> content = new HashMap<>();
                    content.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    content.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    content.put("hashValue", SignatureUtil.getHashValue(act));
                    content.put("md5Value", SignatureUtil.getMd5Value(act));
                    content.put("account", account);
                    content.put("token", accessToken);
                    content.put("type", 1);
                    content.put("orderId", orderId);
                    content.put("purchaseData", purchaseData);
                    content.put("productId", productId);
                    content.put("dataSignnture", signature);
                    content.put("timestamp", timestamp);
                    String data = NeoUtils.getJson(content);
                    String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String dataPost = NeoUtils.getData(data, key, iv).replaceAll("\r\n|\r|\n", "");
                    String sign = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                    params.put("account", account);
                    params.put("orderId", orderId);
                    params.put("data", dataPost);
                    final String result = new HttpResult().dataPost(NeoUrl.payNotifyUrl(), params, dataPost, sign);
                    NeoLog.i("notifyHttp", "notifyHttp result:", result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // A reply without "type" throws here and ends in the general catch, which
                    // resends with 1903008.
                    int type = jsonObject.getInt("type");
                    // Code 0 resets the resend count, consumes the purchase and clears its stash
                    // entries.
                    if (code == 0) {
                        reNotify = 0;
                        JSONObject m2 = new JSONObject(purchaseData);
                        payNotfiySuccess(m2, productId);
                    } else if (code == 118) {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        }
                        LoginManager.getInstance().checkLogout();
                    } else if (code == 101) {
                        reNotifyHttp(productId, orderId, purchaseData, signature, code, "notifyHttp error code:" + code + " , msg" + msg, dataPost, sign);
                    } else if (code == 128) {
                        JSONObject m2 = new JSONObject(purchaseData);
                        consumePurchase(m2, productId);
                        payNotfiyFail(code, msg, dataPost, sign);
                    } else if (code == 715) {
                        if (type == 1) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                        }
                        JSONObject m2 = new JSONObject(purchaseData);
                        consumePurchase(m2, productId);
                    } else {
                        payNotfiyFail(code, msg, dataPost, sign);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("notifyHttp", "notifyHttp SocketTimeoutException:", e.getLocalizedMessage());
                    reNotifyHttp(productId, orderId, purchaseData, signature, 1900001, "notifyHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("notifyHttp", "notifyHttp Exception:", e.getLocalizedMessage());
                    reNotifyHttp(productId, orderId, purchaseData, signature, 1903008, "notifyHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });
    }

    /**
     * Resends while reNotify is 3 or less: failures with counts 0 to 3 give four resends, and the
     * fifth failure calls payNotfiyFail, which zeroes the count before the trailing increment
     * leaves it at 1.
     */
    private void reNotifyHttp(String productId, String orderId, String purchaseData, String
        signature, int code, String msg, String data, String sign) {
        NeoLog.s("reNotifyHttp", "reNotifyHttp########", "");
        if (reNotify <= 3) {
            notifyHttp(orderId, purchaseData, signature, productId);
        } else {
            payNotfiyFail(code, msg, data, sign);
        }
        reNotify++;
    }

    /**
     * Posts to the UI thread and cancels the stored order only when there is one; mOrderId itself
     * is not cleared.
     */
    public void cancleOrder() {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(mOrderId)) {
                        NeoLog.i("cancleOrder", "Google Pay canceled：", mOrderId);
                        cancelOrder(mOrderId);
                    }
                } catch (Exception e) {
                    NeoLog.e("cancleOrder", "cancleOrder Exception:", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Refreshes the owned purchases unless both a regular item and preRegistration are already
     * known, then after 1.5 seconds reports whichever exists; the wait gives the async query time
     * but does not ensure it has finished.
     */
    public void getGoodsList(GoodsListCallBack call) {
        NeoLog.i("getGoodsList", "############## getGoodsList:" + (goodsList != null && goodsList.size() > 0), "");
        NeoLog.i("############## preRegistration:" + preRegistration);
        try {
            if (goodsList != null && goodsList.size() > 0 && !TextUtils.isEmpty(preRegistration)) {

            } else {
                onResume();
            }
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    // Success needs either a non-empty goodsList or a preRegistration ID;
                    // otherwise the callback gets 1903013.
                    if ((goodsList != null && goodsList.size() > 0) || !TextUtils.isEmpty(preRegistration)) {
                        call.onSuccess(goodsList, preRegistration);
                    } else {
                        call.onError(1903013, "No paid goods or unsuccessful pull, please try again later.");
                    }
                }
            }, 1500);
        } catch (Exception e) {
            NeoLog.e("getGoodsList", "############## getGoodsList:", e.getLocalizedMessage());
        }
    }

    /**
     * Called after a successful notification; it always empties preRegistration, even when the
     * product was a regular item.
     */
    private void clearProduct(String productId) {
        NeoLog.i("clearProduct", "############## clearProduct:", productId);
        preRegistration = "";
        goodsList.remove(productId);
        goodsMap.remove(productId);
        NeoLog.i("clearProduct", "############## clearProduct:" + productId + " , " + goodsList + " , " + goodsMap.toString(), "");
    }

    /**
     * Finishes a goods claim: with an order id and a stashed purchase for goodsParams' product,
     * that purchase is sent to the server; otherwise 1903010 is reported and the order cancelled.
     */
    public void toGoodsNotify(String orderId) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String productId = goodsParams.get("productId");
                    NeoLog.i("toGoodsNotify", "GoodsNotify:" + (!TextUtils.isEmpty(orderId)) + "" + (goodsMap.get(productId) != null), "");
                    if (TextUtils.isEmpty(orderId) || goodsMap.get(productId) == null) {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (payallBack != null) {
                                    payallBack.onPayFail("1903010", "GoodsNotify productId or orderId error");
                                }
                            }
                        });
                        cancleOrder();
                    } else {
                        toNotify(goodsMap.get(productId));
                    }
                } catch (Exception e) {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (payallBack != null) {
                                payallBack.onPayFail("1903010", e.getLocalizedMessage());
                            }
                        }
                    });
                    // An exception reports 1903010 with its message and saves a type 5 log,
                    // without cancelling the order.
                    Collections.getInstance().saveLog(act, 5, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(1903010, "GoodsNotify Error:" + e.getLocalizedMessage()), "");
                    NeoLog.e("toGoodsNotify", "Exception:", e.getLocalizedMessage());
                }
            }
        });

    }

    /**
     * Reads the order, product and buyer account from the purchase JSON on the UI thread and
     * starts notifyHttp.
     */
    public void toNotify(final Purchase purchase) {
        NeoLog.i("toNotify", "purchase toNotify!", "");
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject(purchase.getOriginalJson());
                    String obfuscatedAccountId = "";
                    String payload = "";
                    String productId = "";
                    try {
                        productId = obj.getString("productId");
                        payload = obj.getString("obfuscatedProfileId");
                        obfuscatedAccountId = obj.getString("obfuscatedAccountId");
                    } catch (Exception e) {
                        payload = mOrderId;
                        NeoLog.e("toNotify", "orderId is Exception:", e.getLocalizedMessage());
                    }
                    // For a buyer account with no saved token, the current user's token is written
                    // to preferences only; saveToken is not updated, so notifyHttp still needs the
                    // account to be in that map.
                    if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                        String token = PrefsUtil.readString(act, "pay_account", obfuscatedAccountId);
                        if (TextUtils.isEmpty(token)) {
                            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
                            save(act, obfuscatedAccountId, userInfo.getAccessToken());
                        } else {
                            NeoLog.i("PreferencesUtils is has accountID" + obfuscatedAccountId);
                        }
                    }
                    NeoLog.i("toNotify", "purchase is getSignature:", purchase.getSignature());
                    // The signature text from Google Play is Base64-encoded again before sending;
                    // Base64.DEFAULT adds line breaks, and they are not stripped here.
                    NeoLog.i("toNotify", "purchase is getSignature Base64:" + Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT), "");
                    notifyHttp(payload, purchase.getOriginalJson(), Base64.encodeToString(purchase.getSignature().getBytes(), Base64.DEFAULT), productId);
                } catch (Exception e) {
                    NeoLog.e("toNotify", "toNotify Exception:", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * True when "neo_pre_product" holds an entry keyed by the current account; any exception, such
     * as missing login info, gives false.
     */
    private boolean isHasPreId() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(act);
            Map<String, ?> allContent = PrefsUtil.getAll2(act, "neo_pre_product");
            NeoLog.i("isHasPreId", "allContent.size：" + allContent.size(), "");
            if (!allContent.isEmpty() && allContent.containsKey(userInfo.getAccount())) {
                return true;
            }
        } catch (Exception e) {
            NeoLog.i("isHasPreId", "### isHasPreId  Exception：", e.getMessage());
        }
        return false;
    }

    /**
     * Posts the callback and a toast to the UI thread, but writes the type 7 log on the calling
     * thread.
     */
    public void createOrderFail(int code, final String msg, final String data, final String sign) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (payallBack != null) {
                    payallBack.onPayFail(code + "", msg);
                }
                ToastHelper.toast(act, msg);
            }
        });
        Collections.getInstance().saveLog(act, 7, "2", NeoUtils.getPostData(data, sign), "payFail code:" + code + " , msg:" + msg, "");
    }

    /**
     * Resets the resend count, logs, and then waits in retry before re-querying, so the calling
     * thread is blocked for that wait.
     */
    public void payNotfiyFail(int code, String msg, String data, String sign) {
        reNotify = 0;
        Collections.getInstance().saveLog(act, 7, "2", NeoUtils.getPostData(data, sign), "payNotfiyFail code:" + code + " , msg:" + msg, "");
        retry();
    }

    /**
     * Consumption is async, so the stash entries are cleared before its result arrives.
     */
    public void payNotfiySuccess(JSONObject m2, String productId) {
        consumePurchase(m2, productId);
        clearProduct(productId);
    }

    /**
     * Calls the callback on the calling thread, with onPayFail during a payment and onProductFail
     * otherwise, then saves a type 15 log.
     */
    public void productListFail(int code, String msg, String data, String sign) {
        NeoLog.i("productListFail", "productListFail:", msg);
        if (payallBack != null) {
            if (isPay) {
                NeoLog.i("productList", "to onPayFail !", "");
                payallBack.onPayFail(code + "", msg);
            } else {
                payallBack.onProductFail(code + "", msg);
            }
        }
        Collections.getInstance().saveLog(act, 15, "2", NeoUtils.getPostData(data, sign), "productListFail code:" + code + " , msg:" + msg, "");
    }

    /**
     * Returns false when Play services are not available; the caller reports 1900005. In that case
     * it also shows Google's own fix-it dialog, which cannot be cancelled, with request code 2001.
     */
    private boolean checkGoogle(Activity act) {
        // Throwable is caught so errors as well as exceptions turn into false, with a toast
        // instead of Google's dialog.
        try {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);
            if (result != ConnectionResult.SUCCESS) {
                Dialog t = GoogleApiAvailability.getInstance().getErrorDialog(act, result, 2001);
                t.setCancelable(false);
                t.show();
                NeoLog.e("checkGoogle", "Google payment environment is not available! code:" + result + " ,msg: " + GoogleApiAvailability.getInstance().getErrorString(result), "");
                return false;
            }
        } catch (Throwable e) {
            NeoLog.e("checkGoogle", "Google payment environment is not available! Exception:", e.getLocalizedMessage());
            ToastHelper.toast(act, NeoLanguageData.getInstance().getString("Neo_gp_payemnt_error") + " Exception:" + e.getLocalizedMessage());
            return false;
        }
        NeoLog.i("checkGoogle", "Google payment environment is not available!", "");
        return true;
    }

    /**
     * Ends the billing connection only when it is marked connected and a client exists; the flag
     * and the client are left unchanged here.
     */
    public void onDestory() {
        try {
            if (!isConnection || billingClient == null) {
                return;
            }
            billingClient.endConnection();
        } catch (Exception e) {
            NeoLog.e("onDestory", "billingClient Exception:", e.getLocalizedMessage());
        }
    }
}
