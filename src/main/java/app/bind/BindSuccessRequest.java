/*
 * Fetches the current account's bind status from the server and spreads it over BindManager fields
 * and an IBind callback. run collects account, token, device and signature values into a JSON map,
 * passes it through NeoUtils.getData with the configured secret and iv, wraps iv plus secret with
 * the RSA public key, and posts both to the bind-info URL. For code 0 the data is decoded with the
 * same secret and iv; some manager fields are set at once, then a Runnable on the context's UI
 * thread notifies the callback and sets the rest. Other codes, and any exception before that
 * hand-off, go to BindManager.notifyBindResult, except 118, which toasts and checks logout.
 */
package app.bind;

import android.app.Activity;
import android.text.TextUtils;

import app.shield.download.SignatureUtil;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.BindCallBack;
import com.fenlevo.neosdk.callback.IBind;
import com.fenlevo.neosdk.callback.RefreshBindCallback;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.bind.BindChannelResult;
import com.fenlevo.neosdk.module.bind.BindResult;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindSuccessRequest implements Runnable {
    /**
     * Written in two steps: first on the thread running run, then later on the UI thread, so its
     * fields are briefly half updated.
     */
    public final BindManager manager;
    public final String pathId;
    public final IBind callback;
    /**
     * Used only for the code 118 toast; every other toast and the UI-thread hand-off use
     * NeoManager's context.
     */
    public final Activity activity;

    public BindSuccessRequest(BindManager manager, String pathId, IBind callback, Activity activity) {
        this.manager = manager;
        this.pathId = pathId;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void run() {
        // dataPost is called synchronously, so run blocks its thread; this catch covers only work
        // up to the hand-off, because the posted Runnable runs later on another thread.
        try {
            // The casts throw ClassCastException if a stored value is not a String, which the
            // outer catch reports as 1902010.
            String account = (String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("account");
            String token = (String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("accessToken");
            long timestamp = NeoUtils.getTimes(false);
            HashMap<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
            jsonMap.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
            jsonMap.put("account", account);
            jsonMap.put("token", token);
            jsonMap.put("pathId", pathId);
            jsonMap.put("hashValue", SignatureUtil.getHashValue(NeoManager.getInstance().getContext()));
            jsonMap.put("md5Value", SignatureUtil.getMd5Value(NeoManager.getInstance().getContext()));
            jsonMap.put("deviceId", NeoUtils.getDEVICE_ID(NeoManager.getInstance().getContext()));
            jsonMap.put("timestamp", timestamp);
            String jsonString = NeoUtils.getJson(jsonMap);

            // The regex strips line breaks in any form, matching CRLF first as one break, so
            // "ab\r\ncd" becomes "abcd"; every derived value below gets the same cleanup.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String encData = NeoUtils.getData(jsonString, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The RSA input is iv followed by secret, in that order.
            String encKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap requestParams = new HashMap<>();
            requestParams.put("opId", NeoData.getInstance().getOpId());
            requestParams.put("gameId", NeoData.getInstance().getGameId());
            requestParams.put("data", encData);
            HttpResult httpClient = new HttpResult();
            // The payload travels twice: as the data entry of requestParams and as the separate
            // encData argument next to encKey.
            String responseStr = httpClient.dataPost(NeoUrl.getBindInfo(), requestParams, encData, encKey);

            NeoLog.i("getbindInfo", "getBindInfo  result：", responseStr);
            // code, msg and type must all be present, even on success; a missing key or an
            // unparsable response throws JSONException, reported as 1902010.
            JSONObject json = new JSONObject(responseStr);
            int code = json.getInt("code");
            String msg = json.getString("msg");
            int type = json.getInt("type");
            if (code == 0) {
                String jsonStr = json.getString("data");
                // Decoding uses the same secret and iv the request was built with.
                String decrypted = NeoUtils.decryptFromBase64(jsonStr, secret, iv).replaceAll("\r\n|\r|\n", "");
                NeoLog.i("getbindInfo", "getBindInfo  info：", decrypted);
                JSONObject bindInfoJson = new JSONObject(decrypted);
                // bindEmail is required; it goes into manager.pendingToken, which the refresh path
                // reads back as the email channel value.
                String bindEmail = bindInfoJson.getString("bindEmail");
                manager.pendingToken = bindEmail;
                // The inner try makes the mobile fields optional: a missing realMobile leaves
                // pendingCode and pendingEmail unchanged, a missing phoneCode leaves only
                // pendingEmail unchanged, and processing continues.
                try {
                    String bindMobile = bindInfoJson.getString("realMobile");
                    manager.pendingCode = bindMobile;
                    String mobileEmail = bindInfoJson.getString("phoneCode");
                    manager.pendingEmail = mobileEmail;
                    NeoLog.i("getbindInfo mobile：" + mobileEmail + "-" + bindMobile);
                } catch (Exception e) {
                    NeoLog.i("getbindInfo Exception" + e.getLocalizedMessage());
                }

                // Only 1 counts as true; any other number gives false, and a missing isBind or
                // isFetch aborts to the outer catch before anything is posted.
                boolean isBind = bindInfoJson.getInt("isBind") == 1;
                BindManager.setBindState(manager, isBind);
                final boolean isFetch = bindInfoJson.getInt("isFetch") == 1;
                LoginManager.getInstance().setEmail(bindEmail);
                // Everything inside runs later on the UI thread, possibly after run has returned;
                // the callback is notified before bindInput, the bound flags, isInit, isReady and
                // isPass change, so it sees their values from the previous request.
                NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback nothing is notified, but the manager updates
                        // further down still run.
                        if (BindSuccessRequest.this.callback != null) {
                            // isFetched holds isBind, set by setBindState above.
                            if (BindSuccessRequest.this.callback instanceof BindCallBack) {
                                ((BindCallBack) BindSuccessRequest.this.callback).onSuccess(bindEmail, isFetch, BindSuccessRequest.this.manager.isFetched);
                            } else if (BindSuccessRequest.this.callback instanceof RefreshBindCallback) {
                                RefreshBindCallback refreshCallback = (RefreshBindCallback) BindSuccessRequest.this.callback;
                                BindResult result = new BindResult();
                                HashMap<Integer, BindChannelResult> channelMap = new HashMap<>();
                                ArrayList<Integer> bindTypes = new ArrayList<>();
                                // A JSONException partway leaves the map with the channels added
                                // so far, and refreshBindInfo is still called with it; a missing
                                // isOpen, for example, yields an empty map.
                                try {
                                    // mobile channel (type 2) only when it is open
                                    if (bindInfoJson.getInt("isOpen") == 1) {
                                        BindChannelResult mobileResult = new BindChannelResult();
                                        mobileResult.setBindType(2);
                                        String boundMobile = bindInfoJson.getString("bindMobile");
                                        mobileResult.setValue(boundMobile);
                                        // An empty bindMobile gives needBind true and needClaim
                                        // false; a non-empty one with isMobileReward 0 gives
                                        // needBind false and needClaim true, and with
                                        // isMobileReward 1 both are false.
                                        mobileResult.setNeedBind(TextUtils.isEmpty(boundMobile));
                                        mobileResult.setNeedClaim(!TextUtils.isEmpty(boundMobile)
                                                && bindInfoJson.getInt("isMobileReward") != 1);
                                        channelMap.put(2, mobileResult);
                                        bindTypes.add(Integer.valueOf(2));
                                    }
                                    // email channel (type 1)
                                    BindChannelResult emailResult = new BindChannelResult();
                                    emailResult.setBindType(1);
                                    emailResult.setValue(manager.pendingToken);
                                    emailResult.setNeedBind(TextUtils.isEmpty(manager.pendingToken));
                                    emailResult.setNeedClaim(!TextUtils.isEmpty(manager.pendingToken)
                                            && bindInfoJson.getInt("isEmailReward") != 1);
                                    channelMap.put(1, emailResult);
                                    // isFetched is set again from isBind; the overall result needs
                                    // binding when it is false and needs claiming when isFetch is
                                    // not 1.
                                    manager.isFetched = bindInfoJson.getInt("isBind") == 1;
                                    boolean fetched = bindInfoJson.getInt("isFetch") == 1;
                                    result.setNeedBind(!manager.isFetched);
                                    result.setNeedClaim(!fetched);
                                    bindTypes.add(1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                result.setBindChannelMap(channelMap);
                                refreshCallback.refreshBindInfo(result);
                            }
                        }
                        NeoLog.i("getbindInfo", "bindCallBack  onSuccess over!", "");
                        // bindMobile is required here: if it is missing, none of the fields below
                        // change and only a warning is logged.
                        try {
                            String mobile = bindInfoJson.getString("bindMobile");
                            BindSuccessRequest.this.manager.bindInput = mobile;
                            // TextUtils.isEmpty treats null and "" alike, so each bound flag is
                            // true only for a non-empty value.
                            if (TextUtils.isEmpty(bindEmail)) {
                                BindManager.setEmailBound(BindSuccessRequest.this.manager, false);
                            } else {
                                BindManager.setEmailBound(BindSuccessRequest.this.manager, true);
                            }
                            if (TextUtils.isEmpty(mobile)) {
                                BindManager.setMobileBound(BindSuccessRequest.this.manager, false);
                            } else {
                                BindManager.setMobileBound(BindSuccessRequest.this.manager, true);
                            }
                            boolean mobileReward = bindInfoJson.getInt("isMobileReward") == 1;
                            boolean emailReward = bindInfoJson.getInt("isEmailReward") == 1;
                            // The value is discarded, but getInt still throws when isFetch is
                            // missing, which skips the isInit, isReady and isPass assignments.
                            bindInfoJson.getInt("isFetch");
                            boolean isOpen = bindInfoJson.getInt("isOpen") == 1;
                            // isInit takes isOpen, isReady takes isEmailReward and isPass takes
                            // isMobileReward, each true only for 1.
                            BindSuccessRequest.this.manager.isInit = isOpen;
                            BindSuccessRequest.this.manager.isReady = emailReward;
                            BindSuccessRequest.this.manager.isPass = mobileReward;
                            NeoLog.i("getbindInfo", "Mobile & Eamil  onSuccess over!", "");
                        } catch (Exception e) {
                            NeoLog.w("getbindInfo", "bindMobile info  wring：", e.getLocalizedMessage());
                        }
                    }
                });
            } else if (code == 104) {
                // Code 104 calls getTimes with true before reporting the failure, unlike the false
                // used to stamp the request.
                NeoUtils.getTimes(true);
                BindManager.notifyBindResult(manager, NeoManager.getInstance().getContext(), code, msg, callback);
            } else if (code == 118) {
                // Code 118 toasts on the stored activity and calls checkLogout; the callback is
                // not notified in this branch.
                ToastHelper.toast(activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else {
                // Only type 1 shows the message to the user; the failure is reported for every
                // other code whatever its type.
                if (type == 1) {
                    ToastHelper.toast(NeoManager.getInstance().getContext(), "msg:" + msg);
                }

                BindManager.notifyBindResult(manager, NeoManager.getInstance().getContext(), code, msg, callback);
            }
        } catch (Exception e) {
            NeoLog.e("getbindInfo", "Exception:", e.getLocalizedMessage());
            // Any exception before the hand-off, from reading user info through parsing, is
            // reported with code 1902010 and its message prefixed by "Exception:".
            BindManager.notifyBindResult(manager, NeoManager.getInstance().getContext(), 1902010, "Exception:" + e.getLocalizedMessage(), callback);
        }
    }
}
