/*
 * Fetches the player's VIP status from the server and caches it in one shared instance reached
 * through getInstance. checkVipLevel first decides whether a request is needed: once all three
 * status flags are known, calls within five seconds of the last timed request reuse the cached
 * vipInfo. Otherwise a background thread builds an encrypted, signed request, posts it, decrypts
 * the reply, and reports to the callback on the activity's UI thread. A VIP reply without contact
 * info starts a ContactRequestTask. openContactUrl opens contactUrl with a view intent, and reset
 * clears the cached status so the next check goes to the server.
 */
package sdk.vip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.shield.download.SignatureUtil;
import app.shield.download.ShieldHolder;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.json.JSONObject;

public class VipLevelChecker {

    /**
     * openContactUrl returns false while this is empty; reset empties it again.
     */
    public String contactUrl = "";

    /**
     * Holds the last non-null callback passed to checkVipLevel. A later call with null keeps the
     * earlier one, and reset does not clear it.
     */
    public VIPLevelCallBack callback;

    /**
     * Decrypted data string from the last successful reply. It is handed to onSuccess for both
     * fresh and cached results, and reset sets it to an empty string.
     */
    public String vipInfo;

    /**
     * -1 means not yet known. The three flags are filled only by parsing a successful reply, and
     * the cached path in checkVipLevel is allowed only when none of them is -1.
     */
    public int isVip = -1;
    public int isContactWay=-1;
    public int isQuestionnaire=-1;
    /**
     * Start, in milliseconds, of the current five-second window; 0 means no window has started. It
     * changes whenever a call decides to go to the server, and reset leaves it unchanged.
     */
    public long lastCheckTime=0;

    public static VipLevelChecker instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so vipInfo,
     * the flags and the callback are shared by every caller.
     */
    public static final VipLevelChecker getInstance() {
        if (instance == null) {
            instance = new VipLevelChecker();
        }
        return instance;
    }

    /**
     * 查询 VIP 等级，5 秒内重复调用时直接回调已缓存的结果
     */
    public void checkVipLevel(Activity activity, final GameData gameData, final VIPLevelCallBack callBack) {

        if(null!=callBack){
            this.callback = callBack;
        }

        boolean needCheckHttp =true;
        //做固定时间内重复请求拦截
        long timeFirst = System.currentTimeMillis();
        NeoLog.d("checkList", "checkList isVip firstTime:" + (timeFirst - lastCheckTime), "");
        // Window length. With lastCheckTime at 10000 ms, a call at 13000 ms (3000 < 5000) uses the
        // cache, while a call at 15000 ms (5000 >= 5000) starts a new window and goes to the
        // server.
        int durationTimeInSeconds =5;

        // Caching is possible only after a successful reply has set all three flags; before that,
        // every call goes to the server and starts a new window.
        if ( isVip != -1&&isContactWay!= -1&&isQuestionnaire!= -1) {
            // Flags are known but no window has started yet, so this call opens one and still
            // makes a request.
            if (lastCheckTime == 0) {
                //未开始计数
                lastCheckTime = timeFirst;
                needCheckHttp =true;
               NeoLog.i("checkList", "isVip has，but firstTime =0！go http!","");
            }else if (lastCheckTime != 0 && (timeFirst - lastCheckTime>= durationTimeInSeconds * 1000 )) {
                //超出间隔需要再次请求
                lastCheckTime = timeFirst;
                NeoLog.i("checkList", "isVip has，but time >"+durationTimeInSeconds+"! go http!","");
                needCheckHttp =true;
            }else{
                NeoLog.i("checkList", "isVip has，and "+durationTimeInSeconds+" <"+durationTimeInSeconds+" ！checkList in"+durationTimeInSeconds+" seconds!:","");
                needCheckHttp =false;
            }
        }else {
            lastCheckTime = timeFirst;
            NeoLog.i("checkList", "isVip  not have！go http!","");
            needCheckHttp =true;
        }


        // With a stored callback, the cached vipInfo is delivered on the UI thread and no request
        // is made. If no callback was ever stored, this branch does not return and execution falls
        // through to the network request.
        if(!needCheckHttp){
            if(callback!=null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(vipInfo);
                    }
                });
                return;
            }else{
                NeoLog.d("getVIPLevel","do nothing!go go go!","");
            }

        }
        //发起网络请求
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {

                try {
                    NeoLog.d("getVIPLevel", "getVIPLevel ThreadUtil", "");

                    // The cast assumes the saved account value is a String. A ClassCastException
                    // here would be caught by the generic handler and reported as 1902011.
                    String account = (String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("account");
                    long lastTime = NeoUtils.getTimes(false);

                    // preMap is the payload that gets encrypted: signature values, ids, the
                    // account, server and role ids, a timestamp and the version fields.
                    HashMap<String, Object> preMap = new HashMap<String, Object>();
                    preMap.put("hashValue", SignatureUtil.getHashValue(NeoManager.getInstance().getContext()));
                    preMap.put("md5Value", SignatureUtil.getMd5Value(NeoManager.getInstance().getContext()));
                    preMap.put("opId", NeoData.getInstance().getOpId());
                    preMap.put("gameId", NeoData.getInstance().getGameId());
                    preMap.put("account", account);

                    // A null gameData or an empty server or role id sends an empty string instead
                    // of leaving the key out.
                    if (gameData != null && !TextUtils.isEmpty(gameData.getServerId())) {
                        preMap.put("serverId", gameData.getServerId());
                    } else {
                        preMap.put("serverId", "");
                    }

                    if (gameData != null && !TextUtils.isEmpty(gameData.getRoleId())) {
                        preMap.put("roleId", gameData.getRoleId());
                    } else {
                        preMap.put("roleId", "");
                    }

                    preMap.put("timestamp", lastTime);
                    preMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    preMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());

                    // The payload is serialised to JSON and then encrypted with the configured
                    // secret and IV. Line breaks are removed from each value so each one travels
                    // as a single-line string.
                    String encryptStr = NeoUtils.getJson(preMap);

                    String token = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(encryptStr, token, iv).replaceAll("\r\n|\r|\n", "");
                    // The signature covers the IV followed by the secret, in that order, and is
                    // produced with the configured public key.
                    String signData = iv + token;
                    String signature = NeoUtils.getRSA(signData, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // uidMap carries the plain id and version fields plus the encrypted data. The
                    // data and the signature are also passed to dataPost separately.
                    HashMap<String, Object> uidMap = new HashMap<String, Object>();
                    uidMap.put("opId", NeoData.getInstance().getOpId());
                    uidMap.put("gameId", NeoData.getInstance().getGameId());
                    uidMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    uidMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    uidMap.put("data", data);

                    HttpResult result = new HttpResult();
                    String reuslt = result.dataPost(NeoUrl.getVipUrl(), uidMap, data, signature);
                    NeoLog.i("getVIPLevel", " getVIPLevel reuslt:" + reuslt, "");

                    // A reply that is not JSON, or that lacks code or msg, throws JSONException,
                    // which the generic handler reports as 1902011.
                    JSONObject json = new JSONObject(reuslt);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");

                    if (code == 0) {
                        // The data field is decrypted with the same secret and IV used to encrypt
                        // the request.
                        String dataStr = json.getString("data");
                        vipInfo = NeoUtils.decryptFromBase64(dataStr, token, iv).replaceAll("\r\n|\r|\n", "");
                        NeoLog.i("getVIPLevel", "getVIPLevel  info：" + vipInfo, "");
                        // onSuccess is posted before the flags below are parsed, so the callback
                        // may run while isVip and the other flags still hold their old values.
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(vipInfo);
                                }
                            });
                        }

                        //解析data
                        try {
                            // If vipInfo cannot be parsed or lacks a key, the exception is only
                            // logged. Flags assigned before the failing key keep their new values,
                            // and the rest keep their old ones.
                            JSONObject returnJson = new JSONObject(vipInfo);

                            isVip = returnJson.getInt("isVip");
                            isContactWay = returnJson.getInt("isContactWay");
                            isQuestionnaire = returnJson.getInt("isQuestionnaire");
                        }catch (Exception e){
                            NeoLog.i("getVIPLevel","getVIPLevel Json Exception：",e.getLocalizedMessage());
                        }

                        // 判断获取是否为vip，然后发起联系方式获取请求
                        if (isVip == 1 &&  isContactWay == 0) {

                            // The follow-up runs only for a VIP whose isContactWay is 0.
                            // ContactRequestTask runs on another background thread and receives
                            // this checker, the game data and the activity.
                            ThreadUtil.runInSubThread(new ContactRequestTask(VipLevelChecker.this, gameData, activity));
                        }else{
                            NeoLog.i("getVIPLevel","getVIPLevel to getContact nothing!","");
                        }
                    } else {
                        // A non-zero code is passed through with the server's msg. Nothing is
                        // cached in this case, so the flags stay as they were.
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(code, msg);
                                }
                            });
                        }
                    }

                }  catch (SocketTimeoutException e) {
                    // A socket timeout is reported as 1900001 and any other failure as 1902011.
                    // Each message is "getVIPLevel" followed by the exception text.
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1900001, "getVIPLevel" + e.getLocalizedMessage());
                            }
                        });
                    }
                }catch (Exception e) {

                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(1902011, "getVIPLevel" + e.getLocalizedMessage());
                            }
                        });
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 打开联系链接，已安装 Messenger 时用 Messenger 打开
     *
     * @return 是否成功打开
     */
    public boolean openContactUrl() {

        // An empty URL fails immediately, before any intent is built.
        if (TextUtils.isEmpty(contactUrl)) {
            NeoLog.e("contactUs", "contactUs Exception manager url is null!", "");
            return false;
        }
        // Creates the shared ShieldHolder if none exists yet.
        if (null == ShieldHolder.instance){
            ShieldHolder.instance = new ShieldHolder();
        }
        // The intent is started from the activity held by NeoManager. FLAG_ACTIVITY_NEW_TASK
        // starts the target in its own task.
        Activity context = NeoManager.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(contactUrl));
        // When this package is installed, the intent is pinned to it; otherwise the system chooses
        // any app that can view the URL. If the pinned start fails, the method returns false
        // without retrying through the general route.
        if (NeoUtils.checkAppInstalled(context, "com.facebook.orca")) {
            NeoLog.i("showAppmanager", "have Appmanager", "");
            try {
                intent.setPackage("com.facebook.orca");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                NeoLog.i("showAppmanager", "not have Appmanager", "");
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the flags to -1 so the next checkVipLevel goes to the server. lastCheckTime and the
     * stored callback are left as they are.
     */
    public void reset() {
        isVip = -1;
        isContactWay = -1;
        isQuestionnaire = -1;
        contactUrl = "";
        vipInfo = "";
    }
}
