/*
 * Fetches the logged-in account's own server list for the requested columns, using a POST built
 * the same way as LevelUpTask's request. On code 0 the response's data field is decoded with the
 * same secret and iv. The result is delivered to the callback on the UI thread through
 * ServersListSuccessTask, while other server codes go to MyServersFailTask on the UI thread. Codes
 * 101 and 104, a zero timestamp, a timeout and any other exception go instead to
 * ServersManager.reGetMyServerHttp, each with its own code.
 */
package app.server.http;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import app.shield.download.SignatureUtil;
import org.json.JSONObject;

public class MyServersTask implements Runnable {
    /**
     * Sent both inside data and as a plain request field, and also passed on to every
     * reGetMyServerHttp call.
     */
    public final String columns;
    public final ServersCallBack callback;
    public final ServersManager owner;

    public MyServersTask(ServersManager owner, String columns, ServersCallBack callback) {
        this.owner = owner;
        this.columns = columns;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(owner.activity);
            long timeStamp = NeoUtils.getTimes(true);
            if (timeStamp == 0) {
                // The timestamp and catch paths pass empty strings for data and rka. On this path
                // none has been built, and in the catch blocks the try-scoped locals are not
                // reachable.
                ServersManager.reGetMyServerHttp(owner, columns, 1900006, "getMyServerHttp timeStamp error:getTimestamp is null", "", "", callback);
                return;
            }

            HashMap<String, Object> enParams = new HashMap<>();
            enParams.put("opId", NeoData.getInstance().getOpId());
            enParams.put("gameId", NeoData.getInstance().getGameId());
            enParams.put("hashValue", SignatureUtil.getHashValue(owner.activity));
            enParams.put("md5Value", SignatureUtil.getMd5Value(owner.activity));
            enParams.put("account", userInfo.getAccount());
            enParams.put("columns", columns);
            enParams.put("timestamp", timeStamp);
            String param = NeoUtils.getJson(enParams);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(param, secret, iv).replaceAll("\r\n|\r|\n", "");
            String rka = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("account", userInfo.getAccount());
            params.put("columns", columns);
            params.put("data", data);
            String rest = new HttpResult().dataPost(NeoUrl.myServer(), params, data, rka);
            NeoLog.i("getMyServerHttp", "getMyServerHttp result:", rest);
            JSONObject restJson = new JSONObject(rest);
            int code = restJson.getInt("code");
            int type = restJson.getInt("type");
            String msg = restJson.getString("msg");
            if (code == 0) {
                // Only the success branch decodes: restJson's data string goes through
                // decryptFromBase64 with the secret and iv used to build the request, then CR/LF
                // are stripped.
                String tmp = NeoUtils.decryptFromBase64(restJson.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
                NeoLog.i("myServersListSucess", "ServersManager myServersListSucess", tmp);
                // runOnUiThread hands the result to the activity's UI thread, so
                // onMyServersListSucess runs there. The analytics event follows with 4 on success
                // and with the raw code on failure.
                owner.activity.runOnUiThread(new ServersListSuccessTask(owner, callback, tmp));
                NeoUtils.logOnClick("dc_neo_sdk_server_retuen", 4);
            } else if (code == 101) {
                // Unlike the catch paths, codes 101 and 104 forward the data and rka that were
                // actually sent.
                ServersManager.reGetMyServerHttp(owner, columns, code, "getMyServerHttp error code:" + code + " , msg" + msg, data, rka, callback);
            } else if (code == 104) {
                timeStamp = NeoUtils.getTimes(true);
                ServersManager.reGetMyServerHttp(owner, columns, code, "getMyServerHttp error code:" + code + " , msg" + msg, data, rka, callback);
            } else {
                NeoLog.i("myServersListFail", "ServersManager myServersListFail:", msg);
                // The failure callback is posted whatever the type; type 1 only adds a toast on
                // top.
                owner.activity.runOnUiThread(new MyServersFailTask(owner, callback, code, msg));
                NeoUtils.logOnClick("dc_neo_sdk_server_retuen", code);
                if (type == 1) {
                    ToastHelper.toast(owner.activity, "code:" + code + " , msg" + msg);
                }
            }
        } catch (SocketTimeoutException e) {
            // The catch order matters because SocketTimeoutException is a subtype of Exception,
            // and it must come first to get 1900001 rather than 1902016.
            NeoLog.e("getMyServerHttp", "getMyServerHttp SocketTimeoutException:", e.getLocalizedMessage());
            ServersManager.reGetMyServerHttp(owner, columns, 1900001, "getMyServerHttp SocketTimeoutException:" + e.getMessage(), "", "", callback);
        } catch (Exception e) {
            NeoLog.e("getMyServerHttp", "getMyServerHttp Exception:", e.getLocalizedMessage());
            ServersManager.reGetMyServerHttp(owner, columns, 1902016, "getMyServerHttp Exception:" + e.getMessage(), "", "", callback);
        }
    }
}
