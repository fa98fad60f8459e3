/*
 * Loads the product catalogue from the SDK server and opens a web payment page for an order. Both
 * public methods store the activity and the callback in fields of a singleton, then do their
 * network work on a worker thread. Results reach the game through onProductSuccess, onProductFail
 * and onPayFail, each of which posts to the UI thread. getProductList signs and encrypts its
 * request, turns each product into a store-style record priced in USD, and caches the list in
 * PayManager. A server code of 104, or an unexpected exception, retries after five seconds at most
 * twice, counted by re, which resets on any final success or failure.
 */
package com.fenlevo.neosdk.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;

import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayMPay {

    private static PayMPay platform = null;
    private Activity activity;
    /**
     * Rebuilt on every fetch. The same list object goes to both PayManager and the callback.
     */
    private List<String> skuList;
    /**
     * Static and overwritten by each public call, so a scheduled retry reports to the most
     * recently supplied callback.
     */
    private static InitCallBack initCallBack = null;
    /**
     * Counts the retries in the current fetch sequence, from 0 to 2.
     */
    public int re = 0;

    private PayMPay() {

    }

    public static PayMPay getInstance() {
        if (platform == null) {
            platform = new PayMPay();
        }
        return platform;
    }


    private void onPayFail(final int code, final String msg) {
        if (initCallBack != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initCallBack.onPayFail(code + "", msg);
                }
            });
        }

        // The failure log is written whether or not a callback is set.
        Collections.getInstance().saveLog(activity, 7, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(code, msg), "");
    }

    private void onProductFail(final int code, final String msg) {
        // Resetting re ends the current retry sequence, so the next getProductList can again retry
        // twice.
        re = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initCallBack.onProductFail(code + "", msg);
                Collections.getInstance().saveLog(activity, 15, "2", NeoUtils.getPostData("", ""), NeoUtils.getErrorMsg(code, msg), "");
            }
        });
    }

    private void onProductSuccess(final List products) {
        re = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    initCallBack.onProductSuccess(products);
                } catch (Exception e) {
                    // If the game's own success handler throws, that is reported as a product
                    // failure with 1903005, which also resets re.
                    onProductFail(1903005, "Exception:" + e.getLocalizedMessage());
                    NeoLog.e("onProductSuccess", "payment to onProductSuccess Exception:", e.getLocalizedMessage());
                }
            }
        });
    }

    private void reGetProduct() {
        // Worked trace: the first failure finds re 0 and schedules a retry with re 1, and the
        // second failure does the same with re 2. The third failure then ends as a product
        // failure, making three attempts in all.
        if (re >= 2) {
            return;
        }
        this.re = re + 1;
        // The Timer is a daemon, so it does not keep the process alive. After 5000 ms it calls
        // getProductList again with the stored activity and callback, and that call starts a new
        // worker.
        Timer timer = new Timer(true);
        final TimerTask task1 = new TimerTask() {
            @Override
            public void run() {
                getProductList(activity, initCallBack);
            }
        };
        timer.schedule(task1, 5000);//5秒后再立即执行task1任务
    }

    public void getProductList(Activity activity, InitCallBack initCallBack) {
        NeoLog.i("getProductList", "PayMentWall Pay  getProductList ", "");
        this.activity=activity;
        this.initCallBack=initCallBack;
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    skuList = new ArrayList<>();
                    Map<String, Object> map = new HashMap<>();
                    // The request body carries the app signature's hash and MD5 value, the
                    // operator id, the game id and a timestamp.
                    map.put("hashValue", SignatureUtil.getHashValue(ContextUtil.context));
                    map.put("md5Value", SignatureUtil.getMd5Value(ContextUtil.context));
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("timestamp", NeoUtils.getTimes(false) + "");
                    String paraJson = NeoUtils.getJson(map);
                    // Line breaks are stripped from the key, the iv and each derived value so that
                    // each one is sent as a single line.
                    String securet = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String postData = NeoUtils.getData(paraJson, securet, iv).replaceAll("\r\n|\r|\n", "");
                    // The signature is computed with the public key over the iv followed by the
                    // secret, not over the payload.
                    String sign = NeoUtils.getRSA(iv + securet, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    Map<String, String> postMap = new HashMap<>();
                    postMap.put("opId", NeoData.getInstance().getOpId());
                    postMap.put("gameId", NeoData.getInstance().getGameId());
                    postMap.put("data", postData);
                    String result = new HttpResult().dataPost(NeoUrl.getProducts(), postMap, postData, sign);
                    NeoLog.i("getProductList", "result:", result);
                    JSONObject object = new JSONObject(result);
                    // getInt throws when "code" is missing, which sends the response to the
                    // generic exception path and its retry.
                    int code = object.getInt("code");
                    if (code == 0) {
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            NeoLog.i("getProductList", "getProductList i:" + i + " , list:" + array.getString(i), "");
                            // Each array element is re-parsed from its string form into its own
                            // object.
                            JSONObject json = new JSONObject(array.getString(i));
                            NeoLog.i("getProductList：" + json.toString());
                            // If product_id or price is missing, the fields put before the failure
                            // stay, and the product is still added to the list.
                            try {
                                json.put("productId", json.getString("product_id"));
                                json.put("type", "inapp");
                                // This must read the numeric price before the next line overwrites
                                // it with a string. For example, a price of 2 gives 2000000.0 here
                                // and "USD2.0" below.
                                json.put("price_amount_micros", json.getDouble("price") * 1000000);
                                json.put("price", "USD" + json.getDouble("price"));
                                json.put("price_currency_code", "USD");
                                json.put("title", "");
                                json.put("description", "");
                            } catch (Exception e) {
                                NeoLog.e("getProductList", "JSONObject Exception:", e.getLocalizedMessage());
                            }
                            skuList.add(json.toString());
                        }
                        // Stores the fetch time as whole seconds of elapsed time since boot, not
                        // wall-clock time.
                        PayManager.getInstance().setmListTime(SystemClock.elapsedRealtime() / 1000);
                        PayManager.getInstance().setSkuList(skuList);
                        onProductSuccess(skuList);
                    } else if (code == 104) {
                        NeoUtils.getTimes(true);
                        // Code 104 is retried until two retries have run, and then fails with the
                        // server's message.
                        if (re >= 2) {
                            onProductFail(code, object.optString("msg"));
                        } else {
                            reGetProduct();
                        }
                    } else if (code == 147) {
                        onProductFail(code, "Top up is off!");
                    } else {
                        onProductFail(code, object.optString("msg"));
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("getProductList", "SocketTimeoutException:", e.getLocalizedMessage());
                    onProductFail(1900001, e.getMessage());
                } catch (Exception ex) {
                    NeoLog.e("getProductList", "Exception:", ex.getLocalizedMessage());
                    // Uses the same limit as reGetProduct: after two retries have run, the
                    // exception becomes a final failure.
                    if(re==2){
                        onProductFail(1903005, "Exception:" + ex.getLocalizedMessage());
                    }else{
                        reGetProduct();
                    }
                    ex.printStackTrace();
                }
            }
        });
    }

    public void pay(Activity activity, final GameData gameData, final String orderId, InitCallBack initCallBack) {
        this.activity = activity;
        this.initCallBack = initCallBack;
        NeoLog.i("pay", "PayMPay payment  pay " + orderId, "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("op_id", NeoData.getInstance().getOpId());
                    map.put("game_id", NeoData.getInstance().getGameId());
                    map.put("server_id", gameData.getServerId());
                    map.put("order_id", orderId);
                    map.put("role_id", gameData.getRoleId());
                    // Sends a fixed channel choice: set_channel 1 and choose_channel 0.
                    map.put("set_channel", "1");
                    map.put("choose_channel", "0");
                    NeoLog.i("pay", "params:" + map, "");
                    // The whole response body is used as the payment page URL.
                    String payUrl = new HttpResult().doPost(NeoUrl.payMentWallUrl(), map);
                    NeoLog.i("pay", "payment to pay:", payUrl);
                    // The progress dialog is closed on both success and failure before control
                    // leaves this method.
                    ProgressUtil.getInstance().closeProgressDialog();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK lets the start work even when the stored context cannot start an
                    // activity in its own task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.parse(payUrl));
                    PayMPay.this.activity.startActivity(i);
                } catch (Exception e) {
                    ProgressUtil.getInstance().closeProgressDialog();
                    NeoLog.e("pay", "payment to pay Exception:", e.getLocalizedMessage());
                    // onPayFail posts to the UI thread only when a callback is set, but it writes
                    // the failure log either way.
                    onPayFail(1903012, "payment to pay Exception:" + e.getLocalizedMessage());
                }
            }
        });
    }
}
