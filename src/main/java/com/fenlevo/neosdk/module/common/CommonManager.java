/*
 * Lazily created singleton that fetches payment settings for a game role and stores them on
 * SdkInitializer. callCommon works on a worker thread: it builds a JSON request with signature
 * values, versions, device id, timestamp, login account and token, and server and role ids. It
 * encrypts that JSON with the configured secret and IV, RSA-encrypts IV plus secret, and posts
 * both. When the server returns code 0, the reply is decrypted and four settings are stored.
 * Failures go to the callback's onError, or, when there is no callback, to reCheck, which retries
 * a limited number of times.
 */
package com.fenlevo.neosdk.module.common;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import gameinfo.case_.try_.SdkInitializer;
import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class CommonManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CommonManager commonManager;
    /**
     * Retry counter shared by every call made without a callback; it only ever grows and is never
     * reset, so this instance makes at most three automatic retries in total.
     */
    private int reCheck = 0;

    private CommonManager() {

    }

    public static CommonManager getInstance() {
        if (commonManager == null) {
            commonManager = new CommonManager();
        }
        return commonManager;
    }

    /**
     * Runs on the failing worker thread. While the counter is 0, 1 or 2 it blocks for one second
     * and starts a fresh callCommon without a callback, then increments the counter. The fourth
     * failure therefore finds the counter at 3 and stops.
     */
    private void reCheck(final Activity activity, final GameData data, final int code, final String msg, final String dataStr, final String dateModel) {
        NeoLog.s("reCheck", "reCheckUpdata########", "");
        if (reCheck <= 2) {
            try {
                NeoLog.i("reCheck", "Thread.sleep will reCheck soon########", String.valueOf(reCheck));
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged; the retry still goes ahead.
                NeoLog.e("reCheck", "Thread.sleep InterruptedException", e.getLocalizedMessage());
            }
            callCommon(activity, data, null);
        }
        reCheck++;
    }

    /**
     * onSuccess gets the decrypted settings JSON on the UI thread, while onError is called
     * directly on the worker thread.
     */
    public interface CommonCallBack {
        void onSuccess(final String s);

        void onError(final int code, final String msg);
    }

    public void callCommon(final Activity activity, final GameData data, final CommonCallBack callBack) {
        NeoLog.s("callCommon", "android callCommon########", "");
        // callCommon returns as soon as this is scheduled, so the "end" log below prints before
        // the request finishes.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null user info or GameData would throw here and end up as error code
                    // 1902019.
                    UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                    long times = NeoUtils.getTimes(false);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("opId", NeoData.getInstance().getOpId());
                    map.put("gameId", NeoData.getInstance().getGameId());
                    map.put("hashValue", SignatureUtil.getHashValue(activity));
                    map.put("md5Value", SignatureUtil.getMd5Value(activity));
                    map.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    map.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    map.put("gameVersion", SdkInitializer.getInstance().version);
                    map.put("isTest", SdkInitializer.getInstance().loginChannel);
                    map.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    map.put("timestamp", times);
                    map.put("account", userInfo.getAccount());
                    map.put("token", userInfo.getAccessToken());
                    map.put("serverId", data.getServerId());
                    map.put("roleId", data.getRoleId());
                    String json = NeoUtils.getJson(map);
                    // Line breaks are stripped from the key material so the same values serve both
                    // encryption and the later decryption of the reply.
                    String mSecret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String mIv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    final String data1 = NeoUtils.getData(json,
                            mSecret,
                            mIv).replaceAll("\r\n|\r|\n", "");

                    // IV first, then secret: this concatenation is what gets RSA-encrypted with
                    // the configured public key and sent as dataModel.
                    String secret = mIv + mSecret;
                    final String dataModel = NeoUtils.getRSA(secret, NeoData.getInstance().getPublicKey())
                            .replaceAll("\r\n|\r|\n", "");

                    // The outer parameters hold only identifying fields and the encrypted payload;
                    // the payload and the RSA-wrapped key are also passed to dataPost separately.
                    HashMap<String, Object> postParams = new HashMap<String, Object>();
                    postParams.put("opId", NeoData.getInstance().getOpId());
                    postParams.put("gameId", NeoData.getInstance().getGameId());
                    postParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    postParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    postParams.put("gameVersion", SdkInitializer.getInstance().version);
                    postParams.put("isTest", SdkInitializer.getInstance().loginChannel);
                    map.put("account", userInfo.getAccount());
                    postParams.put("data", data1);
                    HttpResult httpResult = new HttpResult();
                    String result = httpResult.dataPost(NeoUrl.commonUrl(), postParams, data1, dataModel);

                    NeoLog.i("callCommon", "callCommon result:", result);
                    // A reply missing code or msg, or one that is not JSON, throws and is handled
                    // as code 1902019.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 0) {
                        // Decrypted with the same secret and IV that encrypted the request.
                        String info = NeoUtils.decryptFromBase64(jsonObject.getString("data"), mSecret, mIv).
                                replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("callCommon", "callCommon result info:", info);
                        try {
                            JSONObject jsonObject1 = new JSONObject(info);
                            // All four keys are read before any flag is written. If one is
                            // missing, the exception is logged, the flags stay as they were,
                            // and it is passed on to the outer handler like any other failure.
                            String payments = jsonObject1.getString("paymentwall");
                            String googles = jsonObject1.getString("default_pay");
                            String paymentsbuff = jsonObject1.getString("paymentwall_buff");
                            int isRechargeOpen = jsonObject1.getInt("is_recharge_open");
                            // Only 1 enables recharge; for example, 0 or 2 gives false. Likewise,
                            // paymentwall and default_pay are true only for the string "1".
                            boolean recharge = isRechargeOpen == 1;
                            SdkInitializer.getInstance().paymentwall = payments.equals("1");
                            SdkInitializer.getInstance().paymentwallBuff = paymentsbuff;
                            SdkInitializer.getInstance().defaultPay = googles.equals("1");
                            SdkInitializer.getInstance().rechargeOpen = recharge;
                            // The settings are already stored on SdkInitializer before the
                            // callback is posted to the UI thread.
                            if (callBack != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onSuccess(info);
                                    }
                                });
                            }
                            NeoLog.i("callCommon", "payments:" + payments + " , paymentsbuff:" + paymentsbuff + " , googles:" + googles, "");
                            NeoLog.i("callCommon", "int payments:" + SdkInitializer.getInstance().paymentwall + " , paymentsbuff:" + SdkInitializer.getInstance().paymentwallBuff + " , googles:" +
                                    SdkInitializer.getInstance().defaultPay, "");
                        } catch (Exception e) {
                            NeoLog.e("callCommon", "startService Exception：", e.getLocalizedMessage());
                            throw e;
                        }
                    } else {
                        // A non-zero server code goes to the callback unchanged; without a
                        // callback, it triggers a retry instead.
                        if (callBack == null) {
                            reCheck(activity, data, code, "callCommon error code:" + code + " , msg" + msg, data1, dataModel);
                        } else {
                        callBack.onError(code, msg);}
                    }

                } catch (SocketTimeoutException e) {
                    // Timeouts get code 1900001, while every other exception gets 1902019; this
                    // catch has to come before the general one, because a SocketTimeoutException
                    // is also an Exception.
                    NeoLog.e("callCommon", "callCommon SocketTimeoutException:", e.getLocalizedMessage());
                    if (callBack == null) {
                        reCheck(activity, data, 1900001, "callCommon SocketTimeoutException:" + e.getMessage(), "", "");
                    } else {
                        callBack.onError(1900001, "callCommon SocketTimeoutException:" + e.getMessage());
                    }
                } catch (Exception e) {
                    NeoLog.e("callCommon", "callCommon Exception:", e.getLocalizedMessage());
                    if (callBack == null) {
                        reCheck(activity, data, 1902019, "callCommon Exception:" + e.getMessage(), "", "");
                    } else {
                        callBack.onError(1902019, "callCommon Exception:" + e.getMessage());
                    }
                }
            }
        });
        NeoLog.s("callCommon", "callCommon end!", "");
    }

}
