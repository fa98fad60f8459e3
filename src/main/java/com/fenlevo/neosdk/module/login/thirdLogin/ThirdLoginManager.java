/*
 * Keeps one process-wide coordinator that owns the Facebook, Google, Discord and Microsoft login
 * helpers. init must run first. It stores the application context, creates or reuses each
 * provider's static helper instance, and keeps references in the fields below. The login methods
 * hand a caller's Activity and LoginListener to the matching helper and start that provider's
 * flow. onActivityResult routes returned activity results to the helpers, and logout signs out of
 * each provider. If a provider's setup threw, its field may still be null. The login methods then
 * do nothing, while checkLogin and checkMircoSoft dereference the field directly.
 */
package com.fenlevo.neosdk.module.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;

import sdk.vip.login.Initializer;
import sdk.vip.login.LoginListener;
import auth.discord.DiscordTokenRefresher;
import auth.discord.DiscordLoginState;
import auth.discord.DiscordSignInTask;
import auth.facebook.FacebookLoginManager;
import sdk.vip.login.google.GoogleLoginHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class ThirdLoginManager {

    private static ThirdLoginManager instance;

    /**
     * Extra initializers. init calls init on each with the raw context passed in, and
     * initThirdLogin empties the list.
     */
    private ArrayList<Initializer> thirdLogins = new ArrayList<>();
    private Initializer current;
    /**
     * Application context, used by logout to initialize Firebase.
     */
    private Context act;

    private ThirdLoginManager() {
    }

    /**
     * Lazy creation under the class lock ensures concurrent first callers share one instance.
     */
    public static synchronized ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public void initThirdLogin(){
        thirdLogins.clear();
    }

    public void init(Context activity){
        // Keeps only the application context, so no Activity reference is retained here. A null
        // argument leaves act null.
        this.act = activity != null ? activity.getApplicationContext() : null;
        for (int i = 0; i < thirdLogins.size(); i++) {
            thirdLogins.get(i).init(activity);
        }

        NeoLog.i("init","ThirdLoginManager loginManager init:","");
        // Each provider is set up in its own try block, so an exception from one still lets the
        // rest be created.
        try {
            FacebookLoginManager facebook;
            // The helper's static instance is created once under its class lock and reused by
            // later init calls.
            synchronized (FacebookLoginManager.class) {
                if (FacebookLoginManager.instance == null) {
                    FacebookLoginManager.instance = new FacebookLoginManager();
                }
                facebook = FacebookLoginManager.instance;
            }
            mFacebook = facebook;
            // Auto-init is switched on before initSdk, and the current login state is checked
            // afterwards.
            FacebookSdk.setAutoInitEnabled(true);
            facebook.initSdk();
            NeoLog.i("fbinit","FacebookSdk init end!","");
            facebook.checkFacebookLogin();
        }catch (Exception e){
            e.printStackTrace();
            NeoLog.e("init","facebook loginManager is not exist,e:",e.getMessage());
        }
        try{
            GoogleLoginHelper google;
            synchronized (GoogleLoginHelper.class) {
                if (GoogleLoginHelper.instance == null) {
                    GoogleLoginHelper.instance = new GoogleLoginHelper();
                }
                google = GoogleLoginHelper.instance;
            }
            mGoogle = google;
            google.init(activity);
        }catch (Exception e){
            e.printStackTrace();
            NeoLog.e("init","google loginManager is not exist,e:",e.getMessage());
        }
        try{
            DiscordLoginState discord;
            synchronized (DiscordLoginState.class) {
                if (DiscordLoginState.instance == null) {
                    DiscordLoginState.instance = new DiscordLoginState();
                }
                discord = DiscordLoginState.instance;
            }
            discordManager = discord;
            // Discord's activity is only replaced when an Activity was passed. An application
            // context leaves it unchanged.
            if (activity instanceof Activity) {
                discord.activity = (Activity) activity;

            }
        }catch (Exception e){
            e.printStackTrace();
            NeoLog.e("init","discord loginManager is not exist,e:",e.getMessage());
        }
        try{
            msManager = MsManager.getInstance();
            if (activity instanceof Activity) {
                msManager.init((Activity) activity);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    private FacebookLoginManager mFacebook;
    private GoogleLoginHelper mGoogle;
    private DiscordLoginState discordManager;
    private MsManager msManager;


    public void googleLogin(Activity activity, LoginListener callback){
        // When NeoUtils.onCheck returns true, the call ends without starting a login. The same
        // guard opens each login method.
        if (NeoUtils.onCheck("googleLogin", activity, false)) return;
        if(mGoogle != null) {
            mGoogle.activity = activity;
            mGoogle.loginListener = callback;
            Intent signInIntent = mGoogle.client.getSignInIntent();
            // Request code 9002 returns to the caller's activity, which must pass the result on to
            // onActivityResult below so the Google helper sees it.
            mGoogle.activity.startActivityForResult(signInIntent, 9002);
        }
    }

    public void facebookLogin(Activity activity, LoginListener callback){
        if (NeoUtils.onCheck("facebookLogin", activity, false)) return;
        if(mFacebook != null) {
            // Each attempt resets the result flags and creates a fresh CallbackManager. Any
            // existing Facebook token is logged out, so the user always goes through the login
            // screen again.
            mFacebook.isLoginCallbackSuccess = false;
            mFacebook.isLoginChecked = false;
            mFacebook.callback = callback;
            mFacebook.callbackManager = CallbackManager.Factory.create();
            try {
                com.facebook.login.LoginManager.getInstance().registerCallback(mFacebook.callbackManager, mFacebook.facebookCallback);
                if (AccessToken.getCurrentAccessToken() != null) {
                    com.facebook.login.LoginManager.getInstance().logOut();
                }
                com.facebook.login.LoginManager fbLoginManager = com.facebook.login.LoginManager.getInstance();
                fbLoginManager.setDefaultAudience(DefaultAudience.FRIENDS);
                fbLoginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                fbLoginManager.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
            } catch (Exception e) {
                e.printStackTrace();
                NeoLog.e("fflogin", "check xml  facebook", e.getLocalizedMessage());
            }
        }
    }

    public void discordLogin(Activity activity, LoginListener callback){
        if (NeoUtils.onCheck("discordLogin", activity, false)) return;
        if (discordManager != null){
            NeoUtils.loginClick("dc_neo_sdk_new_login_method", 8,"discord");
            discordManager.callback = callback;
            discordManager.activity = activity;
            String discordUrl = NeoData.getInstance().getDiscordUrl();
            // Builds an OAuth2 authorization-code request with the identify scope. The redirect
            // lands on the configured Discord URL with "?code=", which is the form
            // SupportActivity.finishWithDiscordCode strips.
            String authUrl = "https://discord.com/oauth2/authorize?client_id=" + NeoData.getInstance().getDiscordId()
                    + "&redirect_uri=" + discordUrl + "&response_type=code&scope=identify";
            LoginManager.getInstance().loadDiscordLoginWebView(activity, authUrl, NeoData.getInstance().isFa());
        }
    }

    /**
     * The token exchange runs off the calling thread. If scheduling it throws, the callback
     * receives a failure with an empty message. The code itself may come from SupportActivity's
     * "code" result extra.
     */
    public void checkDiscord(String code, LoginListener callback){
        DiscordLoginState discord = discordManager;
        try {
            ThreadUtil.runInSubThread(new DiscordTokenRefresher(discord, code, callback));
        } catch (Exception e) {
            callback.onLoginFailed("");
        }
    }

    public void tiktokLogin(Activity activity, LoginListener callback){
        if (NeoUtils.onCheck("tiktokLogin", activity, false)) return;

    }

    public void msLogin(Activity activity, LoginListener callback){
        if (NeoUtils.onCheck("msLog", activity, false)) return;
        if (msManager != null) {
            NeoUtils.loginClick("dc_neo_sdk_new_login_method", 8, "mircosoft");
            msManager.login(activity, callback);
        }
    }

    /**
     * msManager is set only by init, so this must follow a successful init.
     */
    public void checkMircoSoft(LoginListener callback){
        msManager.checkLogin(callback);
    }

    /**
     * Type 1 asks Facebook and returns its checked flag, and type 2 checks Google. Every other
     * type returns true without checking. For Google, a null account throws on isExpired, which is
     * caught and gives false. An expired account also gives false, so only a stored, unexpired
     * account returns true.
     */
    public boolean checkLogin(int loginType){
        if(loginType == 1){
            mFacebook.checkFacebookLogin();
            return mFacebook.isLoginChecked;
        }else if (loginType == 2){
            try {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mGoogle.context);
                NeoLog.i("checkGGlogin", "FirebaseAuth Google GoogleSignInResult:",
                        String.valueOf(account.isExpired()));
                if (!account.isExpired()) {
                    return true;
                }
            } catch (Exception e) {
                NeoLog.e("checkGGlogin", "GoogleSignInAccount Exception:", e.getLocalizedMessage());
            }
            return false;
        }
        return true;
    }

    /**
     * Each provider is signed out inside its own try block, so a failure in one does not stop the
     * others.
     */
    public void logout(){
        try {
            if (mFacebook!=null) {
                try {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        com.facebook.login.LoginManager.getInstance().logOut();
                    }
                } catch (Exception e) {
                    NeoLog.e("fbLogout", "FacebookSdk fbLogout Exception:", e.getLocalizedMessage());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            if (mGoogle!=null) {
                // FirebaseApp.initializeApp returns null when no Firebase options are configured.
                // In that case neither Firebase nor the Google client is signed out.
                if (FirebaseApp.initializeApp(act) != null) {
                    NeoLog.s("logout", "logout", "");
                    if (mGoogle.client != null) {
                        NeoLog.d("logout", "logout mGoogleSignInClient signOut", "");
                        FirebaseAuth.getInstance().signOut();
                        mGoogle.client.signOut();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            if(discordManager != null) {
                // nothing to clear for Discord
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // A null msManager, from init never running or failing, throws here and is caught.
            msManager.logout();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every result is offered to both the Facebook and Google helpers, which filter by request
     * code themselves. Discord is handled only for request 10001 with RESULT_OK, and its sign-in
     * runs on a background thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mFacebook != null) mFacebook.handleActivityResult(requestCode, resultCode, data);
        if(mGoogle != null) mGoogle.onActivityResult(requestCode, data);
        if (discordManager != null) {
            if (requestCode == 10001 && resultCode==Activity.RESULT_OK){
                ThreadUtil.runInSubThread(new DiscordSignInTask(discordManager, data));
            }
        }
    }

}
