/*
 * Drives Facebook login: the SDK's result reaches facebookCallback through callbackManager, whose
 * activity results must be forwarded by handleActivityResult. On success the login result is
 * stored and profile tracking starts. When a profile arrives, a Graph request fetches
 * token_for_business, which becomes the account uid passed to the listener. Two flags keep the
 * listener from receiving more than one success, and checkFacebookLogin can set one of them early
 * from an existing access token so that a later flow stays silent.
 */
package auth.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import sdk.vip.login.LoginListener;

import org.json.JSONObject;

/**
 * fb login main logic.
 */
public class FacebookLoginManager {

  public static FacebookLoginManager instance;
  public CallbackManager callbackManager;
  public LoginListener callback;
  public LoginResult loginResult;
  /**
   * Set once a success has been delivered; the profile tracker checks it both before and after its
   * Graph request.
   */
  public boolean isLoginCallbackSuccess = false;

  /**
   * Set once token_for_business has been fetched, so no further success callback is sent.
   * */
  public boolean isLoginChecked = false;


  public FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
    @Override
    public void onSuccess(LoginResult result) {
      // Stored for the profile tracker, which needs its access token to build the login token.
      loginResult = result;
      NeoLog.d("facebookCallback", "FacebookSdk FacebookManager onSuccess", String.valueOf(result.getAccessToken()));


      // Without a listener no tracking starts, so the result is kept but nothing is reported.
      if (callback != null) {
        startProfileTracking();
      }
    }

    /**
     * user cancelled the log in.
     */
    @Override
    public void onCancel() {
      NeoLog.e("facebookCallback", "FacebookSdk FacebookManager onCancel", "");

      if (callback != null) {
        callback.onLoginFailed("Cancelled authorization");
      }
    }

    @Override
    public void onError(FacebookException error) {
      if (callback != null) {
        callback.onLoginFailed("Authorization failed:" + error.getLocalizedMessage());
      }
      NeoLog.e("facebookCallback", "FacebookSdk FacebookManager onError", "");
    }
  };

  /**
   * Initialises the Facebook SDK with the application context, once.
   */
  public void initSdk() {
    if (!FacebookSdk.isInitialized()) {
      FacebookSdk.sdkInitialize(ContextUtil.context);
    }
  }

  /**
   * check fb login.
   */
  public void checkFacebookLogin() {
    // With no current access token the method does nothing and the flag keeps its value.
    AccessToken accessToken = AccessToken.getCurrentAccessToken();

    NeoLog.i("checkFBlogin", "checkFBlogin accessToken:" + accessToken, "");

    if (accessToken != null){
      try{
        JSONObject obj =  new JSONObject();
        obj.put("token", accessToken.getToken());
        String token = obj.toString();
        Bundle bundle = new Bundle();
        bundle.putString("fields", "token_for_business");
        GraphRequest request = new GraphRequest(accessToken,"/" + accessToken.getUserId() + "/",bundle, HttpMethod.GET, new GraphRequest.Callback() {
          @Override
          public void onCompleted(GraphResponse graphResponse) {

            NeoLog.d("checkFBlogin", "checkFBlogin GraphResponse:  ",  graphResponse.toString());

            try {
              JSONObject data = graphResponse.getJSONObject();
              NeoLog.d("checkFBlogin", "checkFBlogin:  ",  data.toString());
              // getString throws when the field is absent, so a response without
              // token_for_business lands in the catch and clears the flag.
              String token_for_business =  data.getString("token_for_business");

              if (token_for_business != null){
                // token_for_business was fetched, so the user counts as logged in
                isLoginChecked = true;
              }

              NeoLog.i("checkFBlogin", "checkFBlogin token_for_business：",  token_for_business);

            } catch (Exception e){
              isLoginChecked=false;
              NeoLog.e("checkFBlogin", "checkFBlogin test e:", e.getLocalizedMessage());

            }

          }
        });
        // The request runs asynchronously, so isLoginChecked changes only after this method has
        // returned.
        request.executeAsync();
      }catch (Exception e){
        isLoginChecked=false;
        NeoLog.e("checkFBlogin", "checkFBlogin Exception test" + e.getLocalizedMessage(), "");
      }

    }

  }




  /**
   * start profile tracking.
   */
  public final void startProfileTracking() {
    NeoLog.i("fbtoApi","FacebookSdk toApi in!","");
    ProfileTracker mProfileTracker = new ProfileTracker() {
      @Override
      public void onCurrentProfileChanged(Profile oldProfile, final Profile currentProfile) {

        // Profile changes after the first delivered success, or before a login result exists, only
        // log.
        if (callback != null && loginResult != null && currentProfile != null && !isLoginCallbackSuccess) {
          try {
            NeoLog.i("fbtoApi", "FacebookSdk onCurrentProfileChanged!", currentProfile.getId());
            JSONObject obj = new JSONObject();
            obj.put("token", loginResult.getAccessToken().getToken());

            // The login token is the JSON text wrapping the access token, e.g. {"token":"abc"} for
            // access token abc, not the raw token.
            final String token = obj.toString();

            Bundle bundle = new Bundle();
            bundle.putString("fields", "token_for_business");
            // The Graph call uses the current access token rather than the stored result's token,
            // and asks only for token_for_business of the new profile.
            GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/" + currentProfile.getId() + "/", bundle, HttpMethod.GET, new GraphRequest.Callback() {
              @Override
              public void onCompleted(GraphResponse graphResponse) {

                try {

                  // Checked again at completion because another request, including the one from
                  // checkFacebookLogin, may have finished first.
                  if (!isLoginCallbackSuccess && !isLoginChecked) {

                    if (graphResponse.getError() != null){
                      NeoLog.w("fbtoApi", graphResponse.getError().toString(), "");

                      callback.onLoginFailed("type:" + graphResponse.getError().getErrorType() + "msg:" + graphResponse.getError().getErrorMessage());

                    }else{
                      JSONObject data = graphResponse.getJSONObject();
                      NeoLog.e("fbtoApi",data.toString(),"");

                      String token_for_business = data.getString("token_for_business");
                      FacebookLoginInfo loginInfo = new FacebookLoginInfo();
                      loginInfo.email = currentProfile.getFirstName();
                      // The uid is token_for_business, while the email field holds the profile's
                      // first name.
                      loginInfo.uid = token_for_business;
                      loginInfo.token = token;
                      // Both flags are set before the listener runs, so any later completion only
                      // logs.
                      isLoginCallbackSuccess = true;
                      isLoginChecked = true;
                      callback.onLoginSuccess(loginInfo);

                    }

                  } else {
                    NeoLog.w("fbtoApi", "ProfileTracker  onCompleted  is already ok ! No need to go back again!", "");
                  }

                  NeoLog.w("fbtoApi", "GraphResponse response", graphResponse.toString());
                } catch (Exception e) {
                  NeoLog.w("fbtoApi", "exception", e.getLocalizedMessage());
                  // A missing token_for_business field throws above and is reported here as a
                  // failure with the exception message.
                  callback.onLoginFailed(e.getLocalizedMessage());
                }

              }
            });

            request.executeAsync();

          } catch (Exception e) {
            NeoLog.e("fbtoApi", "exception2", e.getLocalizedMessage());
            callback.onLoginFailed(e.getLocalizedMessage());
          }
        } else {
          NeoLog.w("fbtoApi", "fb not ok: mCallback:" + callback + " , result:" + loginResult + " , currentProfile:" + currentProfile+" , isLoginCallbackSuccess:"+isLoginCallbackSuccess, "");
        }
      }
    };

     // Whatever the login outcome, the progress dialog is closed 5000 ms after tracking starts;
     // the Handler needs a Looper on the calling thread.
     new Handler().postDelayed(new Runnable() {
       @Override
       public void run() {
         ProgressUtil.getInstance().closeProgressDialog();
       }
     }, 5000);
  }

  /**
   * 登录回调.
   */
  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    try {
      if (callbackManager != null) {
        // Forwarding is what lets the SDK deliver the login outcome to its registered callbacks;
        // with no manager set the result is ignored.
        callbackManager.onActivityResult(requestCode, resultCode, data);
      }
    } catch (Exception e) {
      NeoLog.e("ffonActivityResult", "FacebookSdk Exception:", e.getLocalizedMessage());
      if (callback != null) {
        // An exception while forwarding becomes a failure carrying its message.
        callback.onLoginFailed("Authorization failed, please reauthorize!" + e.getLocalizedMessage());
      }
    }
  }

}
