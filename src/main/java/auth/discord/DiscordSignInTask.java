/*
 * Exchanges the Discord authorization code carried in an intent for an account, on whatever thread
 * runs it. It gathers app, device and signature values into a JSON payload and passes it through
 * NeoUtils with the configured secret and iv. It then posts that together with the getRSA result
 * to the Discord sign-in URL and reports the parsed account, or a failure, to the shared state's
 * listener. The state must already hold a non-null activity and callback before run is called.
 */
package auth.discord;

import android.content.Intent;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;

import app.core.util.for_.const_.PushNotifier;
import app.shield.download.SignatureUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Signs in with the Discord authorization code from the intent.
 */
public class DiscordSignInTask implements Runnable{
  public final DiscordLoginState state;
  public final Intent intent;

  public DiscordSignInTask(DiscordLoginState state, Intent intent) {
    this.state = state;
    this.intent = intent;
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
      // A missing extra yields null, which goes into the map as is.
      params.put("code", intent.getStringExtra("code"));
      params.put("firebaseId", PushNotifier.getInstance().getChannelId());
      params.put("deviceId", NeoUtils.getDEVICE_ID(state.activity));
      params.put("timestamp", time);
      json = NeoUtils.getJson(params);

      // Line breaks are stripped from every value so each is sent as a single-line string.
      String key = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n","");
      String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n","");
      String data = NeoUtils.getData(json, key, iv).replaceAll("\r\n|\r|\n","");
      String encryption = NeoUtils.getRSA(iv + key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n","");

      HashMap bodyParams = new HashMap<>();
      bodyParams.put("opId", NeoData.getInstance().getOpId());
      bodyParams.put("gameId", NeoData.getInstance().getGameId());
      bodyParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
      bodyParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
      bodyParams.put("data", data);

      HttpResult result = new HttpResult();
      String response = result.dataPost(NeoUrl.getDiscordSignInUrl(), bodyParams, data, encryption);

      if (!TextUtils.isEmpty(response)) {
        JSONObject jsonObject = new JSONObject(response);
        // A response without a code field gives -1, so only an explicit code of 0 counts as
        // success; any other code, an empty response or an exception reports a failure.
        int rc = jsonObject.optInt("code", -1);
        if (rc == 0) {
          JSONObject dataObject = jsonObject.optJSONObject("data");
          DiscordLoginInfo loginInfo = new DiscordLoginInfo();
          // Both email and uid come from the username field, and the stored token is the server's
          // refreshToken field, the same kind of value DiscordTokenRefresher posts.
          loginInfo.email = dataObject.optString("username");
          loginInfo.uid = dataObject.optString("username");
          loginInfo.token = dataObject.optString("refreshToken");

          state.callback.onLoginSuccess(loginInfo);
          return;
        }
      }
      state.callback.onLoginFailed("");
    } catch (Exception e) {
      e.printStackTrace();
      state.callback.onLoginFailed("");
    }
  }
}
