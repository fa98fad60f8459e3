/*
 * Renews a Discord session from a stored refresh token. It builds and encodes the request exactly
 * as DiscordSignInTask does but posts to the refresh URL. Only the activity is read from the
 * shared state; results go to the listener passed in, which may differ from the state's callback.
 * As a Runnable, it runs on whatever thread the caller chooses.
 */
package auth.discord;

import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import app.core.util.for_.const_.PushNotifier;
import app.shield.download.SignatureUtil;

import sdk.vip.login.LoginListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * discord refresh token.
 */
public class DiscordTokenRefresher implements Runnable {
  public final DiscordLoginState state;
  public final String refreshToken;
  public final LoginListener callback;

  /**
   * state must carry a non-null activity; callback receives a success or a failure, and an
   * exception during the run is reported as a failure.
   */
  public DiscordTokenRefresher(DiscordLoginState state, String refreshToken, LoginListener callback) {
    this.state = state;
    this.refreshToken = refreshToken;
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      long time = NeoUtils.getTimes(false);
      String json;
      HashMap<String, Object> params = new HashMap<>();
      params.put("opId", NeoData.getInstance().getOpId());
      params.put("gameId", NeoData.getInstance().getGameId());
      params.put("hashValue", SignatureUtil.getHashValue(state.activity));
      params.put("md5Value", SignatureUtil.getMd5Value(state.activity));
      params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
      params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
      // The refresh token takes the place of the authorization code that the sign-in request
      // sends; the rest of the payload is the same.
      params.put("refreshToken", refreshToken);
      params.put("firebaseId", PushNotifier.getInstance().getChannelId());
      params.put("deviceId", NeoUtils.getDEVICE_ID(state.activity));
      params.put("timestamp", time);
      json = NeoUtils.getJson(params);

      String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
      String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
      String data = NeoUtils.getData(json, key, iv).replaceAll("\r\n|\r|\n","");
      // The body repeats the plain identifiers next to the encoded data, and the getRSA output
      // over iv followed by key travels as a separate dataPost argument.
      String encryption = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

      HashMap bodyParams = new HashMap<>();
      bodyParams.put("opId", NeoData.getInstance().getOpId());
      bodyParams.put("gameId", NeoData.getInstance().getGameId());
      bodyParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
      bodyParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
      bodyParams.put("data", data);

      HttpResult result = new HttpResult();
      String response = result.dataPost(NeoUrl.discordRefreshToken(), bodyParams, data, encryption);

      if (!TextUtils.isEmpty(response)) {
        JSONObject jsonObject = new JSONObject(response);
        int rc = jsonObject.optInt("code", -1);
        if (rc == 0) {
          JSONObject dataObject = jsonObject.optJSONObject("data");
          DiscordLoginInfo loginInfo = new DiscordLoginInfo();
          loginInfo.email = dataObject.optString("username");
          loginInfo.uid = dataObject.optString("username");
          loginInfo.token = dataObject.optString("refreshToken");
          callback.onLoginSuccess(loginInfo);
          // Returning here keeps the failure call below from also firing after a success.
          return;
        }
      }
      // Reached for an empty response or any code other than 0, e.g. {"code":1} or a body with no
      // code, which optInt maps to -1; the failure message is empty, and an exception reports a
      // failure from the catch below.
      callback.onLoginFailed("");
    } catch (Exception e) {
      e.printStackTrace();
      callback.onLoginFailed("");
    }
  }
}
