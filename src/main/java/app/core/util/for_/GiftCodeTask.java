/*
 * Redeems a gift code for the logged-in account and the current game role with one HTTP post, then
 * acts on the numeric result code in the reply. run() builds a parameter map and encrypts its JSON
 * with the configured secret and IV. It also RSA-encrypts IV plus secret with the public key and
 * posts both alongside plain identifiers. Success is reported on the UI thread through
 * GiftSuccessNotifier. A zero timestamp, code 101, a timeout or any other exception goes to
 * GiftCodeManager.retryGiftCode with its own error code.
 */
package app.core.util.for_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.shield.download.SignatureUtil;

public class GiftCodeTask implements Runnable {
    public final GameData gameData;
    public final GiftCodeManager manager;
    public final String giftCode;

    public GiftCodeTask(GiftCodeManager manager, String giftCode, GameData gameData) {
        this.manager = manager;
        this.giftCode = giftCode;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        try {
            // manager.activity supplies the context for the login lookup, the signature values,
            // event logging and the UI thread.
            final UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(manager.activity);
            long timestamp = NeoUtils.getTimes(false);
            // A timestamp of 0 is treated as a failed time source, so the request goes to retry
            // before any network call.
            if (timestamp == 0L) {
                GiftCodeManager.retryGiftCode(manager, giftCode, gameData, 1, 1900006, "timeStamp error:getTimestamp is null");
                return;
            }
            HashMap<String, Object> dataParams = new HashMap<>();
            dataParams.put("opId", NeoData.getInstance().getOpId());
            dataParams.put("gameId", NeoData.getInstance().getGameId());
            dataParams.put("hashValue", SignatureUtil.getHashValue(manager.activity));
            dataParams.put("md5Value", SignatureUtil.getMd5Value(manager.activity));
            dataParams.put("timestamp", timestamp);
            dataParams.put("account", userInfo.getAccount());
            dataParams.put("serverId", gameData.getServerId());
            dataParams.put("code", giftCode);
            dataParams.put("roleId", gameData.getRoleId());
            String dataJsonString = NeoUtils.getJson(dataParams);
            // Line breaks are removed from the key material and from both encrypted outputs, so
            // each value travels as a single line.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String afterAsDataEncrypt = NeoUtils.getData(dataJsonString, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The concatenation iv + secret, in that order, is RSA-encrypted with the configured
            // public key and passed with the post as a separate value.
            String pKeyEncryptKeyStr = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // Only identifiers are sent in clear; the code and role ID are sent only inside the
            // encrypted data field.
            Map<String, Object> postParams = new HashMap<>();
            postParams.put("opId", NeoData.getInstance().getOpId());
            postParams.put("gameId", NeoData.getInstance().getGameId());
            postParams.put("account", userInfo.getAccount());
            postParams.put("serverId", gameData.getServerId());
            postParams.put("data", afterAsDataEncrypt);

            HttpResult httpResult = new HttpResult();
            String result = httpResult.dataPost(NeoUrl.giftCode(), postParams, afterAsDataEncrypt, pKeyEncryptKeyStr);

            NeoLog.i("giftCodeHttp", "giftCodeHttp result:", result);
            // A reply that is not JSON, or that lacks code, type or msg, throws JSONException and
            // ends in the general retry with 1902018.
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            int type = jsonObject.getInt("type");
            String msg = jsonObject.getString("msg");
            // Code 0 posts the notifier to the UI thread and then logs event value 1. Code 101
            // goes to retry. Codes 141 and 128 are only logged, with values 2 and 3. Any other
            // code logs 4 and is shown through showGiftCodeResult.
            if (code == 0) {
                manager.activity.runOnUiThread(new GiftSuccessNotifier(manager)); // 验证通过
                NeoUtils.baLogEvent(manager.activity, "dc_code_log", "dc_code_log", 1
                        , new String[]{""}, giftCode, null);
            } else if (code == 101) {
                GiftCodeManager.retryGiftCode(manager, giftCode, gameData, 1, code, "giftCode error code:" + giftCode + " , msg" + msg);
            } else if (code == 141) {
                NeoUtils.baLogEvent(manager.activity, "dc_code_log", "dc_code_log", 2
                        , new String[]{""}, giftCode, null);
            } else if (code == 128) {
                NeoUtils.baLogEvent(manager.activity, "dc_code_log", "dc_code_log", 3
                        , new String[]{""}, giftCode, null);
            } else {
                NeoUtils.baLogEvent(manager.activity, "dc_code_log", "dc_code_log", 4
                        , new String[]{""}, giftCode, null);
                manager.showGiftCodeResult(type, code, msg);
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("giftCodeHttp", "giftCodeHttp SocketTimeoutException:", e.getLocalizedMessage());
            GiftCodeManager.retryGiftCode(manager, giftCode, gameData, 1, 1900001, "giftCode SocketTimeoutException:" + e.getMessage());
        } catch (Exception e) {
            NeoLog.e("giftCodeHttp", "giftCodeHttp Exception:", e.getLocalizedMessage());
            GiftCodeManager.retryGiftCode(manager, giftCode, gameData, 1, 1902018, "giftCode Exception:" + e.getMessage());
        }
    }
}
