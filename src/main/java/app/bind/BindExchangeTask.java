/*
 * Sends a bind-exchange request for the logged-in account and the current game role, then acts on
 * the server's reply through the owning dialog. run builds a parameter map from saved user info,
 * SDK config, the role's server and id, app signature hashes and the device id. It serializes that
 * map to JSON, encrypts it with the configured secret and iv, and RSA-signs iv+key with the
 * configured public key. The reply's code picks the outcome: reward callback plus dismiss, a
 * toast, a logout check, or a toast only when type is 1.
 */
package app.bind;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

import app.shield.download.SignatureUtil;

public class BindExchangeTask implements Runnable{
    /**
     * Dialog whose callback and dismiss run on a successful reply; a code 139 reply also dismisses
     * it.
     */
    public final BindPhoneDialog owner;
    public final Activity activity;
    /**
     * Decides both whether pathId goes into the payload and which of the two endpoints receives
     * the post.
     */
    public final boolean emailBind;
    public final String pathId;

    public final GameData gameData;
    public BindExchangeTask(BindPhoneDialog bindPhoneDialog, Activity activity, boolean emailBind, String pathId, GameData gameData) {
        this.owner = bindPhoneDialog;
        this.activity=activity;
        this.emailBind=emailBind;
        this.pathId=pathId;
        this.gameData=gameData;
    }
    @Override
    public void run() {
        String result;
        try{
            // Account and access token both come from the map SaveUserInfo returns for this
            // activity, fetched once per key.
            String account = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("account");
            String token = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("accessToken");
            long timeStamp = NeoUtils.getTimes(false);

            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("account", account);
            params.put("token", token);
            // pathId is added only for email binds; for other binds the key is absent from the
            // payload rather than null.
            if (emailBind){
                params.put("pathId", pathId);
            }
            params.put("serverId",gameData.getServerId());
            params.put("roleId",gameData.getRoleId());
            params.put("hashValue", SignatureUtil.getHashValue(activity));
            params.put("md5Value", SignatureUtil.getMd5Value(activity));
            params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
            params.put("timestamp", timeStamp);

            String params_str = NeoUtils.getJson(params);

            String key = NeoData.getInstance().getSecret();
            // Line breaks are stripped from key, iv, ciphertext and sign so each one is sent as a
            // single unbroken string.
            key = key.replaceAll("\r\n|\r|\n","");
            String iv = NeoData.getInstance().getIv();
            iv = iv.replaceAll("\r\n|\r|\n","");
            String content = NeoUtils.getData(params_str, key, iv);
            content = content.replaceAll("\r\n|\r|\n","");

            //iv+key RSA加密
            String sign = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey());
            sign = sign.replaceAll("\r\n|\r|\n","");

            // The outer body holds only the two ids and the ciphertext; account, token, role and
            // the rest travel inside data.
            HashMap<String, Object> params1 = new HashMap<>();
            params1.put("opId", NeoData.getInstance().getOpId());
            params1.put("gameId", NeoData.getInstance().getGameId());
            params1.put("data", content);

            String bindExchangeUrl= NeoUrl.bindExchangePhoneUrl();
            String bindExchangePhoneUrl = NeoUrl.bindExchangeUrl();
            // With emailBind true the post goes to NeoUrl.bindExchangeUrl(), otherwise to
            // NeoUrl.bindExchangePhoneUrl(); each local holds the URL of the other local's
            // namesake method.
            String url = emailBind?bindExchangePhoneUrl:bindExchangeUrl;
            result = new HttpResult().dataPost(url, params1, content, sign);
            NeoLog.i("bindExchange","bindExchangeUrl  result：", result);
        } catch (Exception e) {
            NeoLog.e("bindExchange", "Exception:", e.getLocalizedMessage());
            // Returning here ensures result is set before parsing; a failed request produces no
            // toast and no callback.
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // code, msg and type are all read before branching, so a reply missing any of them
            // falls to the catch and no branch runs.
            final int code = jsonObject.getInt("code");

            final String msg = jsonObject.getString("msg");
            final int type = jsonObject.getInt("type");

            if (code == 0) {
                NeoLog.i("bindExchange","bindExchangeUrl ：", msg);
                // The reward callback and the dismiss are posted together to the UI thread,
                // callback first.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //回调
                        owner.callback.onclaimRewardSuccess();
                        //退出弹窗
                        owner.dismiss();
                    }
                });
            } else if(code == 139){
                String toastMsg = msg;
                ToastHelper.toast(activity, toastMsg);
                owner.dismiss();
            }else if(code == 104){
                // Code 104 calls getTimes(true), the helper that gave the request timestamp when
                // passed false, then toasts only if type is 1.
                NeoUtils.getTimes(true);
                if (type == 1) {
                    String toastMsg = "msg:" + msg;
                    ToastHelper.toast(activity, toastMsg);
                }
            }else if(code == 118){
                String toastMsg = "code:"+code+" ,msg:" + msg;
                ToastHelper.toast(activity, toastMsg);
                // Code 118 toasts regardless of type, for example "code:118 ,msg:expired", and
                // then asks LoginManager to check for logout.
                LoginManager.getInstance().checkLogout();
            }else{
                // Every other non-zero code is silent unless type is 1; for example, code 5 with
                // type 0 shows nothing.
                if (type == 1) {
                    String toastMsg = "msg:" + msg;
                    ToastHelper.toast(activity, toastMsg);
                }
            }
        } catch (Exception e) {
            try{
                NeoLog.e("bindExchange", "JSONObject  error：", e.getLocalizedMessage());
            }catch (Exception ex) {
                NeoLog.e("bindExchange", "Exception:", ex.getLocalizedMessage());
            }
        }
    }
}
