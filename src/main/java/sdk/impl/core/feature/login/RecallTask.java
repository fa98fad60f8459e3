/*
 * Gathers the stored login, app signature values, device OS, name and id, the game version and SDK
 * ids into one payload, runs its JSON through NeoUtils.getData with the configured secret and iv,
 * and computes a sign with getRSA. Instead of posting, it appends opId, gameId, versions, data,
 * sign and lang as a query to the given url and passes that to LoginManager.loadWebView. Any
 * exception is logged and no page opens.
 */
package sdk.impl.core.feature.login;

import android.app.Activity;
import android.net.Uri;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.core.util.for_.AppHelper;
import app.shield.download.SignatureUtil;
import gameinfo.case_.try_.SdkInitializer;

import java.util.HashMap;

/**
 * Opens the recall page that a login reply names (recallUrl) in SupportActivity, signed for the
 * logged-in account with the query LoginManager.isRell builds: opId, gameId, sdkVersion,
 * sdkResourceVersion, data, sign and lang (data and sign URL-encoded, as openSupport sends them).
 * Runs on a worker thread.
 */
public class RecallTask implements Runnable {
    public final RecallHelper helper;
    public final Activity activity;
    /**
     * Base URL from the login reply; '?' and the query are appended to it as they are.
     */
    public final String url;

    public RecallTask(RecallHelper helper, Activity activity, String url) {
        this.helper = helper;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
            HashMap<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("hashValue", SignatureUtil.getHashValue(activity));
            params.put("md5Value", SignatureUtil.getMd5Value(activity));
            params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            params.put("account", userInfo.getAccount());
            params.put("token", userInfo.getAccessToken());
            params.put("deviceOs", NeoUtils.getOS());
            params.put("deviceName", NeoUtils.getDeviceName());
            params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
            params.put("timestamp", NeoUtils.getTimes(false));
            // gameVersion is the version field of SdkInitializer's instance as it stands when the
            // task runs.
            params.put("gameVersion", SdkInitializer.getInstance().version);
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            HashMap<String, Object> urlParams = new HashMap<>();
            urlParams.put("opId", NeoData.getInstance().getOpId());
            urlParams.put("gameId", NeoData.getInstance().getGameId());
            urlParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            urlParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
            // Uri.encode escapes characters reserved in a query, so a '+', '/' or '=' in the value
            // reaches the page as itself instead of splitting or altering the parameter.
            urlParams.put("data", Uri.encode(NeoUtils.getData(NeoUtils.getJson(params), secret, iv).replaceAll("\r\n|\r|\n", "")));
            urlParams.put("sign", Uri.encode(NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "")));
            urlParams.put("lang", AppHelper.getLanguage(activity));
            // buildGetParams joins a HashMap, whose iteration order is unspecified, so the
            // parameter order in the URL is not fixed.
            LoginManager.getInstance().loadWebView(activity, url + "?" + LoginManager.buildGetParams(urlParams), false);
        } catch (Exception e) {
            NeoLog.e("needRecall", "recall page Exception:", e.getLocalizedMessage());
        }
    }
}
