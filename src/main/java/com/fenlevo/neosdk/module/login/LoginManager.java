/*
 * Runs the SDK's account session: restoring a saved login, showing the login and account-switch
 * screens, sending encrypted login, fast-login and support requests, and storing the result. One
 * shared instance holds the host activity, the game callback, the cached UserInfo and the login
 * flag, and setAct or login must fill these before the network paths run. Requests run on a worker
 * thread. Their replies lead to loginSuccess or fastLoginSuccess, which save the account to a
 * private serialized file and to SaveUserInfo and then call the game callback on the UI thread, or
 * to LoginFail or fastLoginFail, which close the progress dialog, report the code and log it. Play
 * Games, Discord, Microsoft, Google and Facebook sign-ins join through callbacks and
 * onActivityResult.
 */
package com.fenlevo.neosdk.module.login;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.baseutils.UdpMsgUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.mircosoft.MsManager;
import com.fenlevo.neosdk.module.loginview.NeoLoginActivity;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import gameinfo.case_.try_.SdkInitializer;
import sdk.impl.core.feature.login.GooglePcBindHandler;
import sdk.impl.core.feature.login.GooglePcBindTask;
import sdk.impl.core.feature.login.RecallHelper;
import sdk.impl.core.feature.login.RecallTask;
import sdk.vip.VipLevelChecker;
import auth.discord.DiscordLoginState;
import auth.discord.DiscordSignInTask;
import auth.facebook.FacebookLoginManager;
import sdk.vip.login.google.GoogleLoginHelper;
import app.login.dialog.LoginDialog;
import app.login.dialog.LoginDialog2;
import app.login.dialog.LoginFormView;
import app.login.dialog.BindView;
import app.core.util.for_.AppHelper;
import app.prefs.PrefsUtil;
import app.core.util.for_.const_.PushNotifier;
import app.shield.download.SignatureUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LoginManager {

    /**
     * Shared instance, created lazily by getInstance; login writes its fields through this static
     * reference, which is the same object once getInstance has run.
     */
    private static LoginManager loginManager;
    /**
     * In-memory copy of the last login, set by setLoginInfo and cleared by clearLoginInfo; while
     * it is null, getUserLoginInfo reads the serialized file instead.
     */
    private UserInfo mUserLoginInfo;
    /**
     * Host activity used for toasts, dialogs, file storage and starting activities; setAct or
     * login must set it before those paths run.
     */
    public Activity act;
    /**
     * Becomes true in loginSuccess and fastLoginSuccess, and false in loginFail or on the UI
     * thread at the end of logout.
     */
    private boolean isLogin = false;
    private InitCallBack callBack;
    /**
     * isFastLogin, refreshToken, loginSuccessMap, isAutoLogin and isToLogin hold the pending
     * result that isRell saves, so that toLoginSucces can finish that login later.
     */
    private boolean isFastLogin;
    private long firstTime = 0;
    private String email;
    private boolean isAutoLogin, isToLogin;
    private Map loginSuccessMap;
    private String refreshToken;
    /**
     * Recall page address taken from the reply in isRell; the encrypted query string is appended
     * to it before the page opens.
     */
    public String rellUrl;
    /**
     * Set once the Play Games attempt in openLoginView has started without throwing, so later
     * calls go to the normal login flow.
     */
    private boolean hasPcLogin = false;
    /**
     * Counts openSupport retries after server code 101.
     */
    public int reCall = 0;
    /**
     * Switch dialog sizes in dp (button width, dialog height, dialog width), converted to pixels
     * with the display density in showSwitch.
     */
    private int buttonW = 300, mh = 280, mw = 340;
    /**
     * Name of the app-private file that holds the serialized UserInfo.
     */
    public static final String LOGIN_INFO_SAVE_NAME = "NeoUserInfo";


    private LoginManager() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static final LoginManager getInstance() {
        if (loginManager == null) {
            loginManager = new LoginManager();
        }
        return loginManager;
    }

    /**
     * Must run before methods that use act or callBack, such as the login requests and their
     * success paths.
     */
    public void setAct(Activity act, InitCallBack callBack) {
        this.act = act;
        this.callBack = callBack;
    }


    /**
     * Drops the cached UserInfo and overwrites the file, so getUserLoginInfo returns null until
     * the next successful login.
     */
    public void clearLoginInfo(Context context) {
        mUserLoginInfo = null;
        delateUserInfo(context);
    }

    /**
     * OpenLoginView
     */
    private void firstOpenLoginView(Activity act) {
        // The auto guest path is taken when the server init result sets guest to "1" and no login
        // has been recorded yet; otherwise the login activity opens.
        if (autoGuestLogin() && !NeoPreferencesUtils.hasLogin()) {
            // The guest login only goes ahead when NeoUtils.onCheck returns false for "guest";
            // when it returns true, this method does nothing more.
            if (!NeoUtils.onCheck("guest", act, true)) {
                ProgressUtil.getInstance().openProgressDialog(act);
                NeoUtils.loginClick("dc_neo_sdk_new_login_method", 1, "autoLogin");
                NeoLog.mI("neosdk_quick_login_call", "", "");
                try {
                    // Guest login: isRegLogin and isLoinMethod are both true, the account is the
                    // device ID, the user type is 5 and every other field is empty. Because
                    // isRegLogin is true, loginSuccess shows the auto-login top toast instead of
                    // the normal success toast.
                    LoginManager.getInstance().loginVerfiy(true, true, NeoUtils.getDEVICE_ID(act), "", 5, "", "");
                } catch (Exception e) {
                    NeoLog.i("setGuest", "guest user is Exception:", e.getLocalizedMessage());
                }
            }

        } else {
            NeoLog.mI("neosdk_login_start", "", "");
            // Does nothing while either login dialog is already showing, so a repeated call can't
            // stack a second login screen.
            if (LoginDialog.getInstance().dialog != null && LoginDialog.getInstance().dialog.isShowing()) {
                NeoLog.e("openLoginView", "NeoLoginDialog Not closed, no operation！", "");
                return;
            }
            if (BindView.getInstance().loginDialog != null && BindView.getInstance().loginDialog.isShowing()) {
                NeoLog.e("openLoginView", "NeoLoginPhone Not closed, no operation！", "");
                return;
            }
            loginView(act);
        }
    }

    public void openLoginView(Activity act) {
        // When hasPlayGames is false, this goes straight to firstOpenLoginView. Otherwise
        // hasPcLogin is set right after gGamesLogin returns. Because the Play Games listeners
        // complete later, their fallback call to openLoginView reaches firstOpenLoginView instead
        // of trying Play Games again.
        if (hasPlayGames() && !hasPcLogin) {
            try {
                gGamesLogin();
                hasPcLogin = true;
            } catch (Exception e) {
                NeoLog.i("setGuest", "guest user is Exception:", e.getLocalizedMessage());
            }
        } else {
            firstOpenLoginView(act);
        }

    }

    /**
     * Static, and posts to the UI thread, so background login threads may call it; it starts
     * NeoLoginActivity from the given activity.
     */
    public static void loginView(Activity act) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                NeoLog.e("openLoginView", "openLoginView NeoLoginDialog！", "");
                Intent mainActivity = new Intent(act, NeoLoginActivity.class);
                act.startActivity(mainActivity);
            }
        });
    }

    /**
     * Reads the init result's guest switch, where only the String "1" turns it on. A missing key
     * (null) or a non-String value throws, and the catch returns false.
     */
    private boolean autoGuestLogin() {

        boolean isGuest = false;
        try {
            String guest = (String) SdkInitializer.getInstance().initResult.get("guest");
            if (guest.equals("1")) {
                isGuest = true;
            } else {
                isGuest = false;
            }
        } catch (Exception e) {
            isGuest = false;
            e.printStackTrace();
        }
        return isGuest;
    }

    /**
     * login
     */
    public void login(Activity act, InitCallBack callBack) {
        // Stores the host activity and callback first, because the fast-login and fallback paths
        // below use them.
        loginManager.callBack = callBack;
        loginManager.act = act;
        try {
            // info is the map saved by SaveUserInfo and supplies type and refreshToken; info2 is
            // the serialized UserInfo. A restore is only tried when info2 has both an account and
            // an access token.
            @SuppressWarnings("unchecked")
            Map info = SaveUserInfo.getInstance().getUserInfo(act);
            UserInfo info2 = getUserLoginInfo(act);
            if (info2 != null && info2.getAccount() != null && info2.getAccessToken() != null) {

                // Any failure in this block, such as a missing type in the map, goes to the catch
                // and opens the login view.
                int type = Integer.valueOf(info.get("type").toString());
                // Type 10 checks the stored Discord refresh token and type 11 checks Microsoft.
                // Both continue in their callbacks, which run a fast login on success or reopen
                // the login view on failure.
                if (type == 10) {
                    ThirdLoginManager.getInstance().checkDiscord((String) info.get("refreshToken"), new DiscordLoginCallback(this, act));
                } else if (type == 11) {
                    ThirdLoginManager.getInstance().checkMircoSoft(new MicrosoftLoginCallback(this, act));
                } else {
                    boolean ischeck = true;
                    // Types 1 and 2 ask ThirdLoginManager whether that provider's session is still
                    // valid; every other type goes straight to a fast login.
                    if (type == 1 || type == 2) {
                        ischeck = ThirdLoginManager.getInstance().checkLogin(type);
                    }
                    NeoLog.i("login", "ThirdLoginManager ischeck:", String.valueOf(ischeck));
                    if (ischeck) {
                        NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
                        // With an empty refresh token, fastLoginSuccess leaves the saved map
                        // unchanged.
                        fasetLoginVerfiy("");

                    } else {
                        // The third-party session is no longer valid, so the user is told and the
                        // login view opens.
                        ToastHelper.toast(act, NeoLanguageData.getInstance().getString("Neo_Third_party"));
                        openLoginView(act);
                    }
                }
            } else {
                // No saved account or token, so the login UI opens directly.
                openLoginView(act);
            }
        } catch (Exception e) {
            NeoLog.i("login", "user is null", "");
            openLoginView(act);
        }
    }

    /**
     * save user info
     */
    private void saveUserInfo(Context mContext, UserInfo usInfo) {
        // Writes the whole UserInfo with Java serialization, and MODE_PRIVATE replaces any earlier
        // file. Failures are only printed, so the cache and the file can then differ.
        try {
            FileOutputStream fos = mContext
                    .openFileOutput(LOGIN_INFO_SAVE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(usInfo);
            os.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * del user info
     */
    private void delateUserInfo(Context mContext) {
        try {
            FileOutputStream fos = mContext
                    .openFileOutput(LOGIN_INFO_SAVE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // Writes an empty String object instead of deleting the file; getUserInfo then reads
            // an object that is not a UserInfo and returns null.
            os.writeObject("");
            os.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get user info
     */
    public UserInfo getUserLoginInfo(Context mContext) {
        // The cached object is used when set. A value read from the file is returned but not
        // cached, so each call made without a cache reads the file again.
        if (mUserLoginInfo == null)
            return getUserInfo(mContext);
        else
            return mUserLoginInfo;
    }

    private UserInfo getUserInfo(Context mContext) {
        // try-with-resources closes both streams. A missing file, a stream error, or a stored
        // object that is not a UserInfo all give null.
        try (FileInputStream fis = mContext.openFileInput(LOGIN_INFO_SAVE_NAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            Object obj = is.readObject();
            if (obj instanceof UserInfo) {
                return (UserInfo) obj;
            }
        } catch (Exception e) {
            NeoLog.i("getUserInfo", "UserInfo Exception:", e.getMessage());
        }
        return null;
    }

    /**
     * checkLogout
     */
    public void checkLogout() {
        // Logs out with the activity and callback held by NeoManager.
        logout(NeoManager.getInstance().getContext(), NeoManager.getInstance().getCallBack());
    }

    /**
     * logout
     */
    public void logout(final Activity act, final InitCallBack callback) {
        // Clears local state first (VIP level, cached and saved user info, third-party sessions,
        // game data). Only then does it set isLogin to false and notify the game on the UI thread.
        VipLevelChecker.getInstance().reset();
        clearLoginInfo(act);
        SaveUserInfo.getInstance().removeAllUser(act);
        ThirdLoginManager.getInstance().logout();
        NeoManager.getInstance().deletGameData();
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLogin = false;
                callback.onLogoutSuccess();
            }
        });
    }

    /**
     * showSwitch Accout
     */
    public void showSwitch(Activity act) {
        NeoLog.w("showSwitch", " to showSwitch !", "");
        // Builds the switch-account dialog entirely in code on the UI thread, so any thread may
        // call showSwitch.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Texts come from NeoLanguageData; the "" + prefix turns a null lookup into the
                // text "null" instead of a null value.
                String switchMessage = "" + NeoLanguageData.getInstance().getString("Neo_switchMessage");
                String switchBtnTitle = "" + NeoLanguageData.getInstance().getString("Neo_switchBtnTitle");
                String switchTitle = "" + NeoLanguageData.getInstance().getString("Neo_switchTitle");
                String cancel = "" + NeoLanguageData.getInstance().getString("Neo_cancel");
                final Dialog dialog = new Dialog(act);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Taps outside the dialog don't close it. The key listener below dismisses it on
                // any key event, including back, and returns false so the event is not consumed.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                        dialog.dismiss();

                        return false;
                    }

                });

                RelativeLayout hs = new RelativeLayout(act);
                hs.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 0));
                RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                // Dialog size in pixels from dp: at a density of 2.0, mh 280 and mw 340 become 560
                // by 680 pixels.
                mlp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mh, act.getResources().getDisplayMetrics());
                mlp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mw, act.getResources().getDisplayMetrics());
                mlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                mlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                RelativeLayout.LayoutParams layoutParamsTextView = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                layoutParamsTextView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);// 设置水平居中对齐
                layoutParamsTextView.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, act.getResources().getDisplayMetrics());
                TextView title = new TextView(act);
                title.setText(switchTitle);
                title.setTextSize(15);
                title.setTextColor(Color.BLACK);
                hs.addView(title, layoutParamsTextView);
                NeoUtils.setNewBackgroud(act, hs, mw, false);
                RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                dividerParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());
                dividerParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mw, act.getResources().getDisplayMetrics());
                dividerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);// 设置水平居中对齐
                dividerParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, act.getResources().getDisplayMetrics());
                TextView flag = new TextView(act);
                flag.setText("");
                flag.setBackgroundColor(NeoUtils.getColor(act, "colorMediumSeaGreen"));
                hs.addView(flag, dividerParams);
                RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                messageParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                TextView message = new TextView(act);
                message.setText(switchMessage);
                message.setTextColor(Color.BLACK);
                hs.addView(message, messageParams);


                // A 30 by 30 dp close button near the top start corner, 8 dp down and 15 dp in; it
                // only dismisses the dialog.
                RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                closeButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());
                closeButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());
                closeButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, act.getResources().getDisplayMetrics());
                closeButtonParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, act.getResources().getDisplayMetrics()));
                Button closeButton = new Button(act);
                closeButton.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/delet")));
                NeoUtils.setOnTouch(closeButton);
                closeButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                hs.addView(closeButton, closeButtonParams);
                // Switch button, buttonW dp wide and 35 dp tall, placed 220 dp from the top of the
                // 280 dp dialog.
                RelativeLayout.LayoutParams switchButtonParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                switchButtonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, act.getResources().getDisplayMetrics());
                switchButtonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonW, act.getResources().getDisplayMetrics());
                switchButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                switchButtonParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, act.getResources().getDisplayMetrics());
                Button siwtchBtn = new Button(act);
                siwtchBtn.setPadding(0, 0, 0, 0);
                siwtchBtn.setText(switchBtnTitle);
                siwtchBtn.setAllCaps(false);
                siwtchBtn.setTextColor(Color.WHITE);
                siwtchBtn.setBackground(NeoUtils.createRectangleDrawable(act.getResources().getColor(ResUtil.getInstance(act).
                        getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 0));
                NeoUtils.setOnTouch(siwtchBtn);
                siwtchBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Logs out through this manager when the SDK handles login, otherwise
                        // through NeoPlatform.
                        if (NeoUtils.isTransfer("login")) {
                            LoginManager.getInstance().logout(act, NeoManager.getInstance().getCallBack());
                        } else {
                            NeoPlatform.getInstance().logout();
                        }
                        try {
                            // When the SDK does not handle logout, NeoPlatform.logout also runs
                            // here; a failure is only logged.
                            if (!NeoUtils.isTransfer("logout")) {
                                NeoPlatform.getInstance().logout();
                            }
                        } catch (Exception e) {

                            NeoLog.w("showSwitch", "NeoUtils.isTransfer(switchAccout)  Exception", e.getLocalizedMessage());
                        }
                        // The Handler is created inside the UI-thread runnable, so the login
                        // screen or platform login opens on the main thread 1000 ms after the
                        // logout above.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (NeoUtils.isTransfer("login")) {
                                    LoginManager.getInstance().openLoginView(act);
                                } else {
                                    NeoPlatform.getInstance().login();
                                }
                            }
                        }, 1000);
                        // Dismisses at once; the delayed runnable still runs, because the Handler
                        // holds it.
                        dialog.dismiss();
                    }

                });
                hs.addView(siwtchBtn, switchButtonParams);
                // The content view uses mlp, so the white layout is drawn at mw by mh dp,
                // centered.
                dialog.setContentView(hs, mlp);
                dialog.show();
            }
        });

    }


    /**
     * loginVerfiy
     */
    public void loginVerfiy(final boolean isLoinMethod, final String account, final String password, final int type, final String email, final String code) {
        // Same request with isRegLogin false, so a successful login shows the normal success
        // toast.
        loginVerfiy(false, isLoinMethod, account, password, type, email, code);
    }

    /**
     * loginVerfiy
     */
    public void loginVerfiy(final boolean isRegLogin, final boolean isLoinMethod, final String account, final String password, final int type, final String email, final String code) {
        NeoLog.i("loginVerfiy", "android loginVerfiy########", "");
        // The HTTP call must not run on the UI thread, so building the request and handling the
        // reply both happen on a worker thread.
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = NeoUrl.loginVerfiy();
                    // When isLoinMethod is false, the request goes to the sign-up endpoint
                    // instead, with the same payload.
                    if (!isLoinMethod) {
                        url = NeoUrl.signUp();
                    }
                    long time = NeoUtils.getTimes(false);
                    // Inner payload, encrypted below: app signature values, SDK versions,
                    // credentials, user type, email, captcha code (an empty string when there is
                    // none), push channel ID, device ID and timestamp.
                    Map params = new HashMap<String, Object>();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("hashValue", SignatureUtil.getHashValue(act));
                    params.put("md5Value", SignatureUtil.getMd5Value(act));
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params.put("username", account);
                    params.put("password", password);
                    params.put("userType", type);
                    params.put("email", email);
                    if (!TextUtils.isEmpty(code)) {
                        params.put("code", code);
                    } else {
                        params.put("code", "");
                    }
                    params.put("firebaseId", PushNotifier.getInstance().getChannelId());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    params.put("timestamp", time);
                    String json = NeoUtils.getJson(params);
                    // Line breaks are stripped from secret, iv, ciphertext and signature so each
                    // value stays on one line in the request.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
                    // The sign field carries iv followed by secret, RSA-encrypted with the
                    // configured public key.
                    String key = iv + secret;
                    String sign = NeoUtils.getRSA(key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // Outer fields sent in plain form next to the encrypted data; the password,
                    // device ID and code travel only inside data.
                    Map params1 = new HashMap<String, Object>();
                    params1.put("opId", NeoData.getInstance().getOpId());
                    params1.put("gameId", NeoData.getInstance().getGameId());
                    params1.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params1.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params1.put("username", account);
                    params1.put("email", email);
                    params1.put("userType", type);
                    params1.put("data", data);
                    HttpResult htr = new HttpResult();
                    String result = htr.dataPost(url, params1, data, sign);
                    NeoLog.i("loginVerfiy", "loginVerfiy result:", result);
                    // The reply must be JSON with code, type, msg and data. A missing key throws
                    // and is reported as the generic failure 1902001 in the catch below.
                    JSONObject js = new JSONObject(result);
                    int resultCode = js.getInt("code");
                    int type2 = js.getInt("type");
                    String msg = js.getString("msg");
                    String dataa = js.getString("data");
                    // On code 0, data is decrypted with the same secret and iv and must parse to a
                    // map with a non-empty account; otherwise the login is reported as a network
                    // error.
                    if (resultCode == 0) {
                        String decrypt = NeoUtils.decryptFromBase64(dataa, secret, iv).replaceAll("\r\n|\r|\n", "");
                        Map map;
                        try {
                            map = NeoUtils.StringToMap(decrypt);
                            if (map == null || TextUtils.isEmpty((String) map.get("account"))) {
                                ToastHelper.toast(act, NeoLanguageData.getInstance().getString("Neo_NetworkError"));
                                LoginFail(resultCode, NeoLanguageData.getInstance().getString("Neo_NetworkError"), data, sign, isLoinMethod);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.toast(act, NeoLanguageData.getInstance().getString("Neo_NetworkError"));
                            LoginFail(resultCode, NeoLanguageData.getInstance().getString("Neo_NetworkError"), data, sign, isLoinMethod);
                            return;
                        }
                        // For Discord (type 10), the password argument carries the refresh token.
                        // It is stored in the map, where login later reads it for checkDiscord.
                        if (type == 10) {
                            map.put("refreshToken", password);
                        }
                        // Argument order is isLoinMethod then isRegLogin, matching the
                        // three-argument loginSuccess.
                        loginSuccess(map, isLoinMethod, isRegLogin);

                    } else if (resultCode == 101) {
                        // Codes 101 and 104 go to reLogin, which toasts the message and calls
                        // LoginFail; no request is repeated.
                        reLogin(isLoinMethod, account, password, type, email, code, resultCode, "loginVerfiy error code:" + resultCode + " , msg" + msg, data, sign);
                        return;
                    } else if (resultCode == 104) {
                        long times = NeoUtils.getTimes(true);
                        reLogin(isLoinMethod, account, password, type, email, code, resultCode, "loginVerfiy error code:" + resultCode + " , msg" + msg, data, sign);
                        return;
                    } else if (resultCode == 750) {
                        // Code 750 drops this request and runs firstOpenLoginView again, which may
                        // start the guest login or open the login activity.
                        firstOpenLoginView(act);
                        return;
                    } else {

                        // The server message is shown to the user only when the reply's type is 1.
                        if (type2 == 1) {
                            ToastHelper.toast(act, msg);
                        }
                        LoginFail(resultCode, msg, data, sign, isLoinMethod);
                        // A data field longer than 3 characters is read as JSON with a codeUrl.
                        // Its image is shown as a captcha in the login dialog or, for sign-up, in
                        // the form view.
                        if (dataa.length() > 3) {
                            ThreadUtil.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject jsonObject;
                                    try {
                                        jsonObject = new JSONObject(dataa);
                                        if (isLoinMethod) {
                                            LoginDialog2.getInstance().showVerifyCode(NeoUtils.getImage(jsonObject.getString("codeUrl")));
                                        } else {
                                            LoginFormView.getInstance().showCaptcha(NeoUtils.getImage(jsonObject.getString("codeUrl")));
                                        }
                                    } catch (Exception e) {
                                        NeoLog.e("loginVerfiy", "showCodeView:", e.getLocalizedMessage());
                                    }
                                }
                            });
                        } else {
                            NeoLog.i("loginVerfiy", "to showCodeView getCodeVisib! Actively refresh the verification code!", "");
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // A timeout reports code 1900001 and any other exception reports 1902001, both
                    // with empty data and sign.
                    NeoLog.e("loginVerfiy", "loginVerfiy SocketTimeoutException:", e.getLocalizedMessage());
                    reLogin(isLoinMethod, account, password, type, email, code, 1900001, "loginVerfiy SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("loginVerfiy", "loginVerfiy Exception:", e.getLocalizedMessage());
                    reLogin(isLoinMethod, account, password, type, email, code, 1902001, "loginVerfiy Exception:" + e.getMessage(), "", "");
                }

            }
        });

    }

    /**
     * loginSuccess
     */
    public void loginSuccess(Map userInfo, boolean isRegLogin) {
        // Passes its second argument on as isLoinMethod, and false as isRegLogin.
        loginSuccess(userInfo, isRegLogin, false);
    }


    /**
     * loginSuccess
     */
    public void loginSuccess(final Map userInfo, final boolean isLoinMethod, final boolean isRegLogin) {
        // Order matters here: the login UI is closed and isLogin and the stored info are updated
        // before the UI-thread runnable reads them back from SaveUserInfo.
        VipLevelChecker.getInstance().reset();
        NeoPreferencesUtils.setHasLogin();
        // When the SDK handles login, both login dialogs are dismissed and their activities
        // finished; a null activity throws and is only logged. Otherwise NeoPlatform is told of
        // the success.
        if (NeoUtils.isTransfer("login")) {
            BindView.getInstance().dismiss();
            LoginDialog.getInstance().dismiss();
            try {
                LoginDialog.getInstance().activity.finish();
            } catch (Exception e) {
                NeoLog.i("loginSuccess", "NeoLoginDialog getAct Exception:", e.getLocalizedMessage());
            }

            try {
                BindView.getInstance().activity.finish();
            } catch (Exception e) {
                NeoLog.i("loginSuccess", "NeoLoginPhone getAct Exception:", e.getLocalizedMessage());
            }
        } else {
            NeoPlatform.getInstance().loginSuccess();
        }
        isLogin = true;
        // setLoginInfo needs accessToken, account, type, nickName, username and isUpgrade in the
        // map. If any is missing, neither the cache nor the file changes, but SaveUserInfo below
        // still stores the map.
        setLoginInfo(act, userInfo);
        SaveUserInfo.getInstance().setUserInfo(act, userInfo);
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads account and token back from SaveUserInfo, which the calling thread has
                // just updated.
                String account = (String) SaveUserInfo.getInstance().getUserInfo(NeoManager.getInstance().getContext()).get("account");
                try {
                    String accessToken = (String) SaveUserInfo.getInstance().getUserInfo(act).get("accessToken");
                    // Play Games binding runs only for user types 5 and 6, and only when the type
                    // is stored as the String "5" or "6", because equals never matches an Integer.
                    if (hasPlayGames() && ("5".equals(userInfo.get("type")) || "6".equals(userInfo.get("type")))) {
                        googlePcBind(account, accessToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Registration and guest auto-login show the top auto-login notice; other logins
                // show the success toast.
                if (isRegLogin) {
                    NeoUtils.showTopToast(LoginManager.this.act, String.valueOf(NeoLanguageData.getInstance().getString("Neo_Auto_Login_Notice")));
                } else {
                    ToastHelper.toast(NeoManager.getInstance().getContext(), "" + NeoLanguageData.getInstance().getString("Neo_login_success"));
                }
                // The game receives the whole user map as a JSON string.
                callBack.onLoginSuccess(NeoUtils.mapToJSON(userInfo).toString());
                // When the SDK handles payment, PayManager resumes after login.
                if (NeoUtils.isTransfer("pay")) {
                    PayManager.getInstance().onResume();
                }


            }
        });
        // Normal success is logged with 1, fast login with 2, and failures with their error code.
        NeoUtils.logOnClick("dc_neo_sdk_login", 1);
        // Only account type 0 saves credentials to the account list. From the login dialog, the
        // response data is stored only when remember is checked. From the sign-up form, the email
        // and password are stored and then cleared.
        if (Integer.valueOf(userInfo.get("type").toString()) == 0) {
            if (isLoinMethod) {
                LoginDialog2 loginDialog = LoginDialog2.getInstance();
                NeoLog.s("saveAccountInfo", "saveAccountInfo userId:", loginDialog.accountData);
                if (!TextUtils.isEmpty(loginDialog.accountData) && !TextUtils.isEmpty(loginDialog.responData)) {
                    if (loginDialog.isRemmember) {
                        SaveUserInfo.getInstance().setAccountInfo(loginDialog.activity, loginDialog.accountData, loginDialog.responData, Long.valueOf(System.currentTimeMillis()));
                    } else {
                        SaveUserInfo.getInstance().setAccountInfo(loginDialog.activity, loginDialog.accountData, "", Long.valueOf(System.currentTimeMillis()));
                    }
                }
            } else {
                LoginFormView loginPage = LoginFormView.getInstance();
                NeoLog.i("toSaveUser", "toSaveUser userId:", loginPage.email);
                if (!TextUtils.isEmpty(loginPage.email) && !TextUtils.isEmpty(loginPage.password)) {
                    SaveUserInfo.getInstance().setAccountInfo(loginPage.activity, loginPage.email, loginPage.password, Long.valueOf(System.currentTimeMillis()));
                }
                loginPage.email = "";
                loginPage.password = "";
            }
        }
        try {
            // The Firebase user ID is the account; a null account becomes the text "null" through
            // the string concatenation.
            FirebaseAnalytics.getInstance(act).setUserId("" + userInfo.get("account"));
        } catch (Exception e) {
            NeoLog.e("loginSuccess", "setUserId Exception:", e.getLocalizedMessage());
        }
        try {
            NeoLog.i("loginSuccess", "login_type set type:" + userInfo.get("type").toString(), "");
            // The login type is also kept in preferences under login_type and login_type_key.
            PrefsUtil.saveString(act, "login_type", "login_type_key", userInfo.get("type").toString());
        } catch (Exception e) {
            NeoLog.e("loginSuccess", "setUserId Exception:", e.getLocalizedMessage());
        }

    }


    /**
     * loginFail
     */
    public void LoginFail(int code, String msg, String data, String sign, boolean isLoinMethod) {
        // Shared failure report: closes the progress dialog, sends the code over UdpMsgUtil as a
        // login or sign-up failure, logs the code, and saves a type 2 log entry with the encrypted
        // request.
        NeoLog.s("LoginFail", "LoginFail:" + code + " , msg:" + msg, "");
        ProgressUtil.getInstance().closeProgressDialog();
        if (isLoinMethod) {
            UdpMsgUtil.loginFail(code, msg);
        } else {
            UdpMsgUtil.regFail(code, msg);
        }
        NeoUtils.logOnClick("dc_neo_sdk_login", code);
        Collections.getInstance().saveLog(act, 2, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(code, "LoginFail code:" + code + " , msg:" + msg), "");
    }

    /**
     * loginFail
     */
    public void loginFail(String msg) {
        // Used for errors that have no server code: reports -1 and shows the raw message.
        isLogin = false;
        UdpMsgUtil.loginFail(-1, msg);
        ProgressUtil.getInstance().closeProgressDialog();
        ToastHelper.toast(act, "error msg:" + msg);
    }


    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Lets other modules set the flag directly, without going through the success or logout paths.
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }


    /**
     * userInfo save UserLoginInfo
     */
    public void setLoginInfo(Context context, Map userInfoMap) {
        try {
            // Reads through JSONObject, so each getString below throws when its key is absent and
            // the whole method jumps to the catch.
            JSONObject userInfo = new JSONObject(userInfoMap);
            // only the keys are logged, the map holds the access token
            NeoLog.i("setLoginInfo", String.valueOf(userInfoMap.keySet()), "");
            String accessToken = userInfo.getString("accessToken");
            String account = userInfo.getString("account");
            String type = userInfo.getString("type");
            String nickName = userInfo.getString("nickName");
            String userName = userInfo.getString("username");
            String isUpgrade = userInfo.getString("isUpgrade");

            // A positive expectedDeletionTime opens the bind dialog on the UI thread; a
            // non-numeric value throws, and nothing is saved.
            if (userInfo.has("expectedDeletionTime")) {
                String logoutActTime = userInfo.getString("expectedDeletionTime");
                if (Long.parseLong(logoutActTime) > 0) {
                    ThreadUtil.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (app.bind.dialog.LoginDialog.instance == null) {
                                app.bind.dialog.LoginDialog.instance = new app.bind.dialog.LoginDialog();
                            }
                            app.bind.dialog.LoginDialog.instance.show(act);
                        }
                    });
                }
            }
            // Recall runs only when both keys exist and the context is an Activity; needRecall
            // then also requires isRecall to be "1".
            if (userInfo.has("isRecall") && userInfo.has("recallUrl")) {
                String isRelk = userInfo.getString("isRecall");
                String recallUrl = userInfo.getString("recallUrl");
                if (context instanceof Activity) {
                    needRecall((Activity) context, isRelk, recallUrl);
                }
            }
            // Only these six fields go into the cached and serialized UserInfo; refresh tokens and
            // all other keys stay only in SaveUserInfo's map.
            mUserLoginInfo = new UserInfo();
            mUserLoginInfo.setAccessToken(accessToken);
            mUserLoginInfo.setAccount(account);
            mUserLoginInfo.setType(type);
            mUserLoginInfo.setNickName(nickName);
            mUserLoginInfo.setUserName(userName);
            mUserLoginInfo.setIsUpgrade(isUpgrade);
            // Records the account as the last login before the file is written.
            NeoPreferencesUtils.setLastLoginAccount(account);
            saveUserInfo(context, mUserLoginInfo);
        } catch (Exception e) {
            NeoLog.i("setLoginInfo", "setLoginInfo:", e.getMessage());
        }
    }

    /**
     * setEmail
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * getEmail
     */
    public String getEmail() {
        return email;
    }

    /**
     * setUpgradeData
     */
    public void setUpgradeData() {
        try {
            // Marks the current user as upgraded (type "6", isUpgrade "1") and rewrites the file.
            // With a cached UserInfo, the cache changes too. With no cache, the copy read from the
            // file is updated and saved but not cached. With no user at all, the null access is
            // caught and logged.
            UserInfo info = LoginManager.getInstance().getUserLoginInfo(NeoManager.getInstance().getContext().getApplicationContext());
            info.setType("6");
            info.setIsUpgrade("1");
            saveUserInfo(NeoManager.getInstance().getContext(), info);
        } catch (Exception e) {
            NeoLog.i("setUpgradeData", "", e.getMessage());
        }

    }

    /**
     * fastLoginSuccess
     */
    public void fastLoginSuccess(String refreshToken) {

        NeoLog.s("fastLoginSuccess", "fastLoginSuccess########", "");
        // Sets the flag first, then loads the saved map. A non-empty refreshToken is added to the
        // map, and both the UserInfo file and SaveUserInfo are rewritten.
        isLogin = true;

        final Map userInfo = SaveUserInfo.getInstance().getUserInfo(act);
        if (!TextUtils.isEmpty(refreshToken)) {
            userInfo.put("refreshToken", refreshToken);
            setLoginInfo(act, userInfo);
            SaveUserInfo.getInstance().setUserInfo(act, userInfo);
        }

        // Posts through NeoManager's activity rather than act; the callback receives the restored
        // map as JSON.
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NeoUtils.showLoginToast(act);
                String account = (String) userInfo.get("account");
                try {
                    // Same String-type check for Play Games binding as in loginSuccess.
                    if (hasPlayGames() && ("5".equals(userInfo.get("type")) || "6".equals(userInfo.get("type")))) {
                        googlePcBind((String) userInfo.get("account"), (String) userInfo.get("accessToken"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onLoginSuccess(NeoUtils.mapToJSON(userInfo).toString());
                if (NeoUtils.isTransfer("pay")) {
                    PayManager.getInstance().onResume();
                }

            }
        });
        // Fast-login success is logged with 2.
        NeoUtils.logOnClick("dc_neo_sdk_login", 2);
        try {
            FirebaseAnalytics.getInstance(act).setUserId("" + userInfo.get("account"));
        } catch (Exception e) {
            NeoLog.e("fastLoginSuccess", "setUserId Exception:", e.getLocalizedMessage());
        }
    }

    /**
     * FastLoginFail
     */
    public void fastLoginFail(int code, String msg, String data, String sign) {
        // Every fast-login failure ends in the login view, after the code is reported and a type 2
        // log with the request is saved.
        NeoLog.i("fastLoginFail", "fastLoginFail to ShowLoginView", "");
        UdpMsgUtil.fastLoginFail(code, msg);
        ProgressUtil.getInstance().closeProgressDialog();
        NeoUtils.logOnClick("dc_neo_sdk_login", code);
        openLoginView(act);
        Collections.getInstance().saveLog(act, 2, "2", NeoUtils.getPostData(data, sign), NeoUtils.getErrorMsg(code, "fastLoginFail code:" + code + " , msg:" + msg), "");
    }

    /**
     * reFastLogin
     */
    private void reFastLogin(int code, String msg, String data, String sign, String refreshToken) {
        // Codes 101 and 104, timeouts and other exceptions all end here, and this only forwards to
        // fastLoginFail; no second request is made.
        NeoLog.i("reFastLogin", "reFastLogin########", "");
        fastLoginFail(code, msg, data, sign);
    }

    /**
     * reLogin
     */
    private void reLogin(boolean isLoinMethod, String account, String password, int type, String email, String code, int code2, String msg, String data, String sign) {
        // Shows msg and reports code2 through LoginFail; no second request is sent.
        NeoLog.i("reLogin", "reLogin########", "");
        ToastHelper.toast(act, msg);
        LoginFail(code2, msg, data, sign, isLoinMethod);
    }

    /**
     * Finishes the login stored by isRell, fast or normal.
     */
    public void toLoginSucces() {
        // isFastLogin picks which saved result to finish: the refreshToken for a fast login, or
        // the saved map with isToLogin as isLoinMethod and isAutoLogin as isRegLogin.
        if (isFastLogin) {
            fastLoginSuccess(refreshToken);
        } else {
            loginSuccess(loginSuccessMap, isToLogin, isAutoLogin);
        }
    }

    private void isRell(boolean isFast, String refreshToken, String result, Map map, boolean isAutoLogin, boolean isToLogin) {
        try {
            // The pending result is stored before parsing, so every path below, including a parse
            // failure, can finish it through toLoginSucces.
            loginSuccessMap = map;
            isFastLogin = isFast;
            this.refreshToken = refreshToken;
            this.isAutoLogin = isAutoLogin;
            this.isToLogin = isToLogin;
            JSONObject json = new JSONObject(result);
            // Only isRecall equal to 1 leads to the recall page; when it is absent, has another
            // value, or any step throws, the login finishes at once.
            if (json.has("isRecall")) {
                int isRecall = json.getInt("isRecall");
                if (isRecall == 1) {
                    // Reads the address from the key RecallUrl; if that key is missing, this
                    // throws and the login finishes instead.
                    rellUrl = json.getString("RecallUrl");
                    long time = NeoUtils.getTimes(false);
                    // Payload for the recall page: app signatures, versions, the new account and
                    // access token, device details, timestamp and game version. It is encrypted
                    // and signed the same way as the login request.
                    Map params = new HashMap<String, Object>();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("hashValue", SignatureUtil.getHashValue(act));
                    params.put("md5Value", SignatureUtil.getMd5Value(act));
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params.put("account", loginSuccessMap.get("account"));
                    params.put("token", loginSuccessMap.get("accessToken"));
                    params.put("deviceOs", NeoUtils.getOS());
                    params.put("deviceName", NeoUtils.getDeviceName());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    params.put("timestamp", time);
                    params.put("gameVersion", SdkInitializer.getInstance().version);
                    String json2 = NeoUtils.getJson(params);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(json2, secret, iv).replaceAll("\r\n|\r|\n", "");
                    String key = iv + secret;
                    String sign = NeoUtils.getRSA(key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    // Query fields for the GET URL; buildGetParams joins them in map iteration
                    // order.
                    HashMap<String, Object> urlParams = new HashMap<>();
                    urlParams.put("opId", NeoData.getInstance().getOpId());
                    urlParams.put("gameId", NeoData.getInstance().getGameId());
                    urlParams.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    urlParams.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    urlParams.put("data", data);
                    urlParams.put("sign", sign);
                    urlParams.put("lang", AppHelper.getLanguage(act));
                    String paramStr = buildGetParams(urlParams);
                    String url = rellUrl + "?" + paramStr;
                    NeoLog.i("loginVerfiy RecallUrl result goUrl:" + url);
                    // Opens the page and returns without calling toLoginSucces, so the stored
                    // fields stay set for a later call to it.
                    loadWebView(act, url, false);

                } else {
                    toLoginSucces();
                }
            } else {
                toLoginSucces();
            }
        } catch (Exception e) {
            NeoLog.i("loginVerfiy isRell Exception:" + e.getLocalizedMessage());
            toLoginSucces();
        }

    }


    /**
     * fastLoginCheck
     */
    public void fasetLoginVerfiy(String refreshToken) {
        // Records that a login has happened before the request is sent, so firstOpenLoginView no
        // longer takes the auto guest path even if this fast login fails.
        NeoPreferencesUtils.setHasLogin();
        NeoLog.i("fasetLoginVerfiy", "android fasetLoginVerfiy########", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null UserInfo throws on the lines below and is reported as code 1902012,
                    // which reopens the login view.
                    UserInfo info = getUserLoginInfo(act);
                    long time = NeoUtils.getTimes(true);
                    // Same encryption and signing scheme as loginVerfiy; the outer fields carry
                    // account, token and user type in plain form.
                    Map params = new HashMap<String, Object>();
                    params.put("opId", NeoData.getInstance().getOpId());
                    params.put("gameId", NeoData.getInstance().getGameId());
                    params.put("hashValue", SignatureUtil.getHashValue(act));
                    params.put("md5Value", SignatureUtil.getMd5Value(act));
                    params.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params.put("account", info.getAccount());
                    params.put("token", info.getAccessToken());
                    params.put("userType", info.getType());
                    params.put("firebaseId", PushNotifier.getInstance().getChannelId());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    params.put("timestamp", time);
                    String json = NeoUtils.getJson(params);
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(json, secret, iv).replaceAll("\r\n|\r|\n", "");
                    String key = iv + secret;
                    String sign = NeoUtils.getRSA(key, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                    Map params2 = new HashMap<String, Object>();
                    params2.put("opId", NeoData.getInstance().getOpId());
                    params2.put("gameId", NeoData.getInstance().getGameId());
                    params2.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    params2.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    params2.put("account", info.getAccount());
                    params2.put("token", info.getAccessToken());
                    params2.put("userType", info.getType());
                    params2.put("data", data);
                    HttpResult htr = new HttpResult();
                    String result = htr.dataPost(NeoUrl.fastLogin(), params2, data, sign);
                    NeoLog.i("fasetLoginVerfiy", "fasetLoginVerfiy result:", result);
                    JSONObject js = new JSONObject(result);
                    int code = js.getInt("code");
                    String msg = js.getString("msg");
                    // On code 0 the success path runs first. The reply's data is decoded
                    // afterwards, only for the deletion notice and recall, and a failure there is
                    // printed without undoing the login.
                    if (code == 0) {
                        fastLoginSuccess(refreshToken);
                        try {
                            String dataStr = NeoUtils.decryptFromBase64(js.getString("data"), secret, iv).replaceAll("\r\n|\r|\n", "");
                            JSONObject jsData = new JSONObject(dataStr);
                            // A positive expectedDeletionTime shows the bind dialog, as in
                            // setLoginInfo.
                            if (jsData.has("expectedDeletionTime")) {
                                String del = jsData.getString("expectedDeletionTime");
                                if (Long.parseLong(del) > 0) {
                                    ThreadUtil.runInUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (app.bind.dialog.LoginDialog.instance == null) {
                                                app.bind.dialog.LoginDialog.instance = new app.bind.dialog.LoginDialog();
                                            }
                                            app.bind.dialog.LoginDialog.instance.show(act);
                                        }
                                    });
                                }
                            }

                            // Here isRecall is read as an int, and recallUrl is passed with "1" so
                            // that needRecall goes ahead.
                            if (jsData.has("isRecall")) {
                                int isRecall = jsData.getInt("isRecall");
                                if (1 == isRecall) {
                                    String url = jsData.getString("recallUrl");
                                    needRecall(act, "1", url);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (code == 101) {
                        // Codes 101 and 104 take the same route as other errors, through
                        // reFastLogin to fastLoginFail.
                        reFastLogin(code, "fasetLoginVerfiy error code:" + code + " , msg" + msg, data, sign, refreshToken);
                        return;
                    } else if (code == 104) {
                        long times = NeoUtils.getTimes(true);
                        reFastLogin(code, "fasetLoginVerfiy error code:" + code + " , msg" + msg, data, sign, refreshToken);
                        return;

                    } else {
                        fastLoginFail(code, msg, data, sign);
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("fasetLoginVerfiy", "fasetLoginVerfiy SocketTimeoutException:", e.getLocalizedMessage());
                    // Timeouts report 1900001 and other exceptions report 1902012.
                    reFastLogin(1900001, "fasetLoginVerfiy SocketTimeoutException:" + e.getMessage(), "", "", refreshToken);
                } catch (Exception e) {
                    NeoLog.e("fasetLoginVerfiy", "fasetLoginVerfiy Exception:", e.getLocalizedMessage());
                    reFastLogin(1902012, "fasetLoginVerfiy Exception:" + e.getMessage(), "", "", refreshToken);
                }

            }
        });

    }

    /**
     * loadWebView
     */
    public void loadWebView(final Activity activity, final String webUrl, final boolean showCloseView) {
        // Opens SupportActivity with the URL and the close-button flag on the UI thread, so
        // callers on worker threads may use it.
        NeoLog.i("loadWebView", "loadWebView: ", webUrl);
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SupportActivity.class);
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("showCloseView", showCloseView);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * loadWebView
     */
    public void loadDiscordLoginWebView(final Activity activity, final String webUrl, final boolean showCloseView) {
        // Same as loadWebView, but started for a result with request code 10001, which
        // onActivityResult matches to finish the Discord sign-in.
        NeoLog.i("loadDiscordLoginWebView", "loadDiscord: ", webUrl);
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SupportActivity.class);
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("showCloseView", showCloseView);
                activity.startActivityForResult(intent, 10001);
            }
        });
    }

    /**
     * needRecall
     */
    public void needRecall(Activity activity, String isRecall, String url) {
        // The instanceof test is false only for null; any isRecall value other than "1" does
        // nothing.
        if ("1".equals(isRecall) && activity instanceof Activity) {
            // RecallHelper is created lazily and shared; the recall request then runs on a
            // background thread.
            if (RecallHelper.instance == null) {
                RecallHelper.instance = new RecallHelper();
            }
            RecallHelper recallHelper = RecallHelper.instance;
            NeoManager.getInstance().getGameData();
            ThreadUtil.runInSubThread(new RecallTask(recallHelper, activity, url));
        }
    }


    /**
     * showIntent
     */
    public void showIntent(String value) {
        // Opens value with ACTION_VIEW in a new task from the host activity; if no app can handle
        // the URI, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(value));
        act.startActivity(intent);
    }


    /**
     * play games login
     */
    private void gGamesLogin() {
        NeoLog.i("NeoPlatformGGames  login ");
        // Two async steps: check whether Play Games is already signed in, then fetch the current
        // player. The player ID becomes the account of a login request with user type 2127 and an
        // empty password.
        GamesSignInClient client = PlayGames.getGamesSignInClient(act);
        client.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthenticationResult> task) {
                // A failed task counts as not authenticated; the fallback is the normal login
                // view, with no Play Games sign-in prompt.
                boolean isAuthenticated = (task.isSuccessful() &&
                        task.getResult().isAuthenticated());
                if (isAuthenticated) {
                    NeoLog.i("NeoPlatformGGames  isAuthenticated ");
                    PlayGames.getPlayersClient(act).getCurrentPlayer()
                            .addOnCompleteListener(new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(@NonNull Task<Player> task) {
                                    try {
                                        // getResult throws when the player task failed, and that
                                        // case also falls back to the login view.
                                        String token = task.getResult().getPlayerId();
                                        NeoLog.i("NeoPlatformGGames  isAuthenticated getCurrentPlayer " + task.getResult().getPlayerId());
                                        LoginManager.getInstance().loginVerfiy(true, token, "", 2127, "", "");
                                    } catch (Exception e) {
                                        NeoLog.i("ggames user is Exception:" + e.getLocalizedMessage());
                                        openLoginView(act);
                                    }
                                }
                            });

                } else {
                    NeoLog.i("NeoPlatformGGames  not isAuthenticated to signIn");
                    openLoginView(act);
                }
            }
        });
    }


    /**
     * googlePcBind
     */
    public void googlePcBind(String username, String tokenId) {
        // Starts the binding with an anonymous GooglePcBindHandler that adds nothing of its own.
        loadGooglePcData(new GooglePcBindHandler() {
        });
    }


    /**
     * loadGooglePcData
     */
    public void loadGooglePcData(GooglePcBindHandler handler) {
        NeoLog.i("NeoPlatformGGames  login ");
        // Same two-step Play Games check as gGamesLogin, but the player ID goes to
        // GooglePcBindTask with the handler on a background thread.
        GamesSignInClient signInClient = PlayGames.getGamesSignInClient(act);
        signInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthenticationResult> task) {
                boolean isAuthenticated = (task.isSuccessful() &&
                        task.getResult().isAuthenticated());
                if (isAuthenticated) {
                    NeoLog.i("NeoPlatformGGames  isAuthenticated ");
                    PlayGames.getPlayersClient(act).getCurrentPlayer()
                            .addOnCompleteListener(new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(@NonNull Task<Player> task) {
                                    try {
                                        String token = task.getResult().getPlayerId();
                                        NeoLog.i("NeoPlatformGGames  isAuthenticated getCurrentPlayer " + task.getResult().getPlayerId());
                                        ThreadUtil.runInSubThread(new GooglePcBindTask(handler, token));
                                    } catch (Exception e) {
                                        NeoLog.i("ggames user is Exception:" + e.getLocalizedMessage());
                                    }
                                }
                            });

                } else {
                    NeoLog.i("NeoPlatformGGames  not isAuthenticated to signIn");
                    // When not signed in, this starts the Play Games sign-in instead of opening
                    // the login view; the bind is not tried again here afterwards.
                    signInClient.signIn();
                }
            }
        });

    }


    /**
     * getPlayGames
     */
    public static boolean hasPlayGames() {
        boolean havePlay = false;
        // Reads switchList, a JSON string in the init result, and checks its playGames field.
        // {"playGames":"1"} and {"playGames":1} both give "1" and return true; "0", a missing
        // field or bad JSON return false.
        if (SdkInitializer.getInstance().initResult.containsKey("switchList")) {
            try {
                JsonParser parser1 = new JsonParser();
                JsonObject je2 = parser1.parse((String) SdkInitializer.getInstance().initResult.get("switchList")).getAsJsonObject();
                String active = je2.get("playGames").getAsString();
                if ("1".equals(active)) {
                    havePlay = true;
                } else {
                    havePlay = false;
                }
            } catch (Exception e) {
                havePlay = false;
                e.printStackTrace();
            }
        } else {
            havePlay = false;
        }
        return havePlay;
    }


    /**
     * openSupport
     */
    public void openSupport(final Activity activity, final GameData gameData) {
        NeoLog.i("openSupport", "openSupport！", "");
        // With game data present, a server ID is required; without one, the call is only logged as
        // a type 14 error. Null gameData is allowed and sends empty identity fields.
        if (gameData != null && TextUtils.isEmpty(gameData.getServerId())) {
            NeoLog.i("openSupport", " openSupport no ServerId!", "");
            Collections.getInstance().saveLog(activity, 14, "2", "", NeoUtils.getErrorMsg(-1, "openSupport no ServerId!"), NeoUrl.supportUrl());
            return;
        }
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                String sign = "";
                String dataStr = "";
                try {
                    long times = NeoUtils.getTimes(false);
                    // Account, username and token come from SaveUserInfo's map; if no map is
                    // saved, this throws and the outer catch only logs, so no page opens.
                    String account = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("account");
                    String username = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("username");
                    String token = (String) SaveUserInfo.getInstance().getUserInfo(activity).get("accessToken");
                    Map params = new HashMap<String, Object>();
                    // Versions and IDs are sent as numbers; a non-numeric value throws
                    // NumberFormatException, which the outer catch logs, and no page opens.
                    params.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
                    params.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                    params.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                    params.put("lang", AppHelper.getLanguage(activity));
                    params.put("hashValue", SignatureUtil.getHashValue(activity));
                    params.put("md5Value", SignatureUtil.getMd5Value(activity));
                    if (gameData != null) {
                        params.put("account", account);
                        params.put("username", username);
                        params.put("token", token);
                        params.put("serverId", Long.valueOf(gameData.getServerId()));
                        params.put("roleId", gameData.getRoleId());
                        params.put("roleName", gameData.getRoleName());
                    } else {
                        params.put("account", "");
                        params.put("username", "");
                        params.put("token", "");
                        params.put("serverId", 0);
                        params.put("roleId", "");
                        params.put("roleName", "");
                    }
                    params.put("deviceName", NeoUtils.getDeviceName());
                    params.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    // token is put again after the branch, so the saved token is sent even when
                    // gameData is null.
                    params.put("token", token);

                    params.put("deviceOs", NeoUtils.getOS());
                    params.put("timestamp", times);
                    params.put("gameVersion", SdkInitializer.getInstance().version);
                    params.put("ip", NeoUtils.getIP());
                    String json = NeoUtils.getJson(params);
                    String key = NeoData.getInstance().getSecret();
                    String desc = NeoData.getInstance().getIv();
                    key = key.replaceAll("\r\n|\r|\n", "");
                    desc = desc.replaceAll("\r\n|\r|\n", "");
                    // Same encryption and RSA signing as the login requests, with newlines
                    // stripped.
                    dataStr = NeoUtils.getData(json, key, desc);
                    dataStr = dataStr.replaceAll("\r\n|\r|\n", "");
                    String skey = desc + key;
                    sign = NeoUtils.getRSA(skey, NeoData.getInstance().getPublicKey());
                    sign = sign.replaceAll("\r\n|\r|\n", "");

                    Map params1 = new HashMap<String, Object>();
                    params1.put("sdkVersion", Long.valueOf(NeoData.getInstance().getSdkVersion()));
                    params1.put("sdkResourceVersion", Long.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    params1.put("opId", Long.valueOf(NeoData.getInstance().getOpId()));
                    params1.put("gameId", Long.valueOf(NeoData.getInstance().getGameId()));
                    if (gameData != null) {
                        params1.put("account", account);
                        params1.put("username", username);
                    } else {
                        params1.put("account", "");
                        params1.put("username", "");
                    }
                    params1.put("lang", AppHelper.getLanguage(activity));
                    // sign and data are URL-encoded because they travel in a GET query string.
                    params1.put("sign", Uri.encode(sign));
                    params1.put("data", Uri.encode(dataStr));

                    String result = buildGetParams(params1);
                    // The support page address is supportUrl followed by the joined query.
                    String url = NeoUrl.supportUrl() + "?" + result;
                    try {
                        JSONObject json2 = new JSONObject(result);
                        int code = json2.getInt("code");
                        String msg = json2.getString("msg");
                        if (code == 101) {
                            if (reCall <= 3) {
                                reCall = reCall + 1;
                                openSupport(activity, gameData);
                            } else {
                                ToastHelper.toast(activity, "code:" + code + " , msg:" + msg);
                                Collections.getInstance().saveLog(activity, 14, "2", NeoUtils.getPostData(dataStr, sign), NeoUtils.getErrorMsg(code, msg), NeoUrl.supportUrl());
                                return;
                            }
                        } else if (code == 118) {
                            ToastHelper.toast(act, "code:" + code + " ,msg:" + msg);
                            LoginManager.getInstance().checkLogout();
                        } else {
                            loadWebView(activity, url, false);
                        }


                    } catch (Exception e) {
                        NeoLog.e("openSupport", "JSONObject  error：", e.getLocalizedMessage());
                        loadWebView(activity, url, false);
                    }
                } catch (Exception e) {
                    NeoLog.e("openSupport", "Exception:", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * buildGetParams
     */
    public static String buildGetParams(Map<String, Object> params) {
        // Joins entries as key=value pairs separated by &, in the map's iteration order, writing
        // null values as empty. For example, {a=1, b=null} gives a=1&b= or b=&a=1. Values are
        // appended as they are, so callers encode them first; a null map gives an empty string.
        StringBuilder bud = new StringBuilder();
        if (params != null) {
            String key;
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                key = it.next();
                Object obj = params.get(key);
                String value;
                if (params.get(key) != null) {
                    value = params.get(key) + "";
                } else {
                    obj = "";
                    value = "";
                }
                bud.append(key);
                bud.append("=");
                bud.append(value);
                if (it.hasNext()) {
                    bud.append("&");
                }
            }
        }
        return bud.toString();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each helper singleton is created under its class lock if it is missing. Every activity
        // result then goes to the Google, Facebook and Microsoft handlers, and to the Discord task
        // only for request 10001 with RESULT_OK.
        synchronized (GoogleLoginHelper.class) {
            if (GoogleLoginHelper.instance == null) {
                GoogleLoginHelper.instance = new GoogleLoginHelper();
            }
        }
        GoogleLoginHelper.instance.onActivityResult(requestCode, intent);
        synchronized (FacebookLoginManager.class) {
            if (FacebookLoginManager.instance == null) {
                FacebookLoginManager.instance = new FacebookLoginManager();
            }
        }
        FacebookLoginManager.instance.handleActivityResult(requestCode, resultCode, intent);

        synchronized (DiscordLoginState.class) {
            if (DiscordLoginState.instance == null) {
                DiscordLoginState.instance = new DiscordLoginState();
            }
        }

        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // The Discord result is processed off the UI thread, together with the shared login
            // state.
            ThreadUtil.runInSubThread(new DiscordSignInTask(DiscordLoginState.instance, intent));
        }

        MsManager.getInstance().onActivityResult(requestCode, resultCode, intent);
    }
}
