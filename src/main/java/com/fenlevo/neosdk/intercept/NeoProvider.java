/*
 * Gathers static and instance entry points that forward to SDK singletons: login state,
 * initializer flags, payment product queries, signature values, shared-preference access, file
 * upload and zipping. It also decides whether a report label is blocked, from the switch and the
 * blacklist held by UdpKeyManager, and it loads saved keys when that list is still null.
 * loadUdpKey starts a background key load when none has been loaded yet. The UdpInterface used for
 * reporting is swapped here by writing UdpUtil's static field. Several getters read the Activity
 * that NeoManager holds at call time.
 */
package com.fenlevo.neosdk.intercept;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.contract.udp.UdpInterface;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.data.GameData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.pay.PayMPay;
import com.fenlevo.neosdk.module.pay.PayManager;

import app.core.util.feature.logging.UdpKeyLoadTask;
import app.core.util.feature.logging.UdpKeyManager;
import gameinfo.case_.try_.SdkInitializer;
import app.core.util.for_.AppHelper;
import app.core.util.for_.class_.HttpUploader;
import app.prefs.PrefsUtil;
import app.shield.download.ShieldHolder;
import app.shield.download.SignatureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 用于提供外部接口，自由调用
 */

public class NeoProvider {

    private static NeoProvider neoProvider;

    private NeoProvider() {
    }

    /**
     * Creates the instance on the first call and returns the same object on later calls.
     */
    public static NeoProvider getInstance() {
        if (neoProvider == null) {
            neoProvider = new NeoProvider();
        }
        return neoProvider;
    }

    /**
     * 获得系统开关
     *
     * @return true 打开
     */
    public boolean getUdpSwitch() {
        return NeoPreferencesUtils.getUdpSwitch();
    }

    /**
     * 返回当前产品预渠道
     *
     * @return
     */
    public boolean isOpengoogle() {
        // Returns the flag exactly as stored on the SdkInitializer singleton; nothing is computed
        // here.
        return SdkInitializer.getInstance().defaultPay;
    }

    /**
     * 返回当前产品预渠道
     *
     * @return paymentwall
     */
    public String getPaymentWall() {
        return SdkInitializer.getInstance().paymentwallBuff;
    }

    /**
     * 获取当前登录状态
     *
     * @return true 已经登录
     */
    public  boolean isLogin() {
        return LoginManager.getInstance().isLogin();
    }

    /**
     * Reports whether the system accessibility manager is enabled, using the NeoManager context.
     * Any exception, such as one from a null context, is logged and yields false.
     */
    public  static boolean isAccessibility() {
        boolean isOpen = false;
        try {
            NeoLog.i("isAccessibility?:");
            AccessibilityManager manager = (AccessibilityManager) NeoManager.getInstance().getContext()
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (manager != null && manager.isEnabled()) {
                NeoLog.i("isAccessibility:true");
                isOpen = true;
            } else {
                NeoLog.i("isAccessibility:false");
            }
        } catch (Exception e) {
            NeoLog.i("isAccessibility Exception:" + e.getLocalizedMessage());
        }

        return isOpen;
    }

    /**
     * 判断该类型数据，是否本地屏蔽收集
     *
     * @param label
     * @return true 需要屏蔽收集
     *
     */
    public  static boolean isBlack(String label) {
        // Outcome by case: switch off gives true; a list containing "all" gives true; otherwise
        // the label's membership in the list decides. Example: with the switch on and blackList
        // [login, pay], label "pay" gives true and label "chat" gives false.
        UdpKeyManager manager = UdpKeyManager.getInstance();
        // 开关关闭或包含 all 时全部屏蔽
        if (NeoPreferencesUtils.getUdpSwitch()) {
            // A loaded list is used as is; the saved keys are parsed only while the list is still
            // null.
            ArrayList<String> udpKeys = manager.blackList;
            if (udpKeys != null) {
                if (!udpKeys.contains("all")) {
                    return manager.blackList.contains(label);
                }
            } else {
                // Keys were not loaded yet, so the saved keys are parsed first. If parsing still
                // leaves blackList null, the method returns true.
                manager.applyConfig(NeoPreferencesUtils.getSaveUdpKeys());
                ArrayList<String> loadedKeys = manager.blackList;
                if (loadedKeys != null) {
                    return loadedKeys.contains(label);
                }
                if (loadedKeys != null) {
                    return false;
                }
            }
        }

        // Reached when the switch is off, when the list holds "all", or when the list is still
        // null after parsing.
        return true;
    }

    /**
     * Makes sure a ShieldHolder instance exists, then returns false whatever that instance holds.
     */
    public  static  boolean isGameKiller(){
        if (ShieldHolder.instance == null) {
            ShieldHolder.instance = new ShieldHolder();
        }
        return false;
    }

    /**
     * Wraps the path in a File and hands it to the same S3 upload as the overload below, passing
     * udpCatch through unchanged.
     */
    public  static  void postFile(final String filePath,boolean udpCatch)

    {
        HttpUploader.postFileToS3(new File(filePath),udpCatch);
    }

    public  static  void postFile(final File file, boolean udpCatch)

    {
        HttpUploader.postFileToS3(file,udpCatch);
    }


    /**
     * Parses the saved keys into UdpKeyManager whether or not keys are already loaded, unlike
     * isBlack, which parses only while the list is null.
     */
    public  static void udpLoadCache(){
        UdpKeyManager manager = UdpKeyManager.getInstance();
        manager.applyConfig(NeoPreferencesUtils.getSaveUdpKeys());
    }

    /**
     * Returns the static flag as UdpKeyManager last set it; before any config is applied, it holds
     * that field's initial value.
     */
    public  static  boolean enableSdkUpload()

    {
            return   UdpKeyManager.sdkLogEnabled;
    }
  
    /**
     * Same pattern as enableSdkUpload, for the game-log flag.
     */
    public  static  boolean enableGameLogUpload()

    {
        return   UdpKeyManager.gameLogEnabled;
    }

    /**
     * Delegates to AppHelper and returns the File it produces.
     */
    public static File zipFile(final String folderPath,final String targetFolder,final String fileName) {
       return AppHelper.zipFile(folderPath,targetFolder,fileName);
    }


    /**
     * reload udp key
     */
    public static void loadUdpKey() {
        UdpKeyManager manager = UdpKeyManager.getInstance();
        // The assignment inside the condition stores the current context on the manager. No task
        // starts once a reply has been loaded or while the context is null.
        if (!manager.loaded && (manager.activity = NeoManager.getInstance().getContext()) != null) {
            NeoLog.i("loadUdpKey", "android loadUdpKey########", "");
            // The load runs off the calling thread. The task receives the manager, which now
            // carries the context stored by the condition above.
            ThreadUtil.runInSubThread(new UdpKeyLoadTask(manager));
        }
    }


    public  static  void setNeoUdpInterface(UdpInterface neoUdpInterface_){

        // Every later read of UdpUtil.udpInterface, from any caller, sees this object.
        UdpUtil.udpInterface = neoUdpInterface_;

    }

    /**
     * 获得当前的时间戳
     *
     * @return long
     */
    public long getTimestap() {
        return NeoUtils.getTimestamp();
    }

    /**
     * 获得当前 activity
     *
     * @return activity
     */
    public Activity getActivity() {
        return NeoManager.getInstance().getContext();
    }

    /**
     * 获得当前 GameData 数据，登录上报后设置的数据
     *
     * @return
     */
    public GameData getGameData() {
        return NeoManager.getInstance().getGameData();
    }

    /**
     * 获得当前用户 Account 信息（深度处理，接口登录返回的数据）
     *
     * @return
     */
    public String getAccount() {
        return SaveUserInfo.getInstance().getAccount(false);
    }

    /**
     * 获得当前 gv 信息
     *
     * @return
     */
    public String getGv() {
        return SdkInitializer.getInstance().version;
    }

    /**
     * 获得当前 keyHash 信息
     * @param context
     * @return
     */
    public String getKeyHash(Activity context) {
        return SignatureUtil.getHashValue(context);
    }

    /**
     * 获得当前 signMD5 信息
     *
     * @param context
     * @return
     */
    public String getSignMD5(Activity context) {
        return SignatureUtil.getMd5Value(context);
    }

    /**
     * 设置工具类 SharedPreference 对象值
     *
     * @param context  Activity
     * @param fileName data file name
     * @param key      key
     * @param value    Object
     */
    public static void savePreferences(Context context, String fileName, String key, String value) {
        // Stores the value as a string under the key in the named preferences file, through
        // PrefsUtil.
        PrefsUtil.saveString(context, fileName, key, value);
    }

    /**
     * 获得工具类 SharedPreference 对象值
     *
     * @param context  Activity
     * @param fileName data file name
     * @return Map<String, ?>
     */
   public  static Map<String, ?> getAll(Context context, String fileName) {
        Map<String, ?> all;
        // Takes the same PrefsUtil.class monitor that Collections takes before reading its
        // "log_save" preferences, so these reads do not overlap with those.
        synchronized (PrefsUtil.class) {
            // getAll returns every entry of the private preferences file; a file that does not
            // exist yet gives an empty map.
            all = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getAll();
        }
        return all;
    }

    /**
     * 获得工具类 SharedPreference 对象值
     *
     * @param context
     * @return Context
     */
    public static Context provideContext() {
        // Returns ContextUtil's static context field as it stands at call time.
        return ContextUtil.context;
    }



    /**
     * 检查 GameData 的相关数据是否正常上报与设置
     *
     * @return true 数据有问题 false 数据正常
     */
    public boolean checkGameData(Activity activity) {
        GameData gameData = NeoManager.getInstance().getGameData();
        // A null GameData, an empty server id or an empty role id each show the same toast with
        // code 1902009, then log which check failed first. Example: serverId "" with roleId set
        // logs the serverId message and returns true.
        if (gameData == null || TextUtils.isEmpty(gameData.getServerId()) || TextUtils.isEmpty(gameData.getRoleId())) {
            ToastHelper.toast(activity,
                    "Code:1902009\n" + NeoLanguageData.getInstance().getString("Neo_no_gameData"));
            if (gameData == null) {
                NeoLog.e("checkGameData", "GameData The data is not set, please set gameData first", "");
                return true;
            } else if (TextUtils.isEmpty(gameData.getServerId())) {
                NeoLog.e("checkGameData", "serverId The data is not set, please set serverId first", "");
                return true;
            } else if (TextUtils.isEmpty(gameData.getRoleId())) {
                NeoLog.e("checkGameData", "roleId The data is not set, please set roleId first", "");
                return true;
            } else {
                NeoLog.e("checkGameData", "GameData The data is not set, please set first", "");
                return true;
            }
        }
        // Both ids are non-empty here, so no toast is shown.
        return false;
    }

    /**
     * 获得支付渠道商品列表信息
     *
     * @param skuSet      productId list
     * @param isUsePublic true:公共门户
     *                    <p>
     *                    false：paymentwall
     */
    public static void getSku(ArrayList<String> skuSet, boolean isUsePublic, Activity activity, InitCallBack callBack) {
        // The true branch asks PayManager for details of skuSet, and no result is returned here.
        // The false branch loads the product list through PayMPay and reports it to callBack.
        // skuSet is not used on the false branch, and activity and callBack are not used on the
        // true branch.
        if (isUsePublic) {
            PayManager.getInstance().getSkuDetail(skuSet);
        } else {
            PayMPay.getInstance().getProductList(activity, callBack);
        }
    }

    /**
     * 是否为预渠道开启
     *
     * @return true: 支付开放
     */
    public boolean isRechargeOpen() {
        return SdkInitializer.getInstance().rechargeOpen;
    }

    /**
     * 获得图片的 lsb 信息
     *
     * @param bitmap 图片
     * @return lsb info
     */
    public String getLsbData(Bitmap bitmap) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Counts the bits taken so far; extraction stops at 128.
            int letterIndex = 0;

            // Scans row by row, left to right, taking the lowest bit of red, then green, then blue
            // of each pixel. Example: 128 bits fill 42 pixels (126 bits) plus the red and green
            // bits of the 43rd pixel, so on a 10-pixel-wide bitmap the scan ends in row 4 at
            // column 2.
            outerFor:
            for (int h = 0; h < bitmap.getHeight(); h++) {
                for (int w = 0; w < bitmap.getWidth(); w++) {
                    // Checked before reading a pixel, so the loops exit as soon as 128 bits are
                    // collected, even in the middle of a row.
                    if (letterIndex == 128) {
                        break outerFor;
                    }
                    int pixColor = bitmap.getPixel(w, h);
                    // getPixel returns ARGB packed into an int. Shifting by 16 or 8 and masking
                    // with 0xff isolates red and green, and the mask alone gives blue.
                    int pixR = 0xff & (pixColor >> 16);
                    int pixG = 0xff & (pixColor >> 8);
                    int pixB = 0xff & pixColor;
                    // Each guard lets the count stop partway through a pixel, as on the 43rd pixel
                    // in the example above.
                    if (letterIndex < 128) {
                        stringBuilder.append(pixR & 1);
                        letterIndex++;
                    }

                    if (letterIndex < 128) {
                        stringBuilder.append(pixG & 1);
                        letterIndex++;
                    }
                    if (letterIndex < 128) {
                        stringBuilder.append(pixB & 1);
                        letterIndex++;
                    }
                }
            }
            // A bitmap with fewer than 43 pixels yields fewer than 128 bits;
            // AppHelper.decodeBinary decides what such a string becomes.
            return AppHelper.decodeBinary(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from a null bitmap, gives an empty string.
            return "";
        }
    }

    public static String getSignM() {
        // Returns an empty string without reading any signature.
        return "";
    }

}
