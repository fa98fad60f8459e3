/*
 * Gathers the stored account and token, app signature values, the role's server id, role id and
 * name and a timestamp into one payload, runs its JSON through NeoUtils.getData with the
 * configured secret and iv, and computes a getRSA sign. The page URL is NeoUrl.getQuestionnaire
 * plus a query of opId, gameId, account, lang and the encoded sign and data, handed to
 * LoginManager.loadWebView. gameData is read without a null check, so a null gameData ends in the
 * catch and no page opens.
 */
package sdk.vip;

import android.app.Activity;
import android.net.Uri;

import app.core.util.for_.AppHelper;
import app.shield.download.SignatureUtil;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the questionnaire page (NeoUrl.getQuestionnaire) in SupportActivity, signed for the account
 * and role like the support page. When the page calls closewin, SupportActivity checks the VIP level
 * again, which refreshes checker.isQuestionnaire.
 */
public class QuestionnaireTask implements Runnable {
    public final VipLevelChecker checker;
    public final Activity activity;
    public final GameData gameData;

    public QuestionnaireTask(VipLevelChecker checker, Activity activity, GameData gameData) {
        this.checker = checker;
        this.activity = activity;
        this.gameData = gameData;
    }

    @Override
    public void run() {
        try {
            // The stored login is read as a map; account and accessToken are looked up by those
            // keys.
            Map<String, Object> userInfo = SaveUserInfo.getInstance().getUserInfo(activity);
            Map<String, Object> params = new HashMap<>();
            params.put("opId", NeoData.getInstance().getOpId());
            params.put("gameId", NeoData.getInstance().getGameId());
            params.put("hashValue", SignatureUtil.getHashValue(activity));
            params.put("md5Value", SignatureUtil.getMd5Value(activity));
            params.put("account", userInfo.get("account"));
            params.put("token", userInfo.get("accessToken"));
            params.put("serverId", gameData.getServerId());
            params.put("roleId", gameData.getRoleId());
            params.put("roleName", gameData.getRoleName());
            params.put("timestamp", NeoUtils.getTimes(false));
            String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
            String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
            String data = NeoUtils.getData(NeoUtils.getJson(params), secret, iv).replaceAll("\r\n|\r|\n", "");
            String sign = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

            // The query carries fewer plain fields than the recall page: no SDK versions, but
            // account in the clear.
            Map<String, Object> urlParams = new HashMap<>();
            urlParams.put("opId", NeoData.getInstance().getOpId());
            urlParams.put("gameId", NeoData.getInstance().getGameId());
            urlParams.put("account", userInfo.get("account"));
            urlParams.put("lang", AppHelper.getLanguage(activity));
            // Only sign and data are passed through Uri.encode here; account and lang go into the
            // query as returned.
            urlParams.put("sign", Uri.encode(sign));
            urlParams.put("data", Uri.encode(data));
            String url = NeoUrl.getQuestionnaire() + "?" + LoginManager.buildGetParams(urlParams);
            LoginManager.getInstance().loadWebView(activity, url, false);
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no sign that the page did not open.
            NeoLog.e("callQuestionnaire", "callQuestionnaire Exception:", e.getLocalizedMessage());
        }
    }
}
