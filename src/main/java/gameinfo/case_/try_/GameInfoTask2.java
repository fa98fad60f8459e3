/*
 * Fetches game info on a worker thread. It encrypts a parameter map of IDs, signature values,
 * device ID and timestamp with the configured secret and IV, and RSA-encrypts the IV and secret
 * with the public key. It posts both, decrypts the response data, and routes the response code to
 * success, logout or failure handling on the manager.
 */
package gameinfo.case_.try_;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.shield.download.SignatureUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameInfoTask2 implements Runnable {

    public final GameInfoManager manager;

    public GameInfoTask2(GameInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            long times = NeoUtils.getTimes(false);
            // A zero timestamp stops the task before any request is sent and is reported as
            // failure 1901009.
            if (times == 0) {
                GameInfoManager.notifyFailure(this.manager, 1901009, "gameInfoHttp timeStamp error:getTimestamp is null", "", "");
                return;
            }

            HashMap<String, Object> param = new HashMap<>();
            param.put("opId", NeoData.getInstance().getOpId());
            param.put("gameId", NeoData.getInstance().getGameId());
            param.put("hashValue", SignatureUtil.getHashValue(this.manager.activity));
            param.put("md5Value", SignatureUtil.getMd5Value(this.manager.activity));
            param.put("deviceId", NeoUtils.getDEVICE_ID(this.manager.activity));
            param.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            param.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            param.put("timestamp", times);

            String json = NeoUtils.getJson(param);
            // Line breaks are removed so that the same cleaned secret and IV encrypt the request
            // here and decrypt the response below.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String encryptedData = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
            // The key material is the IV followed by the secret, encrypted with the configured
            // public key.
            String encryptedKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // The outer body repeats the plain identifiers, while timestamp, device ID and
            // signature values travel only inside the encrypted data.
            HashMap<String, Object> post = new HashMap<>();
            post.put("opId", NeoData.getInstance().getOpId());
            post.put("gameId", NeoData.getInstance().getGameId());
            post.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            post.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            post.put("data", encryptedData);

            // This call blocks the worker thread; a timeout surfaces as SocketTimeoutException and
            // is reported as 1900001.
            final String result = new HttpResult().dataPost(NeoUrl.gameInfo(), post, encryptedData, encryptedKey);
            NeoLog.i("gameInfoHttp", "gameInfoHttp result:", result);
            JSONObject jsonObject = new JSONObject(result);
            final int code = jsonObject.getInt("code");
            final String msg = jsonObject.getString("msg");
            // Decryption runs before the code is checked, so a response missing code, msg or data
            // throws here and is reported as 1901009 whatever its code.
            final String gameInfo = NeoUtils.decryptFromBase64(jsonObject.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
            NeoLog.i("gameInfoHttp", "gameInfo:", gameInfo);

            // Code 0 parses the decrypted string into a map and hands it to GameInfoTask on the UI
            // thread.
            if (code == 0) {
                GameInfoManager gameInfoManager = this.manager;
                final Map gameInfoMap = NeoUtils.StringToMap(gameInfo);
                gameInfoManager.activity.runOnUiThread(new GameInfoTask(gameInfoManager, gameInfoMap));
            } else if (code == 118) {
                ToastHelper.toast(this.manager.activity, "code:" + code + " ,msg:" + msg);
                LoginManager.getInstance().checkLogout();
            } else if (code == 101) {
                // Code 101 goes through notifyFailure with a prefixed message, while any other
                // code posts the raw server message directly.
                GameInfoManager.notifyFailure(this.manager, code, "gameInfoHttp error code:" + code + " , msg" + msg, encryptedData, encryptedKey);
            } else {
                GameInfoManager gameInfoManager2 = this.manager;
                gameInfoManager2.activity.runOnUiThread(new GameInfoFailRunnable(gameInfoManager2, code, msg));
            }
        } catch (SocketTimeoutException e) {
            NeoLog.e("gameInfoHttp", "gameInfoHttp SocketTimeoutException:", e.getLocalizedMessage());
            GameInfoManager.notifyFailure(this.manager, 1900001, "gameInfoHttp SocketTimeoutException:" + e.getMessage(), "", "");
        } catch (Exception e) {
            NeoLog.e("gameInfoHttp", "gameInfoHttp Exception:", e.getLocalizedMessage());
            GameInfoManager.notifyFailure(this.manager, 1901009, "gameInfoHttp Exception:" + e.getMessage(), "", "");
        }
    }
}
