/*
 * Fetches a per-game JSON document over HTTP on a background thread and hands the body to a
 * callback; it also has a helper that turns Base64 text into a string. The URL is built from a
 * configured static host and the game id.
 */
package app.core.util.for_;

import android.text.TextUtils;
import android.util.Base64;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.config.NeoData;

import java.util.HashMap;

public class CommonJsonLoader {
    public static void getCommonJson(CommonJsonCallBack back) {
        NeoLog.i("getCommonJson", "NeoBaseUtils getCommonJson:", "");
        // onSuccess and onError are both called from inside this Runnable, not on the caller's
        // stack.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions here are printed and reported to the callback as error code -1.
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    String gameId = NeoData.getInstance().getGameId();
                    // With game id 42 this yields <host>/static/accounts/games/42/42.json, the id
                    // appearing twice.
                    String url = NeoData.getInstance().getSetting("staticUrl", "https://static.sdk-host.example") + "/static/accounts/games/" + gameId + "/" + gameId + ".json";
                    String result = new HttpResult().doGet(url, params);
                    NeoLog.i("getCommonJson", "getCommonJson result:", result);
                    // A null body and an empty body both count as failure here.
                    if (TextUtils.isEmpty(result)) {
                        back.onError(-1, "result is null");
                        return;
                    }
                    back.onSuccess(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // String.valueOf turns a null exception message into the text "null".
                    back.onError(-1, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public static String decodeBase64(String key) {
        // Malformed input throws IllegalArgumentException.
        byte[] b = Base64.decode(key, Base64.DEFAULT);
        // Bytes become text using the platform default charset.
        return new String(b);
    }
}
