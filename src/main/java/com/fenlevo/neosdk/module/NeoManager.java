/*
 * Acts as the single entry point through which a game drives the SDK. Application hooks load
 * configuration into NeoData once: an asset is decoded through a native helper when it can load,
 * with a plain base64 fallback. Those hooks also decide whether platform mode (isOpenPlatform)
 * forwards lifecycle and feature calls to NeoPlatform. initSDK then stores the current Activity
 * and a static InitCallBack that login, pay, bind-claim, gift-code and user-center flows reuse
 * later. Most feature calls first pass a repeated-call guard, a login check and often
 * checkGameData, so role and server data must be set first, then hand work to a manager singleton
 * or a background task.
 */
package com.fenlevo.neosdk.module;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Window;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.NeoConstants;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.push.PollingService;
import com.fenlevo.neosdk.callback.CommonJsonCallBack;
import com.fenlevo.neosdk.callback.EnterServersCallBack;
import com.fenlevo.neosdk.callback.GoodsListCallBack;
import com.fenlevo.neosdk.callback.IBind;
import com.fenlevo.neosdk.callback.InMaintainCallBack;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.callback.InviteCallBack;
import com.fenlevo.neosdk.callback.InviteChargeCallBack;
import com.fenlevo.neosdk.callback.InviteDownloadCallBack;
import com.fenlevo.neosdk.callback.InvitePeopleCallBack;
import com.fenlevo.neosdk.callback.NeoShareCallBack;
import com.fenlevo.neosdk.callback.NoticeCallBack;
import com.fenlevo.neosdk.callback.OperateCallBack;
import com.fenlevo.neosdk.callback.SensitivecallBack;
import com.fenlevo.neosdk.callback.ServersCallBack;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.callback.VIPLevelCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.log.Collections;
import com.fenlevo.neosdk.module.common.CommonManager;
import com.fenlevo.neosdk.module.deluser.DelAccountActivity;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.pay.PayMPay;
import com.fenlevo.neosdk.module.pay.PayManager;
import com.fenlevo.neosdk.platform.NeoPlatform;

import app.bind.BackKeyListener;
import app.bind.BindPhoneDialog;
import app.bind.BindView;
import app.bind.BindSuccessRequest;
import app.bind.BindManager;
import app.bind.PageNavigator;
import app.bind.CodeInfoRequest;
import app.bind.BindInfoCallback;
import app.bind.PhoneRebindDialog;
import deluser.guide.CheckDelAccountTask;
import deluser.guide.InstanceHolder;
import app.core.util.for_.class_.Callback2;
import gameinfo.case_.try_.GameInfoManager;
import gameinfo.case_.try_.SdkInitializer;
import invite.task.InviteManager;
import invite.task.InviterAddTask;
import invite.task.InviterDownloadTask;
import invite.task.InviterListTask;
import app.core.util.feature.logging.LogZipTask;
import app.core.util.feature.logging.UdpKeyManager;
import app.pay.dialog.PayDialog;
import app.server.http.LevelUpTask;
import app.server.http.MyServersTask;
import app.server.http.ServersManager;
import app.core.util.feature.share.FacebookShareHandler;
import app.core.util.feature.share.FacebookUnavailableTask;
import app.core.util.feature.share.ImageShareHelper;
import app.core.util.feature.share.ShareCompleteTask;
import app.core.util.feature.share.ShareSuccessTask;
import app.login.dialog.UpgradeDialog;
import sdk.ui.dialog.CallbackHolder;
import sdk.ui.dialog.UserCenterDialog;
import sdk.vip.QuestionnaireTask;
import sdk.vip.UpgradeNotifier;
import sdk.vip.VipLevelChecker;
import app.logs.LogFileReader;
import app.state.AppState;
import app.theme.ColorPalette;
import app.theme.ThemeColors;
import app.core.util.for_.AppHelper;
import app.core.util.for_.CommonJsonLoader;
import app.core.util.for_.GiftCodeManager;
import app.core.util.for_.GiftCodeTask;
import app.core.util.for_.ShieldFilter;
import neo.sdk.inner.util.download.ResourceDownloader;
import app.core.util.for_.const_.DailyPushTask;
import app.core.util.for_.const_.OncePushTask;
import app.core.util.for_.const_.PushNotifier;
import app.core.util.for_.const_.WeeklyPushTask;
import app.shield.request.Pair;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoManager {

    /**
     * Set to true before any loading starts, so a second applicitiononCreate call returns at once.
     * Configuration and the resource download therefore run at most once per instance. No code
     * here ever resets it.
     */
    private volatile boolean hasLoadData = false;

    /**
     * Static and null until initSDK stores it. Login, logout, pay, product lists, gift codes, the
     * bind-claim dialog, user center and upgrade all read this same reference, so the most recent
     * initSDK call decides where their results go.
     */
    private static InitCallBack callBack;

    /**
     * The current Activity. initSDK, setContext and both baLogEvent overloads overwrite it.
     * Dialogs, toasts and managers read it at call time, so the last Activity stored wins, even
     * for callbacks that finish later.
     */
    private Activity act;

    /**
     * Holds the role and server identity. setRoleData, setServerData or getGameData create it, and
     * deletGameData clears it. checkGameData blocks most feature calls until it exists and has
     * both a serverId and a roleId.
     */
    private GameData gameData;

    /**
     * Static, although applicitiononCreate assigns it through this. getApp and getPackageNameImpl
     * read it and return null-based results before that call.
     */
    private static Application app;

    /**
     * Decided in gameData: true only when NeoUtils.checkPlatform passes and the NeoPlatform asset
     * parses as JSON. setIsOpenPlatform can override it, but a later gameData run recomputes it.
     */
    private boolean isOpenPlatform = false;

    /**
     * The parsed NeoPlatform asset, set only when that asset parses. openSupport reads its
     * "support" key.
     */
    private JSONObject platJson = null;

    private static NeoManager neoManager;

    /**
     * Lazy singleton. Class-level synchronization ensures concurrent first calls share one
     * instance.
     */
    public static synchronized NeoManager getInstance() {
        if (neoManager == null) {
            neoManager = new NeoManager();
        }
        return neoManager;
    }

    private NeoManager() {
    }

    /**
     * Records which path produced the configuration in the last gameData run; see the trace at the
     * fallback step there.
     */
    public static void setGameDataFrom(int gameDataFrom) {
        NeoManager.gameDataFrom = gameDataFrom;
    }

    public static int getGameDataFrom() {
        return gameDataFrom;
    }

    private static int gameDataFrom;
    public static String SD_CARD_PATH;
    /**
     * Sets SD_CARD_PATH to the app-specific external files directory ".neosdk", always ending in
     * "/" so file names can be appended directly. If the directory cannot be resolved, the
     * exception is only logged and the path keeps its previous value, which is null on first use.
     */
    private void init(Application application) {
        try {
            File file = application.getFileStreamPath("NeoSDK");
            file = application.getExternalFilesDir(".neosdk");
            SD_CARD_PATH = file.getAbsolutePath();
            // / 结尾
            if (!SD_CARD_PATH.endsWith("/"))
                SD_CARD_PATH = SD_CARD_PATH + "/";
        } catch (Exception e) {
            NeoLog.e("neoManagerinit", "Application init Exception","");
        }
    }

    private static long firstTime = 0;

    /**
     * Process-wide debounce shared by logout and login. It returns true when the previous call
     * came within 1000 ms, and every call moves the reference time. Example: calls at 0, 500, 1400
     * and 2500 ms return false, true, true (900 ms after the 500 call) and false. An exact 1000 ms
     * gap still counts as too soon, because the test is strictly greater.
     */
    public static boolean onCheck() {
        long secondTime = System.currentTimeMillis();
        if (NeoManager.firstTime == 0) {
            NeoManager.firstTime = secondTime;
            return false;
        }
        if (NeoManager.firstTime != 0 && secondTime - NeoManager.firstTime > 1000) {
            NeoManager.firstTime = secondTime;
            return false;
        }
        NeoManager.firstTime = secondTime;
        NeoLog.e("onCheck", "onCheck: Do not click more than 1 seconds!:","");
        return  true;
    }

  /**
   * The order matters here. gameData must run first because it sets isOpenPlatform, which is
   * tested next, and fills NeoData. init must precede the download because it sets the download
   * directory. The device-id lookup runs on a worker thread only to log it.
   */
  public   void   applicitiononCreate(Application application){
      if (hasLoadData){
          return;
      }
      hasLoadData =  true;
      NeoLog.s("applicitiononCreate", "applicitiononCreate","");
       this.app = application;

       // Loads configuration with the retry count starting at 1. It also sets the platform flag
       // read on the next line.
       this.gameData(application);
       if (isOpenPlatform) {
           NeoPlatform.getInstance().applicitiononCreate(application);
       }
       try {
           init(application);
           ThreadUtil.runInSubThread(new Runnable() {
               @Override
               public void run() {
                   NeoLog.i("applicitiononCreate", "dev:" + NeoUtils.getDEVICE_ID(application),"");
               }
           });


       } catch (Exception e) {
           NeoLog.e("applicitiononCreate", "applicitiononCreate Exception", e.getLocalizedMessage());
       }

       // 资源下载
       try {
           // The download is skipped when NeoUtils.checkFile reports the named marker file
           // present. Any failure during the check or the download is swallowed, so startup
           // continues without the resources.
           if (!NeoUtils.checkFile("334_20230411")) {
               ResourceDownloader.download(application,"fenlevo.neo",SD_CARD_PATH);
           }
       } catch (Exception e) {

       }

       NeoLog.s("applicitiononCreate", "#####Neo applicition onCreate end","");
    }

    /**
     * Forwards only when isOpenPlatform is already true. That flag comes from gameData or
     * setIsOpenPlatform, so calling this before either of them does nothing.
     */
    public void attachBaseContext(Context base) {
        if (isOpenPlatform) {
            NeoPlatform.getInstance().attachBaseContext(base);
        }
    }
    public void setPlatJson(JSONObject platJson) {
        this.platJson = platJson;
    }
   /**
    * Starts configuration loading at attempt 1, allowing one native retry.
    */
   public void gameData(Context context) {
        gameData(context,1);
    }
    /**
     * Keeps the starting attempt count from the most recent gameData call.
     */
    private static  int  num;
    /**
     * The first try block reads the main configuration and copies its fields into NeoData. Any
     * exception there, such as a missing opId, gameId, packagename or dc_sdk_log, skips the rest
     * of that block. The language and platform blocks that follow still run, because each has its
     * own try. Callers such as initSDK detect a failed load by checking for an empty gameId or
     * opId afterwards.
     */
    public void  gameData(Context context,int count){
        num = count;
        try {
            // When the native helper cannot load, the retry loop is bypassed and only the asset
            // fallback is used.
            boolean canLoadSo = FoolToolInstances.canLoadSo();
            int from = 2;
            JSONObject data = null;
            if (canLoadSo) {
                NeoLog.s("gameData", "##### neoConfig Data init","");
                // 从传入的次数开始重试，最多到第 2 次
                while (count <= 2) {
                    // Each failed attempt increments count, so after a success count equals the
                    // attempt that worked. If the count passed in is already above 2, the loop
                    // body never runs and data stays null.
                    try {
                        NeoLog.i("gameData", "##### neoConfig Data Load neoConfig", String.valueOf(count));
                        String NeoConfig = loadData(context);
                        data = new JSONObject(NeoConfig);
                        // Published before the emptiness check and published again after the
                        // fallback below, so NeoData always ends with the data actually used.
                        NeoData.getInstance().setNeoData(data);
                        if (TextUtils.isEmpty(NeoConfig)) {
                            continue;
                        }
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        data = null;
                        count++;
                        NeoLog.w("gameData", "neoconfig load error,retrying", String.valueOf(count));
                    }
                }
                // Trace of from: success on the first try gives 1 and success on the retry gives
                // 2. Without the native helper it stays 2 and then becomes 3 at the fallback. Two
                // native failures leave count at 3, which becomes 4.
                from = count;
            }

            // 未取到配置时从 assets 解码
            if (data == null) {
                from++;
                // Reads the same neoConfig asset that loadData reads, but decodes it without the
                // native step: NeoUtils.base64solu first, then a standard Base64 decode to UTF-8
                // text.
                String decodeStringSDKVersion = NeoUtils.base64solu(NeoUtils.getAssetString(context, "neoConfig"));
                decodeStringSDKVersion = new String(Base64.decode(decodeStringSDKVersion, Base64.DEFAULT), "UTF-8");
                data = new JSONObject(decodeStringSDKVersion);
            }
            setGameDataFrom(from);
            NeoLog.d("gameData", "gameDataFrom is " + from, "");
            NeoData.getInstance().setNeoData(data);
            // Both keys are required. getString throws when either is absent, which jumps to the
            // outer catch and leaves gameId and opId unset in NeoData.
            String opId = data.getString("opId");
            String gameId = data.getString("gameId");
            boolean isPix = false;
            if (data.has("isPix")) {
                isPix = data.getBoolean("isPix");
            }
            // The Discord fields are optional. If the first key is missing, neither setter runs
            // and only a stack trace is printed.
            try {
                NeoData.getInstance().setDiscordId(data.getString("discord_id"));
                NeoData.getInstance().setDiscordUrl(data.getString("discord_url"));
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if (data.has("isJp")) {
                    NeoData.getInstance().setJP(data.getBoolean("isJp"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            NeoData.getInstance().setGameId(gameId);
            NeoData.getInstance().setOpId(opId);
            NeoData.getInstance().setPix(isPix);

            // 解析serverConfig 文件
            loadServerConfig(context);

            // 解析 innerConfig 文件
            String decodeStringSDK = loadInnerConfig(context);

            // The keys are read in order, and each getString throws when its key is absent. For
            // example, a missing "pubkey" still stores the two version values but skips the public
            // key and every setter after it.
            try {
                JSONObject sdkData = new JSONObject(decodeStringSDK);
                String neoSdkVersion = sdkData.getString("neoSdkVersion");
                String neoSdkResourceVersion = sdkData.getString("neoSdkResourceVersion");
                String publicValue = sdkData.getString("pubkey");
                NeoData.getInstance().setSdkVersion(neoSdkVersion);
                NeoData.getInstance().setSdkResourceVersion(neoSdkResourceVersion);
                NeoData.getInstance().setPublicKey(publicValue);
                String sdkVersion = sdkData.getString("sdkVersion");
                NeoData.getInstance().setSdkVersionTime(sdkVersion);
                String newSDKResourceVersion = sdkData.getString("newSDKResourceVersion");
                NeoData.getInstance().setNewSDKResourceVersion(newSDKResourceVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // For opId "2106", unless the gameId is "181", the configured packagename must equal
            // the running package. On a mismatch both ids are blanked, and initSDK later fails
            // with code 1901007.
            if (opId.equals("2106") && !gameId.equals("181")) {

                String packageById = data.getString("packagename");
                NeoLog.d("gameData", "packageName:" + packageById + "  " + context.getPackageName(), "");
                if (!packageById.equals(context.getPackageName())) {
                    NeoData.getInstance().setGameId("");
                    NeoData.getInstance().setOpId("");
                }
            }
            // The skin JSON is parsed once, and each palette getter looks its key up again on
            // every call. A missing key makes that getter return white. When there is no "skin"
            // key, ThemeColors.activePalette is left as it was.
            try {
                if (data.has("skin")) {
                    JSONObject skinJson = new JSONObject(data.getString("skin"));
                    ThemeColors.activePalette = new ColorPalette() {
                        @Override
                        public int getBorderColor() {
                            try {
                                return Color.parseColor(skinJson.getString("neo_small_login_border"));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            return Color.WHITE;
                        }

                        @Override
                        public int getBackgroundColor() {
                            try {
                                return Color.parseColor(skinJson.getString("neo_small_login_bg"));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            return Color.WHITE;
                        }

                        @Override
                        public int getTextColor() {
                            try {
                                return Color.parseColor(skinJson.getString("neo_small_login_font_color"));
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            return Color.WHITE;
                        }
                    };

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // AppState is created lazily. dc_sdk_log is required and read last, so when it is
            // missing, every earlier NeoData field is already stored before the exception reaches
            // the outer catch.
            if (AppState.instance == null) {
                AppState.instance = new AppState();
            }
            AppState.instance.cachedValue = data.getString("dc_sdk_log");

        } catch (Exception e) {
            NeoLog.e("gameData", "#####Neo gameData Exception:", e.getLocalizedMessage());
        }

        try {

            // The language asset is read whether or not the main configuration loaded.
            final     String   language = NeoUtils.getAssetString(context,"fenlevo/NeoLanguage");
            NeoData.getInstance().setLanguageType(language);
            NeoLog.logOne("Language", language);
        } catch (Exception e) {
            NeoLog.e("NeoLanguage", " setLanguageType Exception", e.getLocalizedMessage());
        }

        try {
            // An empty asset first clears the flag. Parsing it then throws, and the catch clears
            // the flag again. So the flag stays true only when the asset is non-empty valid JSON,
            // and platJson is replaced only in that case.
            boolean checkPlatform = NeoUtils.checkPlatform(context);
            if (checkPlatform) {
                NeoLog.i("gameData", "#####checkPlatform true","");
                String decodeStringPlat = NeoUtils.getAssetString(context, "NeoPlatform/NeoPlatform");
                isOpenPlatform = true;
                if (TextUtils.isEmpty(decodeStringPlat)) {
                    isOpenPlatform = false;
                }
                NeoLog.i("gameData", "#####checkPlatform :" + decodeStringPlat,"");
                setPlatJson(new JSONObject(decodeStringPlat));
            } else {
                NeoLog.i("gameData", "#####checkPlatform false","");
                isOpenPlatform = false;
            }
        } catch (Exception e) {
            isOpenPlatform = false;
            NeoLog.e("gameData", " checkPlatform Exception", e.getLocalizedMessage());
        }

    }

    /**
     * Decodes the serverConfig asset with the same two-step scheme as the fallback config, then
     * stores "time" as a long and "serverJson" as text. Each step has its own catch, so a bad time
     * value does not stop serverJson from being stored. A JSON parse failure leaves both unset
     * without raising anything to gameData.
     */
    private void loadServerConfig(Context context) {
        try {
            String decodeStringServer = NeoUtils.base64solu(NeoUtils.getAssetString(context, "serverConfig"));
            JSONObject serDataJson;
            String serDec = null;
            try {
                serDec = new String(Base64.decode(decodeStringServer, Base64.DEFAULT), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(serDec)) {
                serDataJson = null;
                try {
                    serDataJson = new JSONObject(serDec);
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }
                try {
                    String timeStr = serDataJson.getString("time");
                    long time = Long.parseLong(timeStr);
                    NeoData.getInstance().setTime(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject serverData= serDataJson.getJSONObject("serverJson");
                    String serverJson = serverData.toString();
                    NeoData.getInstance().setServerJson(serverJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the decoded inner configuration, or null if UTF-8 decoding reports an unsupported
     * encoding. A null result makes the JSONObject construction in gameData fail, and that failure
     * is caught there.
     */
    private String loadInnerConfig(Context context) {
        String decodeStringSDK = NeoUtils.base64solu(NeoUtils.getAssetString(context, "inner_neoconfig"));
        try {
            decodeStringSDK = new String(Base64.decode(decodeStringSDK, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodeStringSDK = null;
        }
        return decodeStringSDK;
    }

  @SneakyThrows
  public   String loadData(Context context) {
      String decodeString = NeoUtils.getAssetString(context, "neoConfig");
      String result = FoolToolInstances.fooTool.method03(decodeString);
      byte[] bytes = result.getBytes(StandardCharsets.UTF_8);
      result = new String(Base64.decode(bytes, Base64.DEFAULT), "UTF-8");
      result = new String(Base64.decode(result, Base64.DEFAULT), "UTF-8");
      return result;
  }

  private void   getLocalMd5() {
  }

    /**
     * An empty language is ignored. Otherwise the switch applies to the stored Activity, so
     * setContext or initSDK must have run first.
     */
    public void setLanguage(String language) {
        NeoLog.s("setLanguage", "setLanguage", "");
        if (TextUtils.isEmpty(language)) {
            return;
        }
        if (NeoUtils.onCheck("setLanguage", act,false)) {
            return;
        }
        AppHelper.switchLanguage(act, language);
    }

    public String getLanguage() {
        NeoLog.s("getLanguage", "getLanguage", "");
        return AppHelper.getLanguage(act);
    }

    /**
     * Creates the GameInfoManager singleton under its class lock, then refreshes using the static
     * InitCallBack. Before initSDK that callback is null.
     */
    public void  refreshGameInfo(){
        GameInfoManager gameInfoManager;
        synchronized (GameInfoManager.class) {
            if (GameInfoManager.instance == null) {
                GameInfoManager.instance = new GameInfoManager();
            }
            gameInfoManager = GameInfoManager.instance;
        }
        gameInfoManager.refreshGameInfo(act, NeoManager.callBack);
    }

    /**
     * bindType carries flag values 1 and 2, tested through NeoConstants.has. The view opens when a
     * requested kind is still unbound, and it always receives the full bindType. If every
     * requested kind is already bound, only an error is logged. When isTransfer("bindEmail") is
     * false, nothing happens after the click log.
     */
    public synchronized void bindEmail(int bindType) {
        NeoLog.s("bindEmail", "bindEmail",String.valueOf(bindType));
        if (NeoUtils.onCheck("bindEmail", act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("bindEmail", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }
        // 手机绑定和邮箱绑定
        NeoUtils.logOnClick("dc_neo_sdk_bind_click", 0);
        if (NeoUtils.isTransfer("bindEmail")) {
            BindManager bindManager = BindManager.getInstance();
            Activity activity = act;
            bindManager.activity = activity;
            try {
                boolean emailType = NeoConstants.has(bindType, 1);
                boolean phoneType = NeoConstants.has(bindType, 2);
                if (emailType && !BindManager.getInstance().emailBound) {
                    BindView.getInstance().show(activity, bindType);
                } else if (phoneType && !BindManager.getInstance().mobileBound) {
                    BindView.getInstance().show(activity, bindType);
                } else {
                    NeoLog.e("showBindView", "User has bound mailbox！", "");
                }
            } catch (Exception e) {
                NeoLog.e("showBindView", "Exception:", e.getLocalizedMessage());
            }
        }
    }

    /**
     * The guards, including login and game data, run before anything else. isReady and isPass act
     * as the claimed markers for email and phone. Example: with both flags requested, email bound
     * with isReady true, and phone bound with isPass false, only the phone reward is claimable and
     * the dialog opens.
     */
    public void claimReward(String rewardInfo, int bindType) {
        NeoLog.s("claimReward", "bindEmail", "");
        boolean phoneClaimable = false;
        if (NeoUtils.onCheck("claimReward", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("claimReward", "Not logged in yet, please log in first！！！", "");
            return;
        }
        if (checkGameData()) {
            return;
        }
        // 已绑定且未领取时才可领取
        boolean emailClaimable = NeoConstants.has(bindType, 1) && !BindManager.getInstance().isReady
                && BindManager.getInstance().emailBound;
        if (NeoConstants.has(bindType, 2) && !BindManager.getInstance().isPass
                && BindManager.getInstance().mobileBound) {
            phoneClaimable = true;
        }
        // Once both markers are set, the call returns here even if the flags requested or the bind
        // state would otherwise allow a claim.
        if (BindManager.getInstance().isPass && BindManager.getInstance().isReady) {
            NeoLog.w("claimReward", "Reward has been received！", "");
            return;
        }
        if (NeoUtils.isTransfer("claimReward")) {
            if (!emailClaimable && !phoneClaimable) {
                NeoLog.d("没有可领取的奖励");
            } else {
                // The BindPhoneDialog singleton is reused, but it gets a fresh Dialog on each call
                // unless the previous one is still showing. showDialog must fill the dialog before
                // the key listener is attached and the dialog is shown.
                if (BindPhoneDialog.instance == null) {
                    BindPhoneDialog.instance = new BindPhoneDialog();
                }
                BindPhoneDialog claimView = BindPhoneDialog.instance;
                claimView.activity = act;
                claimView.callback = callBack;
                NeoLog.s("bindClaim", "BindClaimgView show in:", "");
                try {
                    Dialog dialog = claimView.dialog;
                    if (dialog != null && dialog.isShowing()) {
                        NeoLog.e("bindClaim", "BindClaimgView Not closed, no operation！", "");
                    } else {
                        claimView.dialog = new Dialog(claimView.activity);
                        claimView.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        claimView.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        claimView.dialog.setCancelable(true);
                        claimView.showDialog(claimView.dialog, gameData, rewardInfo, bindType);
                        claimView.dialog.setOnKeyListener(new BackKeyListener(claimView));
                        claimView.dialog.show();
                    }
                } catch (Exception e) {
                    NeoLog.e("bindClaim", "BindClaimgView  Exception:", e.getLocalizedMessage());
                }
            }
        }
    }


    /**
     * Regular level reports pass isRoleSet false, so the level-threshold filter in the full
     * overload applies.
     */
    public synchronized void levelUp(String roleId, String lv, String job, String img, ServersCallBack callBack) {
        levelUp(false, roleId, lv, job, img, callBack);
    }

    /**
     * Checks that roleId matches the stored role, filters by level, builds a Base64 ext payload
     * and sends it on a worker thread. The platform otherFun(1) hook at the end runs after a
     * mismatch, a filtered level or a sent report alike, but not when a guard returned early.
     */
    public synchronized void levelUp(boolean isRoleSet, String roleId, String lv, String job, String img, ServersCallBack callBack) {
        NeoLog.i("levelUp", "levelUp：roleId:"+ roleId+" roleLv:"+lv+" job:"+job+" img:"+img,"");
        if (NeoUtils.onCheck("levelUp",act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("levelUp","Not logged in yet, please log in first！！！","");
             return;
        }
        if (checkGameData()) {
            return;
        }
        ServersManager serversManager = ServersManager.getInstance();
        Activity activity = act;
        GameData data = gameData;
        serversManager.activity = activity;
        levelCheck:
        {
            try {
                // When the ids do not match, no request is sent. Only a log entry with type 4 and
                // the error text is saved.
                if (!data.getRoleId().equals(roleId)) {
                    NeoLog.e("levelUp", "gameData getRoleId != roleId！！！", "");
                    Collections.getInstance().saveLog(serversManager.activity, 4, "2", "",
                            NeoUtils.getErrorMsg(-1, "gameData getRoleId != roleId"), "levelUp");
                } else {
                    // 非角色设置时，只在配置的等级节点上报
                    if (!isRoleSet) {
                        try {
                            // serverIdArray holds level thresholds as strings, and its last entry
                            // is treated as the highest. Example with ["10","20","30"]: lv "20" is
                            // reported, "25" is filtered out, and "35" is reported because it is
                            // at least 30. An empty or missing array, or a level that fails to
                            // parse, falls through and reports.
                            String[] levels = serversManager.serverIdArray;
                            if (levels != null && levels.length > 0) {
                                int roleLv = Integer.valueOf(lv);
                                if (roleLv >= Integer.valueOf(levels[levels.length - 1])) {
                                    NeoLog.i("levelUp", "roleLv >lv，to AddMyServers！", "");
                                } else {
                                    if (!Arrays.asList(levels).contains(lv)) {
                                        NeoLog.i("levelUp", " roleLv!= lv，not AddMyServers！", "");
                                        break levelCheck;
                                    }
                                    NeoLog.i("levelUp", "roleLv == lv，to AddMyServers！", "");
                                }
                            } else {
                                NeoLog.i("levelUp", "to error，to AddMyServers！", "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NeoLog.e("levelUp", " roleLv exception，to AddMyServers！", "");
                        }
                    }
                    NeoLog.i("levelUp", "    to AddMyServers gameData.getServerId()！",
                            String.valueOf(data.getServerId()));
                    // A missing network only shows a toast; the report is still queued.
                    if (!NeoUtils.isNetworkConnected(serversManager.activity)) {
                        ToastHelper.toast(serversManager.activity, "poor network connection");
                    }
                    String ext = "";
                    // Empty img and job become "-1", so the ext JSON is built whenever lv is
                    // non-empty. With lv empty, ext stays "" and an empty payload is encoded.
                    if (TextUtils.isEmpty(img)) {
                        img = "-1";
                    }
                    if (TextUtils.isEmpty(job)) {
                        job = "-1";
                    }
                    if (!TextUtils.isEmpty(job) && !TextUtils.isEmpty(lv) && !TextUtils.isEmpty(img)) {
                        try {
                            JSONObject extJson = new JSONObject();
                            extJson.put("job", job);
                            extJson.put("level", lv);
                            extJson.put("img", img);
                            ext = extJson.toString();
                            NeoLog.i("getExt", "ext:", ext);
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    } else {
                        NeoLog.w("getExt", "job ,level ,img  hava  a empty value!", "");
                    }
                    // Base64.DEFAULT appends a trailing newline to the encoded payload.
                    String extBase64 = Base64.encodeToString(ext.getBytes(), Base64.DEFAULT);
                    NeoLog.i("levelUpHttp", "android levelUpHttp########", "");
                    ThreadUtil.runInSubThread(new LevelUpTask(serversManager, data, extBase64, callBack));
                }
            } catch (Exception e) {
                NeoLog.e("levelUp", "Exception:", e.getLocalizedMessage());
            }
        }

        try {
            if (isOpenPlatform) {
                NeoPlatform.getInstance().otherFun(1, new HashMap<String, Object>());
            }
        } catch (Throwable e) {
            NeoLog.e("levelUp", "levelUp other Throwable", e.getMessage());
        }
    }


    public boolean contactUs() {
        NeoLog.s("contactUs", "contactUs","");
        return VipLevelChecker.getInstance().openContactUrl();

     }
    public void refreshBindInfo(String recall) {
    }

    /**
     * Runs only with a stored Activity and a logged-in user. The rebind dialog singleton gets the
     * Activity, and then a refresh of bind info with type "1" is requested. BindInfoCallback wraps
     * that dialog and receives the result.
     */
    public void exchangePhone() {
        if (act != null && LoginManager.getInstance().isLogin()) {
            if (PhoneRebindDialog.instance == null) {
                PhoneRebindDialog.instance = new PhoneRebindDialog();
            }
            PhoneRebindDialog rebindDialog = PhoneRebindDialog.instance;
            rebindDialog.activity = act;
            NeoLog.e("NeoReMobileFView login:");
            NeoSDK.getInstance().refreshBindInfo("1", new BindInfoCallback(rebindDialog));
        }
    }

    public void userRating() {



        NeoLog.s("userRating","userRating","");
        NeoUtils.userRating(act);
    }

    /**
     * The questionnaire opens on a worker task only when VipLevelChecker.isQuestionnaire is 1. Any
     * other value shows the localized "Neo_question_error" toast instead.
     */
    public void callQuestionnaire() {
        NeoLog.s("callQuestionnaire", "callQuestionnaire","");
        if (NeoUtils.onCheck("callQuestionnaire", act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("callQuestionnaire", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }

        VipLevelChecker vipLevelChecker = VipLevelChecker.getInstance();
        Activity activity = act;
        GameData data = gameData;
        NeoLog.s("callQuestionnaire", "open callQuestionnaire！", "");
        if (vipLevelChecker.isQuestionnaire == 1) {
            ThreadUtil.runInSubThread(new QuestionnaireTask(vipLevelChecker, activity, data));
        } else {
            ToastHelper.toast(getInstance().getContext(), NeoLanguageData.getInstance().getString("Neo_question_error"));
            NeoLog.w("callQuestionnaire", "The questionnaire is not authorized and cannot be opened!", "");
        }
    }

    /**
     * Besides logging the event, this replaces the stored Activity with the one passed in, and
     * every later call uses that Activity.
     */
    public void baLogEvent(Activity act, String eventName, String trigger, int eventType) {
        NeoLog.s("baLogEvent", "event:" + eventName + " , trigger=" + trigger + " code=" + eventType,"");
        setContext(act);
        NeoUtils.baLogEvent(act, eventName, trigger, eventType);
    }

    /**
     * Same as the three-argument form, plus extra key-value data. It also replaces the stored
     * Activity.
     */
    public void baLogEvent(Activity act, String eventName, String trigger, int eventType,
                           Map<String, String> mapData) {
        NeoLog.s("baLogEventPa", "event:" + eventName + " , trigger=" + trigger + " code=" + eventType,"");
        setContext(act);
        NeoUtils.baLogEvent(act, eventName, trigger, eventType,mapData);
    }

    // 判断是否有绑定手机和邮箱相关字段
    public boolean hasBindEmail() {
        boolean hasBindEmail = true;
        if (isOpenPlatform) {
            hasBindEmail = NeoPlatform.getInstance().hasBindEmail();
        }
        return hasBindEmail;
    }

    // 判断是否有个人中心登录字段相关
    public boolean hasUserCenter() {
        boolean hasUserCenter = true;
        if (isOpenPlatform) {
            hasUserCenter = NeoPlatform.getInstance().hasUserCenter();
        }
        return hasUserCenter;
    }

    // 判断是否有用户反馈相关字段
    public boolean hasSupport() {
        boolean hasSupport = true;
        if (isOpenPlatform) {
            hasSupport = NeoPlatform.getInstance().hasSupport();
        }
        return hasSupport;
    }

    /**
     * Same pattern as the other capability checks: true unless NeoPlatform reports otherwise.
     */
    public boolean hasUserRating() {
        boolean hasUserRating = true;
        if (isOpenPlatform) {
            hasUserRating = NeoPlatform.getInstance().hasUserRating();
        }
        return hasUserRating;
    }

    // 判断是否有分享相关字段
    public boolean hasShare() {
        boolean hasShare = true;
        if (isOpenPlatform) {
            hasShare = NeoPlatform.getInstance().hasShare();
        }
        return hasShare;
    }

    // 判断是否有升级字段相关
    public boolean hasUpgrade() {
        boolean hasUpgrade = true;
        if (isOpenPlatform) {
            hasUpgrade = NeoPlatform.getInstance().hasUpgrade();
        }
        return hasUpgrade;
    }

    // 渠道平台的其它功能
    public void otherFun(int what, Map<String, Object> map) {
        if (isOpenPlatform) {
            NeoPlatform.getInstance().otherFun(what, map);
        }
    }

    /**
     * Refreshes game info on a worker thread and reacts only to the two game-info results; every
     * other callback is empty. With a nonzero status and a timestamp no later than
     * NeoUtils.getTimes(false), it reports false; otherwise true. Example: status 0 always gives
     * true, and status 1 with a past timestamp gives false.
     */
    public void isInMaintain(InMaintainCallBack callBack) {
        NeoLog.s("isInMaintain", "isInMaintain", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                GameInfoManager gameInfoManager;
                synchronized (GameInfoManager.class) {
                    if (GameInfoManager.instance == null) {
                        GameInfoManager.instance = new GameInfoManager();
                    }
                    gameInfoManager = GameInfoManager.instance;
                }
                gameInfoManager.refreshGameInfo(act, new InitCallBack() {

                    @Override
                    public void onUpgradeSuccess() {

                    }

                    @Override
                    public void onGiftSuccess() {

                    }

                    @Override
                    public void onInitSuccess(String results) {

                    }
                    @Override
                    public void onInitError(String errorCode, String errorMsg) {

                    }
                    @Override
                    public void onbindEmailSuccess() {

                    }


                    @Override
                    public void onLoginSuccess(String results) {

                    }

                    @Override
                    public void onLogoutSuccess() {

                    }

                    @Override
                    public void onPaySuccess() {

                    }

                    @Override
                    public void onProductSuccess(List<String> productIds) {
                    }

                    @Override
                    public void onProductFail(String code, String msg) {

                    }

                    @Override
                    public void onPayFail(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onGameInfoFail(int errorCode, String errorMsg) {
                        callBack.onError(errorCode,errorMsg);
                    }

                    @Override
                    public void onGameInfoSuccess(int status, long timestamp) {
                        long l = NeoUtils.getTimes(false);
                        if (status != 0 && timestamp <= l) {
                            callBack.onSuccess(false, timestamp);
                        } else {
                            callBack.onSuccess(true, timestamp);
                        }
                    }

                    @Override
                    public void onclaimRewardSuccess() {

                    }
                });
            }
        });
    }

    public void getCommonJson(CommonJsonCallBack callBack) {
        NeoLog.s("getCommonJson", "getCommonJson","");
        CommonJsonLoader.getCommonJson(callBack);
    }

    public boolean isReview() {
        NeoLog.s("isReview", "isReview","");
        return SdkInitializer.getInstance().isReview2();
    }

    public JSONObject getPlatJson() {
        return platJson;
    }


    /**
     * Strips everything from the last ":" onward. For example, "a.b:remote" becomes "a.b". Returns
     * "" when applicitiononCreate has not stored an Application.
     */
    public String getPackageNameImpl() {
        return getApp() != null ?
                getApp().getPackageName().contains(":") ?
                        getApp().getPackageName().substring(0, getApp().getPackageName().lastIndexOf(":"))
                        : getApp().getPackageName()
                : "";
    }










    /*
     * 删档邮箱
     * */
    public void delAccount() {

        // Checks the account on a worker task. The callback expects a JSON string, and it opens
        // DelAccountActivity from the stored Activity only when "alreadyExist" is 0. A parse
        // failure or a missing key just prints the stack trace.
        if (act != null) {
            InstanceHolder checker = InstanceHolder.getInstance();
            Activity activity = act;
            Callback2 resultCallback = new Callback2() {
                @Override
                public void accept(Object json) {
                    String result = (String) json;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("alreadyExist") == 0) {
                            Intent intent = new Intent(act, DelAccountActivity.class);
                            act.startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            };
            ThreadUtil.runInSubThread(new CheckDelAccountTask(checker, activity, resultCallback));
        }
    }

    public int getBatteryPct() {
        NeoLog.s("getBatteryPct", "getBatteryPct","");
        return NeoUtils.getBatteryPct(act);
    }

    /**
     * The guard key includes orderId, so different orders are not blocked by each other.
     * InviteManager receives mode 2 here, while inviterCharge passes mode 1.
     */
    public void beInviterCharge(InviteChargeCallBack inviteCallBack, String orderId) {
        String  chargeActivateAlGSuffix ="beInviterCharge";
        if (NeoUtils.onCheck(chargeActivateAlGSuffix  +orderId,act,false)){
            return;
        }

        if (!isLogin()) {
            NeoLog.w("beInviterCharge", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }

        //被邀请人的付费接口
        InviteManager inviteManager = InviteManager.getInstance();
        NeoLog.i("inviterCharge", "android beInviterCharge########", "");
        inviteManager.inviterCharge(inviteCallBack, 2, gameData, orderId);
      }

    /**
     * 邀请人邀请记录接口
     *
     * @param invitePeopleCallBack
     */
    public void inviterList(InvitePeopleCallBack invitePeopleCallBack) {

        // InviteManager's Activity is taken from getContext() just before the worker task starts.
        String  chargeActivateAlGSuffix ="inviterList";
        if (NeoUtils.onCheck(chargeActivateAlGSuffix  ,act,false)){
            return;
        }

        if (!isLogin()) {
            NeoLog.w("inviterList", "Not logged in yet, please log in first！！！","");
            return;
        }

        if (checkGameData()) {
            return;
        }
        InviteManager inviteManager = InviteManager.getInstance();
        GameData data = gameData;
        NeoLog.i("inviterList", "android inviterList########", "");
        inviteManager.activity = getInstance().getContext();
        ThreadUtil.runInSubThread(new InviterListTask(inviteManager, data, invitePeopleCallBack));
    }

    /**
     * 被邀请人关联邀请人接口
     *
     * @param inviterCode
     * @param inviteCallBack
     */
    public void inviterAddData(String inviterCode, InviteCallBack inviteCallBack) {
        String  chargeActivateAlGSuffix ="inviterAddData";
        if (NeoUtils.onCheck(chargeActivateAlGSuffix,act,false)){
            return;
        }


        if (!isLogin()) {
            NeoLog.w("inviterAddData", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }

        //被邀请人绑定邀请人
        InviteManager inviteManager = InviteManager.getInstance();
        GameData data = gameData;
        NeoLog.i("inviterAddData", "android inviterAddData########", "");
        inviteManager.activity = getInstance().getContext();
        // An empty invite code is rejected synchronously with code 1902020, before any request is
        // made.
        if (TextUtils.isEmpty(inviterCode)) {
            inviteCallBack.onError(1902020, "inviterCode is null!");
        } else {
            ThreadUtil.runInSubThread(new InviterAddTask(inviteManager, inviterCode, inviteCallBack, data));
        }
    }

    /**
     * 邀请人邀请码下载接口
     */
    public void inviterDownloadUrl(InviteDownloadCallBack inviteDownloadCallBack) {
        // Needs neither login nor game data; only the guard runs before the download-link task
        // starts.
        String  chargeActivateAlGSuffix ="beInviterCharge";
        if (NeoUtils.onCheck(chargeActivateAlGSuffix,act,false)){
            return;
        }


        //下载链接
        InviteManager inviteManager = InviteManager.getInstance();
        Activity activity = act;
        NeoLog.s("inviterDownloadUrl", "call inviterDownloadUrl !", "");
        ThreadUtil.runInSubThread(new InviterDownloadTask(inviteManager, activity, inviteDownloadCallBack));

    }

    /**
     * 邀请人充值成功回调接口
     *
     * @param inviteChargeCallBack
     */
    public void inviterCharge(InviteChargeCallBack inviteChargeCallBack, String productId) {
        // The guard key includes productId. The request goes to InviteManager with mode 1, the
        // inviter side.
        String  chargeActivateAlGSuffix ="inviterCharge";
        if (NeoUtils.onCheck(chargeActivateAlGSuffix+ productId,act,false)){
            return;
        }

        if (!isLogin()) {
            NeoLog.w("inviterCharge", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }
        InviteManager inviteManager = InviteManager.getInstance();
        NeoLog.i("inviterCharge", "android inviterCharge########", "");
        inviteManager.inviterCharge(inviteChargeCallBack, 1, gameData, productId);

    }

    /**
     * Runs getLocalMd5 on a worker thread; that method has an empty body.
     */
    public void   checkResUpdate(){
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                getLocalMd5();
            }
        });
    }

    public void setContext(Activity act) {
        this.act = act;
    }

    public Activity getContext() {
        return act;
    }

     public String getGameId() {
        return NeoData.getInstance().getGameId();
    }

    public String getOpId() {
        return NeoData.getInstance().getOpId();
    }

    /**
     * UdpKeyManager.udpEnabled marks an upload in progress: a second call while it is true
     * returns. It is set before the zip task is queued and cleared only when queuing throws.
     * Uploads also require the gameLogEnabled switch.
     */
    public void uploadLog(String fileName, boolean isCrashLog) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        UdpKeyManager uploadManager = UdpKeyManager.getInstance();
        if (UdpKeyManager.udpEnabled) {
            NeoLog.e("file is uploading, plz check");
            return;
        }
        if (!UdpKeyManager.gameLogEnabled) {
            NeoLog.e("the game upload switch is close, plz check");
            return;
        }
        UdpKeyManager.udpEnabled = true;
        try {
            ThreadUtil.runInSubThread(new LogZipTask(uploadManager, fileName, isCrashLog));
        } catch (Exception e) {
            UdpKeyManager.udpEnabled = false;
            e.printStackTrace();
            NeoLog.e("upload file error! plz check");
        }
    }

    /***
     * 搜集用户操作日志
     *
     */

    public void logOnClick() {
        NeoLog.s("logOnClick", "","");
    }

    // 登录前方法
    public synchronized void initSDK(Activity act, String bugChannel, String gameVersion, InitCallBack callBack) {

        // The guard uses the previously stored Activity, which is still null on the very first
        // call, before the new one is stored on the next line.
        if (NeoUtils.onCheck("init",this.act,false)){
            return;
        }

        // The stored Activity and the static callback must be set before the platform is
        // initialized and before SdkInitializer is configured, because the later flows read both.
        this.act = act;
        NeoManager.callBack = callBack;
        if (isOpenPlatform) {
            NeoPlatform.getInstance().initSDK(act, callBack);
        }
        NeoUtils.logOnClick("dc_neo_sdk_init_call", 0);
        NeoLog.s("initSdk", "","isTest:"+bugChannel+",gameVersion："+gameVersion);
        String language = AppHelper.getLanguage(act);
        AppHelper.switchLanguage(act, language);
        SdkInitializer sdkInitializer = SdkInitializer.getInstance();
        sdkInitializer.initCallback = callBack;
        sdkInitializer.activity = act;
        sdkInitializer.version = gameVersion;
        sdkInitializer.loginChannel = bugChannel;
        sdkInitializer.setUrl(act);
        // If configuration left gameId or opId empty, it is reloaded once from attempt 1. If they
        // are still empty, initialization fails with 1901007 and the package name, and startInit
        // is never reached.
        if (TextUtils.isEmpty(NeoData.getInstance().getGameId()) || TextUtils.isEmpty(NeoData.getInstance().getOpId())) {
            NeoLog.e("initSDK", "gameId or opId is null!", "");
            getInstance().gameData(act);
            if (TextUtils.isEmpty(NeoData.getInstance().getGameId())
                    || TextUtils.isEmpty(NeoData.getInstance().getOpId())) {
                sdkInitializer.showInitFailure(1901007, "gameId or opId is null!packagename:" + act.getPackageName(), "", "");
                return;
            }
        }
        // The rooted-device check is skipped when NeoUtils.isGooglePC reports true or bugChannel
        // is "1". On a rooted device the call toasts 1901008, logs it as type 1 and returns
        // without starting.
        if (!NeoUtils.isGooglePC(act) && !"1".equals(bugChannel)) {
            NeoLog.i("initSDK to  isDeviceChecked!");
            if (AppHelper.isRooted()) {
                NeoLog.e("initSDK", CommonJsonLoader.decodeBase64(""), "");
                NeoUtils.logOnClick("dc_neo_sdk_init", 1901008);
                ToastHelper.toast(act, "1901008" + NeoLanguageData.getInstance().getString("Neo_root_notice"));
                Collections.getInstance().saveLog(sdkInitializer.activity, 1, "2", "",
                        NeoUtils.getErrorMsg(1901008, CommonJsonLoader.decodeBase64("")), "");
                return;
            }
        }
        sdkInitializer.startInit(act);
    }


    /**
     * Toasts 1900002 when an Activity is present and initialization has not finished. It returns
     * SdkInitializer's initDone flag whether or not an Activity is stored.
     */
    private boolean isInit(){
        if (act != null) {
            if (!SdkInitializer.getInstance().initDone) {
                ToastHelper.toast(act, "1900002");
            }
        }
        return SdkInitializer.getInstance().initDone;
    }

    private boolean isLogin(){
        return LoginManager.getInstance().isLogin();
    }

    /**
     * Never returns null, because it creates an empty GameData on demand. That empty object still
     * fails checkGameData until both ids are filled.
     */
    public GameData getGameData() {
        if (gameData == null) {
            gameData =  new GameData();
        }
        return gameData;
    }

    /**
     * The login check runs before the guard here, unlike most methods. roleId, roleName and roleLv
     * must all be non-empty. The VIP state is reset, the role is stored, and levelUp runs with
     * isRoleSet true so the level-threshold filter is bypassed. That levelUp call still needs a
     * serverId and passes its own "levelUp" guard, and its callbacks are ignored.
     */
    public synchronized void setRoleData(String roleId, String roleName,String  roleLv,String  job,String img) {
        NeoLog.s("setRoleData", "setRoleData"+roleId + " , " + roleName + " , " + roleLv,"");
        if (!isLogin()) {
            NeoLog.w("setRoleData", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (NeoUtils.onCheck("setRoleData",act,false)) {
            return;
        }
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleLv)) {
            ToastHelper.toast(act,"Code:1902009\n   not Can set, The GameData is null！");
            return;
        }
        VipLevelChecker.getInstance().reset();
        NeoUtils.logOnClick("dc_neo_sdk_gamedata_role", 0);
        if (gameData != null) {
            gameData.setRoleId(roleId);
            gameData.setRoleName(roleName);
            gameData.setRoleLevel(roleLv);
        } else {
            gameData =  new GameData();
            gameData.setRoleId(roleId);
            gameData.setRoleName(roleName);
            gameData.setRoleLevel(roleLv);
        }
        levelUp(true,roleId,roleLv,job,img, new ServersCallBack() {
            @Override
            public void onServersListSuccess(String serverJson) {

            }

            @Override
            public void onServersListFail(int err, String msg) {

            }

            @Override
            public void onConnectServerSucess() {

            }

            @Override
            public void onConnectServerFail(int connectErrno, String connectMsg) {

            }



            @Override
            public void onMyServersListSucess(String myServersJson) {

            }

            @Override
            public void onMyServersListFail(int myServersErrno, String myServersMsg) {

            }
        });
        // Runs the common request with the updated role and no callback, so its result is not
        // observed here.
        CommonManager.getInstance().callCommon(act, gameData, null);
    }

    /**
     * After this, every call that uses checkGameData is refused until setRoleData or setServerData
     * rebuilds the data.
     */
    public void deletGameData(   ){
        gameData = null;
    }

    /**
     * Sends a delete to the content provider at the package name plus ".sphelper/clean". Any
     * Throwable, including a missing provider or an uninitialized AppHelper, is only printed.
     */
    public  void  deletPushData(){
        NeoLog.s("deletPushData", "deletPushData","");
        try {
            AppHelper.checkInitialized();
            AppHelper.appContext.
                    getContentResolver()
                    .delete(Uri.parse("content://" + AppHelper.appContext.getPackageName() + ".sphelper/clean")
                            , null, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Stores the server only when NeoData's gameId is "181". For any other gameId the arguments
     * are dropped and gameData is left unchanged.
     */
    public synchronized void   setServerData(String sdkServerId,String serverName){
        NeoLog.s("setServerData", "setServerData"+sdkServerId + " , " + serverName,"");
        if (!isLogin()) {
            NeoLog.w("setServerData", "Not logged in yet, please log in first！！！","");
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_gamedata_service", 0);
        if (NeoData.getInstance().getGameId().equals("181")) {
            if (gameData != null) {
                gameData.setServerId(sdkServerId);
                gameData.setServerName(serverName);
            } else {
                gameData =  new GameData();
                gameData.setServerId(sdkServerId);
                gameData.setServerName(serverName);
            }
        }else {
            NeoLog.i("setServerData","No need to setServerData ！","");
        }
    }

    // 检测是否有登录GameData数据
    private boolean checkGameData() {
        // A true result means the caller must stop. The toast appears once, and the log names the
        // first missing part, checked in the order gameData, serverId, then roleId.
        if (gameData == null || TextUtils.isEmpty(gameData.getServerId()) || TextUtils.isEmpty(gameData.getRoleId())) {
            ToastHelper.toast(act,"Code:1902009\n"+ NeoLanguageData.getInstance().getString("Neo_no_gameData"));

            if (gameData == null) {
                NeoLog.e("checkGameData", "GameData The data is not set, please set gameData first","");
                return true;
            }
            if (TextUtils.isEmpty(gameData.getServerId())) {
                NeoLog.e("checkGameData", "serverId The data is not set, please set serverId first","");
                return true;
            }
            if (TextUtils.isEmpty(gameData.getRoleId())) {
                NeoLog.e("checkGameData", "roleId The data is not set, please set roleId first","");
                return true;
            }
            NeoLog.e("checkGameData", "GameData The data is not set, please set first","");
            return true;
        }
        return false;
    }

    //登出
    public synchronized void logout() {
        NeoLog.s("logout", "","");
        // Uses the shared 1-second static debounce rather than the per-key NeoUtils guard, so a
        // logout within a second of a login attempt is dropped.
        if(onCheck()){
            return;
        }
        if (!isInit()) {
            return;
        }
        // When isTransfer("login") is true, LoginManager logs out with the static callback;
        // otherwise NeoPlatform does. The block after it additionally calls NeoPlatform.logout
        // whenever isTransfer("logout") is false.
        if (NeoUtils.isTransfer("login")) {
            LoginManager.getInstance().logout(act,callBack);
        } else {
            NeoPlatform.getInstance().logout();
        }

        try {
            if (!NeoUtils.isTransfer("logout")) {
                NeoPlatform.getInstance().logout();
            }
        } catch (Exception e) {
            NeoLog.e("logout", "NeoUtils.isTransfer(logout)  Exception", e.getLocalizedMessage());
        }
    }

  // 选择本地登录还是第三方登录
  public synchronized void login() {
      NeoLog.s("login", "","");
      if (NeoUtils.onCheck("login", act,false)) {
          return;
      }
      if (!isInit()) {
          NeoLog.e("login", "Not initialized yet, please initialize first！！！","");
          return;
      }
      NeoUtils.logOnClick("dc_neo_sdk_login_click", 0);
      // The static debounce is shared with logout, so a login within a second of a logout, or of
      // an earlier onCheck call, is postponed by 1000 ms rather than dropped. The delayed runnable
      // reads the stored Activity and callback only when it runs.
      if (onCheck()) {
          ThreadUtil.runPostDelayed(new Runnable() {
              @Override
              public void  run() {
                  NeoLog.i("login"," onCheck: Delayed execution login","");
                  if (NeoUtils.isTransfer("login")) {
                      LoginManager.getInstance().login(act,callBack);
                  } else {
                      NeoUtils.loginClick("dc_neo_sdk_new_login_method",8,"channel");
                      NeoPlatform.getInstance().login();
                  }
              }
          },1000);

      } else {
          if (NeoUtils.isTransfer("login")) {
              LoginManager.getInstance().login(act,callBack);
          } else {
              NeoUtils.loginClick("dc_neo_sdk_new_login_method",8,"channel");
              NeoPlatform.getInstance().login();
          }
      }
  }



    /**
     * Overrides the flag computed by gameData until gameData runs again.
     */
    public void setIsOpenPlatform(boolean openPlatform) {
        isOpenPlatform = openPlatform;
    }

    public Application getApp() {
        return app;
    }

    public boolean getIsOpenPlatform() {
        return isOpenPlatform;
    }

    // 切换账号
    public synchronized void switchAccout(boolean enableCustomSwitchAccount) {
        NeoLog.s("switchAccout", "","" + enableCustomSwitchAccount);
        if (!isInit()) {
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_switch_call", 0);
        // 注销回调
        if (NeoUtils.isTransfer("login")) {
            // With custom switching, LoginManager shows its own switch UI. Otherwise a logout runs
            // on the UI thread, and the login view opens 1000 ms later.
            if (enableCustomSwitchAccount) {
                LoginManager.getInstance().showSwitch(act);
            } else {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        // 注销回调
                        if (NeoUtils.isTransfer("login")) {
                            LoginManager.getInstance().logout(act,  getInstance().getCallBack());
                        } else {
                            NeoPlatform.getInstance().switchAccout();
                        }
                        try {
                            if (!NeoUtils.isTransfer("logout")) {
                                NeoPlatform.getInstance().logout();
                            }
                        } catch (Exception e) {
                            NeoLog.w("switchAccout", "NeoUtils.isTransfer(switchAccout)  Exception",e.getLocalizedMessage());
                        }
                        // The Handler is created inside the UI-thread runnable, so it binds to the
                        // main looper and the delayed login also runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // 登录回调
                                if (NeoUtils.isTransfer("login")) {
                                    LoginManager.getInstance().openLoginView(act);
                                } else {
                                    NeoPlatform.getInstance().login();
                                }
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            NeoPlatform.getInstance().switchAccout();
        }
        //切换账号时，如果登出接口未截断就继续登出
        try {
            if (!NeoUtils.isTransfer("logout")) {
                NeoPlatform.getInstance().logout();
            }
        } catch (Exception e) {
            NeoLog.w("switchAccout", "NeoUtils.isTransfer(switchAccout)  Exception2", e.getLocalizedMessage());
        }
    }

    /**
     * No guard or login check runs. The request asks for page "1" with one entry, utc "0" and an
     * empty type, and the wrapper adds isRecommend "1" to a successful result. In review mode it
     * asks for type "2", ten entries and utc "all". If the result does not parse as JSON, the
     * original text is passed on unchanged.
     */
    public synchronized void getRecommendServers(ServersCallBack operateCallBack) {
        NeoLog.s("getRecommendServers", "getRecommendServers","");
        ServersManager serversManager = ServersManager.getInstance();
        Activity activity = act;
        ServersCallBack recommendCallBack = new ServersCallBack() {
            @Override
            public void onServersListSuccess(String recommendData) {
                NeoLog.i("getRecommendServers", "onServersListSuccess","");
                try {
                    JSONObject jsonObject = new JSONObject(recommendData);
                    jsonObject.put("isRecommend", "1");
                    recommendData = jsonObject.toString();
                    NeoLog.i("getRecommendServers", "getRecommendServers recommendData:", recommendData);
                } catch (Exception e) {
                    NeoLog.e("getRecommendServers", "getRecommendServers recommendData Exception:", e.getLocalizedMessage());
                }
                operateCallBack.onServersListSuccess(recommendData);
            }

            @Override
            public void onServersListFail(int err, String msg) {
                NeoLog.i("getRecommendServers", "getRecommendServers onServersListFail","");
                operateCallBack.onServersListFail(err, msg);
            }

            @Override
            public void onConnectServerSucess() {
                NeoLog.i("onConnectServerSucess", "getRecommendServers onConnectServerSucess","");
                operateCallBack.onConnectServerSucess();
            }

            @Override
            public void onConnectServerFail(int connectErrno, String connectMsg) {
                NeoLog.i("getRecommendServers", "getRecommendServers onConnectServerFail","");
                operateCallBack.onConnectServerFail(connectErrno, connectMsg);
            }

            @Override
            public void onMyServersListSucess(String myServersJson) {
                NeoLog.i("getRecommendServers", "getRecommendServers onMyServersListSucess","");
                operateCallBack.onMyServersListSucess(myServersJson);
            }

            @Override
            public void onMyServersListFail(int myServersErrno, String myServersMsg) {
                NeoLog.i("getRecommendServers", "getRecommendServers onMyServersListFail","");
                operateCallBack.onMyServersListFail(myServersErrno, myServersMsg);

            }
        };
        String type = "";
        String pagesize = "1";
        String utcIdentifier = "0";
        // 审核模式下取全部服务器
        if (getInstance().isReview()) {
            type = "2";
            pagesize = "10";
            utcIdentifier = "all";
        }
        serversManager.getServersList(activity, "", utcIdentifier,
                "server_id|server_name|first_opentime|utc_identifier|status", "1", pagesize, type, recommendCallBack);
    }

    /**
     * Requests exactly this server with type "3", page 1 and one entry. The result is tagged with
     * isRecommend "0". Only list success and list failure reach the caller; the other callbacks
     * are ignored.
     */
    public synchronized void enterServer(String serverId, String columns, EnterServersCallBack enterServersCallBack) {
        NeoLog.s("enterServer", "","");
        if (NeoUtils.onCheck("enterServer", act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("enterServer", "Not logged in yet, please log in first！！！","");
            return;
        }
        ServersManager.getInstance().getServersList(act, serverId, "0", columns, "1", "1", "3", new ServersCallBack() {
            public void onMyServersListSucess(String myRoleData) {
            }

            public void onMyServersListFail(int code, String msg) {
            }

            public void onServersListSuccess(String json) {
                NeoLog.s("enterServer:onServersListSuccess", "data","");
                try {
                    JSONObject serverList = new JSONObject(json);
                    serverList.put("isRecommend", "0");
                    json = serverList.toString();
                    NeoLog.i("enterServer:onServersListSuccess", "success", json);
                } catch (Exception e) {
                    NeoLog.e("enterServer:onServersListSuccess", "Exception", e.getLocalizedMessage());
                }
                enterServersCallBack.onServersListSuccess(json);
            }

            public void onServersListFail(int code, String msg) {
                NeoLog.s("enterServer:onServersListFail", "code=" + code + "  error=" + msg,"");
                enterServersCallBack.onServersListFail(code, msg);
            }

            public void onConnectServerFail(int code, String msg) {
            }

            public void onConnectServerSucess() {
            }
        });

    }

    public synchronized void getMyServerList(String columns, ServersCallBack serversCallBack) {
        NeoLog.s("getMyServerList", "getMyServerList", "");
        if (NeoUtils.onCheck("getMyServerList", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("getMyServerList", "Not logged in yet, please log in first！！！", "");
            return;
        }
        ServersManager serversManager = ServersManager.getInstance();
        serversManager.activity = act;
        // server_id is always appended. For any gameId other than "181", the socket columns are
        // removed. Example: "server_name|socket_domain|socket_port" becomes
        // "server_name|socket_domain|socket_port|server_id" and then "server_name|server_id".
        String fields = columns + "|server_id";
        NeoUtils.logOnClick("dc_neo_sdk_server_call", 4);
        if (!NeoData.getInstance().getGameId().equals("181")) {
            NeoLog.i("getMyServerList", "getMyServerList to column", "");
            fields = fields.replace("socket_domain|", "").replace("socket_port|", "");
        }
        if (!NeoUtils.isNetworkConnected(serversManager.activity)) {
            ToastHelper.toast(serversManager.activity, "poor network connection");
        }
        // In test-server or review mode, no request is made. The callback gets "[]" synchronously
        // on the calling thread.
        if (!NeoData.getInstance().isTestServerMode() && !getInstance().isReview()) {
            NeoLog.s("getMyServerHttp", "android getMyServerHttp########", "");
            ThreadUtil.runInSubThread(new MyServersTask(serversManager, fields, serversCallBack));
        } else {
            serversCallBack.onMyServersListSucess("[]");
        }
    }

    public synchronized void operateServerData(String serverId, String serverName,String type,OperateCallBack operateCallBack){
        NeoLog.s("operateServerData", "operateServerData:","");
        // The guard key includes type, so different operation types are not blocked by each other.
        if (NeoUtils.onCheck("operateServerData"+type, act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("operateServerData", "Not logged in yet, please log in first！！！","");
            return;
        }
         // The saved "account" value is cast to String, so a non-string entry throws here.
         String accountName = (String) SaveUserInfo.getInstance().getUserInfo(getInstance().getContext()).get("account");
        ServersManager.getInstance().deleteServerData(act, serverId, serverName, type, accountName, operateCallBack);
    }

    /**
     * Returns null before login; otherwise the saved user-info map converted to JSON.
     */
    public JSONObject getUserInfo() {
        NeoLog.s("getUserInfo", "getUserInfo","");
        if (!isLogin()) {
            NeoLog.w("getUserInfo", "Not logged in yet, please log in first！！！","");
            return null;
        }
        Map<String, Object> userInfoMap = SaveUserInfo.getInstance().getUserInfo(act);
        return NeoUtils.mapToJSON(userInfoMap);
    }

    /**
     * Returns null, with the 1900002 toast from isInit, until initialization completes.
     */
    public JSONObject getInitData() {
        NeoLog.s("getInitData", "","");
        if (!isInit()) {
            NeoLog.e("getInitData", "Not initialized yet, please initialize first！！！","");
            return null;
        }
        Map<String, Object> initResult = SdkInitializer.getInstance().initResult;
        return NeoUtils.mapToJSON(initResult);
    }

    public synchronized void   checkGiftCode(String giftCode) {
        NeoLog.s("checkGiftCode", "checkGiftCode","");
        if (NeoUtils.onCheck("checkGiftCode", act,false)){
            return;
        }
        if (!isLogin()) {
            NeoLog.w("checkGiftCode", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
             return;
        }
        // The GiftCodeManager singleton is created under its class lock and given the static
        // callback and the Activity. The code check then runs on a worker task, using the game
        // data captured at this moment.
        GiftCodeManager giftCodeManager;
        synchronized (GiftCodeManager.class) {
            if (GiftCodeManager.instance == null) {
                GiftCodeManager.instance = new GiftCodeManager();
            }
            giftCodeManager = GiftCodeManager.instance;
        }
        Activity activity = act;
        GameData data = gameData;
        giftCodeManager.callback = callBack;
        giftCodeManager.activity = activity;
        try {
            NeoLog.i("giftCodeHttp", "android giftCodeHttp########", "");
            ThreadUtil.runInSubThread(new GiftCodeTask(giftCodeManager, giftCode, data));
        } catch (Exception e) {
            NeoLog.e("giftCode", e.getLocalizedMessage(), "");
        }

    }


    /**
     * Login is required only when a specific server name is requested. Review mode forces type "2"
     * whatever the caller passed, and every successful result is tagged with isRecommend "0".
     */
    public synchronized void getServersList(String serverName, String utcIdentifier, String columns, String page, String pagesize, String type, ServersCallBack serversCallBack) {
        if (!TextUtils.isEmpty(serverName) && !isLogin()) {
            NeoLog.w("getServersList enterServer", "Not logged in yet, please log in first！！！","");
            return;
        }
        NeoLog.s("getServersList", "getServersList serverId:" + serverName + " utcIdentifier:" + utcIdentifier + " columns:" + columns + "  pageNum:" + page + " limit:" + pagesize + " type:" + type, "");
        ServersManager.getInstance().getServersList(act, serverName, utcIdentifier, columns, page, pagesize, getInstance().isReview() ? "2" : type, new ServersCallBack() {

            @Override
            public void onMyServersListSucess(String myServersJson) {
                NeoLog.i("onMyServersListSucess", "getServersList onMyServersListSucess", myServersJson);
                serversCallBack.onMyServersListSucess(myServersJson);

            }

            @Override
            public void onMyServersListFail(int myServersErrno, String myServersMsg) {
                NeoLog.i("onMyServersListFail", "getServersList onMyServersListFail", "");
                serversCallBack.onMyServersListFail(myServersErrno, myServersMsg);

            }

            @Override
            public void onServersListSuccess(String json) {

                NeoLog.i("getServersList", "getServersList onServersListSuccess", "");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.put("isRecommend", "0");
                    json = jsonObject.toString();
                    NeoLog.i("getServersList", "onServersListSuccess:", json);
                } catch (Exception e) {
                    NeoLog.e("getServersList", "onServersListSuccess:error", json);
                }
                serversCallBack.onServersListSuccess(json);
            }

            @Override
            public void onServersListFail(int err, String msg) {
                NeoLog.i("getServersList", "getServersList onServersListFail", "");
                serversCallBack.onServersListFail(err, msg);

            }

            @Override
            public void onConnectServerSucess() {
                NeoLog.i("onConnectServerSucess", "getServersList onConnectServerSucess", "");
                serversCallBack.onConnectServerSucess();

            }

            @Override
            public void onConnectServerFail(int connectErrno, String connectMsg) {
                NeoLog.i("onConnectServerFail", "getServersList onConnectServerFail", "");
                serversCallBack.onConnectServerFail(connectErrno, connectMsg);

            }
        });
    }

    /**
     * The text is normalized once, and the checkers run in list order on the index of each
     * returned Pair. Example: indexes 0, 0, 3 return true at the third checker. Indexes 0, -1
     * return false without consulting the rest. Any exception also yields false.
     */
    public boolean sensitiveCheck(String content) {
        ShieldFilter shieldFilter = ShieldFilter.getInstance();
        NeoLog.i("onCheck", "ShieldManger onCheck text:", content);
        String normalized = shieldFilter.normalizeWord(content, true);
        try {
            // 大于 0 命中敏感词，小于 0 停止检查
            for (int i = 0; i < shieldFilter.checkers.size(); i++) {
                int code = shieldFilter.checkers.get(i).createDownloader(normalized).index;
                if (code > 0) {
                    return true;
                }
                if (code < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            NeoLog.i("onCheck", "ShieldManger onCheck Exception:", e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Each filter receives the previous filter's output, and the chain stops after the first Pair
     * whose index is nonzero. The mask is then replaced, and the input-to-output pair is cached
     * only when the text changed. Unlike sensitiveCheck, the input is not normalized, and the
     * callback runs synchronously on the caller's thread.
     */
    public void sensitiveCheckCallBack(String content, SensitivecallBack sensitivecallBack) {
        ShieldFilter shieldFilter = ShieldFilter.getInstance();
        String result = content;
        for (int i = 0; i < shieldFilter.filters.size(); i++) {
            Pair filterResult = shieldFilter.filters.get(i).createDownloader(result);
            result = (String) filterResult.value;
            if (filterResult.index != 0) {
                break;
            }
        }
        String replaced = result.replace(shieldFilter.mask, shieldFilter.replacement);
        if (!content.equals(replaced)) {
            shieldFilter.wordCache.put(content, replaced);
        }
        sensitivecallBack.onSuccess(replaced);
    }

    /**
     * Same filtering, replacement and caching as sensitiveCheckCallBack, but the result is
     * returned directly.
     */
    public String sensitiveCheckSync(String content) {
        ShieldFilter shieldFilter = ShieldFilter.getInstance();
        String result = content;
        for (int i = 0; i < shieldFilter.filters.size(); i++) {
            Pair filterResult = shieldFilter.filters.get(i).createDownloader(result);
            result = (String) filterResult.value;
            if (filterResult.index != 0) {
                break;
            }
        }
        String replaced = result.replace(shieldFilter.mask, shieldFilter.replacement);
        if (!content.equals(replaced)) {
            shieldFilter.wordCache.put(content, replaced);
        }
        return replaced;
    }

    /**
     * Whitespace and Unicode punctuation are stripped first. Only characters that are neither
     * letters nor digits are counted, and those outside isChinese's blocks count as messy.
     * Example: five such characters, three outside the blocks, give 0.6 and return true. With none
     * left, 0/0 is NaN and the comparison returns false.
     */
    public boolean isMessyCode(String content) {
        char[] chars = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(content).replaceAll("").replaceAll("\\p{P}", "").trim()
                .toCharArray();
        float messyCount = 0.0F;
        float symbolCount = 0.0F;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (!Character.isLetterOrDigit(c)) {
                if (!isChinese(c)) {
                    messyCount += 1.0F;
                }
                symbolCount += 1.0F;
            }
        }
        return messyCount / symbolCount > 0.4;
    }

    /**
     * Covers the CJK ideograph blocks plus the general punctuation, CJK symbol and half/full-width
     * blocks. Ideographs already pass isLetterOrDigit, so in isMessyCode this only decides whether
     * leftover symbols count as messy.
     */
    private boolean isChinese(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public void getTranslation(String stringRes, String stringId, TranslationCallBack translationCallBack) {
        NeoLog.s("getTranslation", "getTranslation："+stringRes,"");
        NeoUtils.getTranslation(act, stringRes, stringId, translationCallBack);
    }

    public void getTime(final InfoCallBack infoCallBack) {
        NeoLog.i("getTime", "getTime：","");
        NeoUtils.getTimestamp(false, infoCallBack);
    }

    public void getClientIp(final InfoCallBack infoCallBack) {
        NeoLog.s("getClientIp","getClientIp：","");
        NeoUtils.getClientIp(infoCallBack);
    }

    public String getSystemName() {
        NeoLog.s("getSystemName", "getSystemName：","");
        return NeoUtils.getOS();
    }


    /**
     * Only opId "2106" is supported. The guard runs last here, after the login and game-data
     * checks.
     */
    public void goodsNotify(Map<String, String> extInfo) {
        NeoLog.s("goodsNotify", "goodsNotify","");
        if (!NeoData.getInstance().getOpId().equals("2106")) {
            NeoLog.i("goodsNotify", "goodsNotify  is not supported!","");
            return;
        }
        if (!isLogin()) {
            NeoLog.w("goodsNotify", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }
        if (NeoUtils.onCheck("goodsNotify", act,false)) {
            return;
        }
        PayManager.getInstance().goodsNotify(act, extInfo, gameData, callBack);
    }

    /**
     * Uses the Activity passed in, not the stored one.
     */
    public String getDeviceId(Activity act) {
        NeoLog.s("getDeviceId", "getDeviceId","");
        return NeoUtils.getDEVICE_ID(act);
    }
    public String getDeviceName() {
        NeoLog.s("getDeviceName", "getDeviceName","");
        return NeoUtils.getDeviceName();
    }


    /**
     * After the guards, the common request must succeed before any payment starts. On failure,
     * onPayFail is posted to the UI thread when a callback exists, and a type 7 log is saved. On
     * success, review mode goes straight to PayManager.getOrderId. The PayDialog opens only when
     * defaultPay, paymentwall and isTransfer("pay") all hold; every other case also uses
     * getOrderId.
     */
    public synchronized void pay(Map<String, String> extrasParams) {
        NeoLog.s("pay", "pay","");
        if (NeoUtils.onCheck("pay", act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("pay", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }
        NeoLog.i("pay", "pay google："+SdkInitializer.getInstance().defaultPay+" , PayMent:"+SdkInitializer.getInstance().paymentwall ,"");
        CommonManager.getInstance().callCommon(act, gameData, new CommonManager.CommonCallBack() {
            @Override
            public void onError(final int successCode, final String errorMsg) {
                NeoLog.i("pay", "callCommon onError code:"+successCode+" , error:"+errorMsg,"");

                ThreadUtil.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCallBack() != null) {
                            getCallBack().onPayFail(successCode + "", errorMsg);
                        }
                    }
                });
                Collections.getInstance().saveLog(act, 7, "2", "", "pay callCommon error code:" + successCode + " , error:" + errorMsg, "");
            }
            @Override
            public void onSuccess(String stringCode) {
                NeoUtils.logOnClick("dc_neo_sdk_pay_click", 0);
                if (SdkInitializer.getInstance().isReview2()) {
                    PayManager.getInstance().getOrderId(act, extrasParams, gameData, callBack);
                }else {
                        if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwall) {
                          if (NeoUtils.isTransfer("pay")) {
                              PayDialog payDialog = PayDialog.getInstance();
                              Activity activity = act;
                              Map<String, String> params = extrasParams;
                              InitCallBack back = NeoManager.callBack;
                              payDialog.activity = activity;
                              NeoLog.e("showPayView", "NeoPayView pay:", "");
                              try {
                                  Dialog dialog = payDialog.dialog;
                                  if (dialog != null && dialog.isShowing()) {
                                      NeoLog.e("showPayView", "NeoPayView Not closed, no operation！", "");
                                  } else {
                                      // A new non-cancelable Dialog replaces any closed one. The
                                      // progress dialog is closed after the content is filled and
                                      // before the dialog is shown.
                                      payDialog.dialog = new Dialog(payDialog.activity);
                                      payDialog.dialog.requestWindowFeature(1);
                                      payDialog.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                      payDialog.dialog.setCancelable(false);
                                      payDialog.dialog.setOnKeyListener(new app.pay.dialog.BackKeyListener(payDialog));
                                      payDialog.show(payDialog.dialog, params, back);
                                      ProgressUtil.getInstance().closeProgressDialog();
                                      payDialog.dialog.show();
                                  }
                              } catch (Exception e) {
                                  NeoLog.e("showPayView", "NeoPayView pay Exception:", e.getLocalizedMessage());
                              }
                          } else {
                              PayManager.getInstance().getOrderId(act, extrasParams, gameData, callBack);                           }
                        } else {
                        PayManager.getInstance().getOrderId(act, extrasParams, gameData, callBack);
                    }
                }
            }
        });
    }

    public InitCallBack getCallBack() {
        return callBack;
    }

    public void setEventData(Map<String, Object> datas) {
        eventData = datas;
    }

    public Map<String, Object> getEventData() {
        return eventData;
    }

    /**
     * Public, and setEventData stores the given map reference itself, so changes the caller makes
     * later remain visible here.
     */
    public Map<String, Object> eventData = new HashMap<>();


         /**
          * Stops PollingService through an explicit intent built from the stored Activity, which
          * must be set.
          */
         public void closeService() {
        Intent intent = new Intent(act, PollingService.class);
         intent.setAction("com.fenlevo.neosdk.base.push.PollingService");
        act.stopService(intent);
    }

    /**
     * type 1 schedules DailyPushTask, type 2 WeeklyPushTask, and any other value OncePushTask. The
     * lock on pushNotifier covers only the queuing; the tasks themselves run later on worker
     * threads.
     */
    public synchronized void savePushData(int minute, String channel_id, String channel_name,
                                          long time, int channel_type, final int type, String imageUrl) {
        NeoLog.s("savePushData", "savePushData end:"+type,"");
        PushNotifier pushNotifier = PushNotifier.getInstance();
        synchronized (pushNotifier) {
            NeoLog.d("savePushData"
                    , "msg=" + channel_name +
                            " time:=" + time, "");
            if (type == 1) {
                ThreadUtil.runInSubThread(new DailyPushTask(pushNotifier, channel_type, time, imageUrl, minute, channel_id, channel_name, type));
            } else if (type == 2) {
                ThreadUtil.runInSubThread(new WeeklyPushTask(pushNotifier, channel_type, time, imageUrl, minute, channel_id, channel_name, type));
            } else {
                ThreadUtil.runInSubThread(new OncePushTask(pushNotifier, channel_type, time, imageUrl, minute, channel_id, channel_name, type));
            }
            NeoLog.i("savePushData","savePushData end:",String.valueOf(type));
        }
}


    /**
     * Starts PollingService with the same explicit intent as closeService. Failures, such as a
     * missing Activity, are logged.
     */
    public synchronized void startService() {
        try {
            Intent intent = new Intent(act, PollingService.class);
            intent.setAction("com.fenlevo.neosdk.base.push.PollingService");
            act.startService(intent);
        }catch (Exception e){
            NeoLog.e("startService","startService Exception:",e.getLocalizedMessage());
        }

    }

    // 个人中心
    public synchronized void userCenter() {
        NeoLog.s("userCenter", "userCenter","");
        if (NeoUtils.onCheck("userCenter",act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("openSupport", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }
        // CallbackHolder must hold the static callback before the dialog shows, so user-center
        // actions can report back.
        if (NeoUtils.isTransfer("userCenter")) {
            if (CallbackHolder.instance == null) {
                CallbackHolder.instance = new CallbackHolder();
            }
            CallbackHolder callbackHolder = CallbackHolder.instance;
            Activity activity = act;
            callbackHolder.initCallBack = callBack;
            try {
                UserCenterDialog.getInstance().show(activity);
            } catch (Exception e) {
                NeoLog.e("userCenter", "Exception:", e.getLocalizedMessage());
            }
        }
    }

    public synchronized void upgrade() {
        NeoLog.s("upgrade", "upgrade", "");
        if (NeoUtils.onCheck("upgrade", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("upgrade", "Not logged in yet, please log in first！！！", "");
            return;
        }
        if (checkGameData()) {
            return;
        }
        NeoUtils.logOnClick("dc_neo_sdk_upgrade_click", 0);
        if (NeoUtils.isTransfer("upgrade")) {
            if (UpgradeNotifier.instance == null) {
                UpgradeNotifier.instance = new UpgradeNotifier();
            }
            UpgradeNotifier callbackHolder = UpgradeNotifier.instance;
            Activity activity = act;
            callbackHolder.initCallBack = callBack;
            try {
                // The dialog opens only when the saved "isUpgrade" value is "0". A missing key
                // throws here and is logged.
                if (SaveUserInfo.getInstance().getUserInfo(activity).get("isUpgrade").toString().equals("0")) {
                    NeoUtils.logOnClick("dc_neo_sdk_upgrade_call", 0);
                    UpgradeDialog.getInstance().show(activity);
                } else {
                    NeoLog.e("upgrade", "User has been upgraded！", "");
                }
            } catch (Exception e) {
                NeoLog.e("upgrade", "Exception:", e.getLocalizedMessage());
            }
        }
    }

    // 打开客服
    public synchronized void openSupport(){
        NeoLog.s("openSupport", "openSupport","");
        if (NeoUtils.onCheck("openSupport", act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("openSupport", "Not logged in yet, please log in first！！！","");
            return;
        }
        if (checkGameData()) {
            return;
        }
        // In platform mode, NeoPlatform handles support only when platJson has "support" set to
        // "true"; any other value uses LoginManager. A missing key is logged and nothing opens.
        if (isOpenPlatform) {
            try {
                if (getPlatJson().getString("support").equals("true")) {
                    NeoPlatform.getInstance().openSupport();
                } else {
                    LoginManager.getInstance().openSupport(act,gameData);
                }
            } catch (JSONException e) {
                NeoLog.e("openSupport","JSONException:",e.getLocalizedMessage());
            }
        } else {
            LoginManager.getInstance().openSupport(act,gameData);
        }
    }

    public boolean openFBUrl(String FBLink) {
        NeoLog.s("openFBUrl", "openFBUrl","");
        // When NeoData.isVNCoi() is true, the argument is ignored and a fixed page is opened.
        if (NeoData.getInstance().isVNCoi()) {
            return NeoUtils.openFB(act, "https://www.facebook.com/examplegamevn");
        }
        return NeoUtils.openFB(act, FBLink);
    }

    public void openMarket() {
        NeoLog.s("openMarket", "","");
        NeoUtils.openMarket(act);
    }

    public void copyString(String s){
        NeoLog.s("copyString", "copyString","");
        NeoUtils.copyString(act,s);
    }

    // 该接口无法截断。
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NeoLog.s("onActivityResult", "onActivityResult","");
        // The platform, when on, and LoginManager always get the result. The Facebook
        // CallbackManager gets it only after a Facebook share has created one, which completes
        // that share's callback.
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        if (FacebookShareHandler.instance != null && FacebookShareHandler.instance.callbackManager != null) {
            FacebookShareHandler.instance.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onConfigurationChanged(application, newConfig);
        }
    }


    /**
     * Resumes either the platform or, for transferred pay, PayManager. Any progress dialog is then
     * closed after 2000 ms. The no-argument Handler binds to the calling thread's looper, so this
     * must be called on a looper thread such as the main thread.
     */
    public void onResume() {
        NeoLog.s("onResume", "onResume","");
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onResume();
        } else {
            if (NeoUtils.isTransfer("pay")) {
                PayManager.getInstance().onResume();
            }
        }

        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                ProgressUtil.getInstance().closeProgressDialog();
            }
        }, 2000);
    }

    public void onPause() {
        NeoLog.s("onPause", "onPause","");
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onPause();
        }
    }

    /**
     * Tears down the platform or PayManager. It unregisters the Wi-Fi receiver only when the
     * stored Activity's Application is a NeoApplication, then clears LogFileReader's static
     * context.
     */
    public void onDestroy() {
        NeoLog.s("onDestroy", "onDestroy","");
        if (isOpenPlatform) {
            NeoPlatform.getInstance().onDestroy();
        } else {
            PayManager.getInstance().onDestory();
        }

        if (getContext() != null && getContext().getApplication() instanceof NeoApplication) {
            ((NeoApplication) getContext().getApplication()).unregisterWifiReceiver();
        }
        if (LogFileReader.appContext != null) {
            LogFileReader.appContext = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void getNoticeData(NoticeCallBack noticeCallBack) {
        if (NeoUtils.onCheck("getNoticeData", act,false)) {
            return;
        }
        SdkInitializer.getInstance().getNoticeData(noticeCallBack);
    }

    public synchronized void  getProductList(){
        NeoLog.s("getProductList", "getProductList","");
        if (NeoUtils.onCheck("getProductList",act,false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("getProductList", "Not logged in yet, please log in first！！！","");
            return;
        }
        // Because both branches with paymentwall true use PayMPay, paymentwall alone picks
        // PayMPay; PayManager is used only when it is false.
        if (SdkInitializer.getInstance().defaultPay && SdkInitializer.getInstance().paymentwall) {
            PayMPay.getInstance().getProductList(act, callBack);
        }else  {
            if (SdkInitializer.getInstance().paymentwall) {
                PayMPay.getInstance().getProductList(act, callBack);
            }else {
                PayManager.getInstance().getProductList(callBack);
            }
        }
    }

    public void   getGoodsList(GoodsListCallBack  goodsListCallBack) {
        NeoLog.s("getGoodsList", "getGoodsList","");
         // Only opId "2106" fetches goods; every other opId just logs.
         if (NeoData.getInstance().getOpId().equals("2106")) {
            PayManager.getInstance().getGoodsList(goodsListCallBack);
        }else {
             NeoLog.i("getGoodsList", "Google pre-registration is not supported!","");
         }
     }

    public void getBindInfo(String type, IBind bind) {
        NeoLog.s("getBindInfo", "getBindInfo", "");
        if (NeoUtils.onCheck("getBindInfo", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("getBindInfo", "Not logged in yet, please log in first！！！", "");
            return;
        }
        // Two independent worker tasks start: BindSuccessRequest reports to the caller's IBind,
        // and CodeInfoRequest runs through PageNavigator. Nothing orders their completion.
        BindManager bindManager = BindManager.getInstance();
        Activity activity = act;
        ThreadUtil.runInSubThread(new BindSuccessRequest(bindManager, type, bind, activity));
        PageNavigator bindStateManager = PageNavigator.getInstance();
        ThreadUtil.runInSubThread(new CodeInfoRequest(bindStateManager, activity));
    }

    public void getVIPLevel(VIPLevelCallBack vipLevelCallBack) {
        NeoLog.s("getVIPLevel", "getVIPLevel", "");
        if (NeoUtils.onCheck("getVIPLevel", act, false)) {
            return;
        }
        if (!isLogin()) {
            NeoLog.w("getVIPLevel", "Not logged in yet, please log in first！！！", "");
            return;
        }
        // There is no checkGameData here, so gameData may be null when passed on.
        VipLevelChecker.getInstance().checkVipLevel(act, gameData, vipLevelCallBack);
    }

    public boolean isDarkMode(Context context) {
        return NeoUtils.getDarkMode(context);
    }

    public synchronized void shareForThirdParty(int shareType, String path, String hashtag, NeoShareCallBack shareCallBack) {
        if (NeoUtils.onCheck("shareForThirdParty", act, false)) {
            return;
        }
        // The callback is registered before dispatch, so every share type reports through
        // ImageShareHelper. A shareType other than 1 to 4 does nothing more.
        ImageShareHelper.getInstance().setShareCallBack(shareCallBack);
        NeoLog.i("shareForThirdParty", "shareType：" + shareType, "");
        // 1 Facebook 图片，2 Twitter，3 Instagram，4 Facebook 链接
        if (shareType == 1) {
            ImageShareHelper shareManager = ImageShareHelper.getInstance();
            NeoLog.s("shareForFaceBook", "path:", path);
            FacebookShareHandler shareHandler;
            synchronized (FacebookShareHandler.class) {
                if (FacebookShareHandler.instance == null) {
                    FacebookShareHandler.instance = new FacebookShareHandler();
                }
                shareHandler = FacebookShareHandler.instance;
            }
            // The first decode reads only the image bounds. The second decodes at full size,
            // because inSampleSize is 1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            shareHandler.callback = shareManager.shareCallBack;
            // A new CallbackManager is created for every share; onActivityResult forwards results
            // to it.
            shareHandler.callbackManager = CallbackManager.Factory.create();
            shareHandler.shareDialog = new ShareDialog(getInstance().getContext());
            shareHandler.shareDialog.registerCallback(shareHandler.callbackManager, shareHandler.facebookCallback);
            shareHandler.enabled = ShareDialog.canShow(SharePhotoContent.class);
            NeoLog.i("sharePhoto", " sharePhoto canshow: " + shareHandler.enabled, "");
            SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
            ArrayList<SharePhoto> list = new ArrayList<>();
            list.add(photo);
            SharePhotoContent content = TextUtils.isEmpty(hashtag) ? new SharePhotoContent.Builder().setPhotos(list).build()
                    : new SharePhotoContent.Builder()
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()).setPhotos(list).build();
            // When the photo dialog cannot show, onError is called synchronously with a fixed
            // message.
            if (shareHandler.enabled) {
                shareHandler.shareDialog.show(content);
            } else {
                NeoLog.e("sharePhoto", "###############no canPresentShareDialog", "");
                if (!shareHandler.enabled) {
                    ImageShareHelper.getInstance().shareCallBack.onError("facebook share not can show!");
                }
            }
        } else if (shareType == 2) {
            ImageShareHelper shareManager = ImageShareHelper.getInstance();
            Activity activity = act;
            try {
                NeoLog.i("shareForTwitter", "imagePath:", path);
                // The image is handed to the com.twitter.android package. Errors are logged and
                // toasted, and ShareSuccessTask is then posted to the UI thread.
                shareManager.shareImage(activity, "image/*", path, "com.twitter.android");
            } catch (Exception e) {
                NeoLog.e("shareForTwitter", "exception", e.getLocalizedMessage());
                ToastHelper.toast(activity, e.getLocalizedMessage());
            }
            activity.runOnUiThread(new ShareSuccessTask(shareManager));
        } else if (shareType == 3) {
            ImageShareHelper shareManager = ImageShareHelper.getInstance();
            Activity activity = act;
            try {
                NeoLog.i("shareForIns", "Share For Ins", path);
                // The same flow goes to the com.instagram.android package, with ShareCompleteTask
                // posted afterwards.
                shareManager.shareImage(activity, "image/*", path, "com.instagram.android");
            } catch (Exception e) {
                NeoLog.e("shareForIns", "shareForIns  exception", e.getLocalizedMessage());
                ToastHelper.toast(activity, e.getLocalizedMessage());
            }
            activity.runOnUiThread(new ShareCompleteTask(shareManager));
        } else if (shareType == 4) {
            ImageShareHelper shareManager = ImageShareHelper.getInstance();
            NeoLog.s("shareForFBLink", "path:", path);
            FacebookShareHandler shareHandler;
            synchronized (FacebookShareHandler.class) {
                if (FacebookShareHandler.instance == null) {
                    FacebookShareHandler.instance = new FacebookShareHandler();
                }
                shareHandler = FacebookShareHandler.instance;
            }
            shareHandler.callback = shareManager.shareCallBack;
            shareHandler.callbackManager = CallbackManager.Factory.create();
            shareHandler.shareDialog = new ShareDialog(getInstance().getContext());
            shareHandler.shareDialog.registerCallback(shareHandler.callbackManager, shareHandler.facebookCallback);
            shareHandler.enabled = ShareDialog.canShow(ShareLinkContent.class);
            NeoLog.i("shareLinkContent", " shareLinkContent canshow: " + shareHandler.enabled, "");
            // For link shares, path is parsed as the content URL. An optional hashtag is attached
            // the same way as for photos.
            ShareLinkContent content = TextUtils.isEmpty(hashtag)
                    ? new ShareLinkContent.Builder().setContentUrl(Uri.parse(path)).build()
                    : new ShareLinkContent.Builder().setContentUrl(Uri.parse(path))
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()).build();
            if (shareHandler.enabled) {
                shareHandler.shareDialog.show(content);
            } else {
                NeoLog.s("shareLinkContent", "###############no canPresentShareDialog", "");
                // When the link dialog cannot show, FacebookUnavailableTask is posted to the UI
                // thread, but only if a callback was registered.
                if (!shareHandler.enabled && shareHandler.callback != null) {
                    getInstance().getContext().runOnUiThread(new FacebookUnavailableTask(shareHandler));
                }
            }
        }
    }


}
