/*
 * Gathers the stored login, app signature values, SDK ids and the Play Games player id into one
 * payload, runs its JSON through NeoUtils.getData with the configured secret and iv, and posts the
 * result with a sign. The activity comes from LoginManager's act field rather than the
 * constructor, so LoginManager must hold an activity and a logged-in user by the time a worker
 * thread runs this. Any failure along the way, from a missing value to a network error, is caught
 * and logged, and nothing retries.
 */
package sdk.impl.core.feature.login;

import android.app.Activity;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.shield.download.SignatureUtil;

import java.util.HashMap;

/**
 * Binds the signed-in Play Games player to the logged-in account (NeoUrl.bindPlayGame), so that a
 * later Play Games sign-in finds this account. Runs on a worker thread; the outcome is only logged.
 */
public class GooglePcBindTask implements Runnable {
    public final GooglePcBindHandler handler;
    /**
     * Sent only inside the encrypted data payload, never as a plain post field.
     */
    public final String playerId;

    public GooglePcBindTask(GooglePcBindHandler handler, String playerId) {
        this.handler = handler;
        this.playerId = playerId;
    }

    @Override
    public void run() {
        try {
            Activity activity = LoginManager.getInstance().act;
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
            // params carries token, playerId and deviceId; they leave the device only through
            // data.
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("hashValue", SignatureUtil.getHashValue(activity));
            params.put("md5Value", SignatureUtil.getMd5Value(activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("account", userInfo.getAccount());
            params.put("token", userInfo.getAccessToken());
            params.put("playerId", playerId);
            params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
            params.put("timestamp", NeoUtils.getTimes(false));
            // Every line-break form is stripped so secret, iv, data and sign go out as single-line
            // strings.
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(NeoUtils.getJson(params), secret, iv).replaceAll("\r\n|\r|\n", "");
            // sign depends only on iv followed by secret and the public key, not on the payload
            // itself.
            String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
            // postMap repeats the plain ids and account beside data; dataPost also receives data
            // and sign as separate arguments.
            HashMap<String, Object> postMap = new HashMap<>();
            postMap.put("opId", NeoData.getInstance().getOpId());
            postMap.put("gameId", NeoData.getInstance().getGameId());
            postMap.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            postMap.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            postMap.put("account", userInfo.getAccount());
            postMap.put("data", data);
            String result = new HttpResult().dataPost(NeoUrl.bindPlayGame(), postMap, data, sign);
            NeoLog.i("googlePcBind", "bindPlayGame result:", result);
        } catch (Exception e) {
            NeoLog.e("googlePcBind", "bindPlayGame Exception:", e.getLocalizedMessage());
        }
    }
}
