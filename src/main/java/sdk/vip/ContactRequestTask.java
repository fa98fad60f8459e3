/*
 * Gathers app signature values, SDK ids, the stored account and the server and role ids into one
 * payload, runs its JSON through NeoUtils.getData with the configured secret and iv, and posts it
 * with a getRSA sign. On reply code 0 the reply's data field is decrypted with the same secret and
 * iv and its contactUrl copied into checker.contactUrl; on any other code or exception that field
 * keeps its previous value.
 */
package sdk.vip;

import android.app.Activity;
import android.text.TextUtils;

import app.shield.download.SignatureUtil;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the VIP contact link (NeoUrl.getContactUrl) for the account and role, encrypted like the
 * VIP level request, and keeps it in checker.contactUrl for openContactUrl. Failures are only
 * logged.
 */
public class ContactRequestTask implements Runnable {
    public final VipLevelChecker checker;
    public final GameData gameData;
    public final Activity activity;

    public ContactRequestTask(VipLevelChecker checker, GameData gameData, Activity activity) {
        this.checker = checker;
        this.gameData = gameData;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            HashMap<String, Object> preMap = new HashMap<String, Object>();
            preMap.put("hashValue", SignatureUtil.getHashValue(activity));
            preMap.put("md5Value", SignatureUtil.getMd5Value(activity));
            preMap.put("opId", NeoData.getInstance().getOpId());
            preMap.put("gameId", NeoData.getInstance().getGameId());
            preMap.put("account", SaveUserInfo.getInstance().getUserInfo(activity).get("account"));
            // A null gameData or an empty server or role id becomes an empty string, so the
            // request still goes out without a role.
            preMap.put("serverId", gameData == null || TextUtils.isEmpty(gameData.getServerId()) ? "" : gameData.getServerId());
            preMap.put("roleId", gameData == null || TextUtils.isEmpty(gameData.getRoleId()) ? "" : gameData.getRoleId());
            preMap.put("timestamp", NeoUtils.getTimes(false));
            preMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            preMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            // token holds the same secret the other requests use; it is needed again below to
            // decrypt the reply.
            String token = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(NeoUtils.getJson(preMap), token, iv).replaceAll("\r\n|\r|\n", "");
            String signature = NeoUtils.getRSA(iv + token, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            HashMap<String, Object> uidMap = new HashMap<String, Object>();
            uidMap.put("opId", NeoData.getInstance().getOpId());
            uidMap.put("gameId", NeoData.getInstance().getGameId());
            uidMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            uidMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            uidMap.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.getContactUrl(), uidMap, data, signature);
            NeoLog.i("getContact", "getContact result:", result);
            // A reply that is not JSON, or lacks code, throws JSONException into the catch.
            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 0) {
                // Decrypted with the same token and iv as the request; if the resulting JSON lacks
                // contactUrl, getString throws and the field is left unchanged.
                String info = NeoUtils.decryptFromBase64(json.getString("data"), token, iv).replaceAll("\r\n|\r|\n", "");
                checker.contactUrl = new JSONObject(info).getString("contactUrl");
            } else {
                // Logs code and msg; a reply without msg throws here and is logged by the catch
                // instead.
                NeoLog.e("getContact", "getContact error code:" + json.getInt("code") + " , msg:", json.getString("msg"));
            }
        } catch (Exception e) {
            NeoLog.e("getContact", "getContact Exception:", e.getLocalizedMessage());
        }
    }
}
