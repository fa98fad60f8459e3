/*
 * Static helpers for an SDK layer. They resolve files from external storage with bundled assets as
 * a fallback, check passwords and input, read device and hardware figures, keep a
 * server-synchronized clock, and wrap request payloads with AES and RSA. They also assemble
 * analytics events for OpenAdSdk. Static fields hold the shared state: startTime and timestamp
 * anchor server seconds to SystemClock.elapsedRealtime, advertisingId caches the device id that
 * every event carries, ip and IPtype cache the client address, and firstTime, fun and
 * methodTimeMap drive click throttling in onCheck. Signed requests follow one order: get a synced
 * timestamp, build JSON, AES-encrypt it with the configured secret and iv, RSA-encrypt iv plus
 * secret with the public key, then post both. Network work runs through ThreadUtil sub threads and
 * reports back on the UI thread.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.DigitsKeyListener;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.base.other.AdvertisingIdClient;
import com.fenlevo.neosdk.base.sharePreferences.NeoPreferencesUtils;
import com.fenlevo.neosdk.callback.InfoCallBack;
import com.fenlevo.neosdk.callback.LVCallback;
import com.fenlevo.neosdk.callback.TranslationCallBack;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpInterface;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.openadsdk.OpenAdSdk;

import app.login.dialog.LoginFormView;
import app.login.dialog.LoginDialog2;
import app.hotfix.HotFixManager;
import gameinfo.case_.try_.SdkInitializer;
import app.shield.download.SignatureUtil;
import app.shield.download.PingTask;
import app.shield.download.Placeholder;
import app.shield.download.ProgressListener;
import app.server.http.ServersManagerRef;
import app.server.http.ServersManager;
import app.core.util.for_.AppHelper;
import app.core.util.for_.RendererDetector;
import app.core.util.for_.class_.HttpUploader;
import app.prefs.PrefsUtil;
import app.theme.ThemeColors;
import app.theme.ColorPalette;
import app.state.AppState;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class NeoUtils {
    public static Placeholder net;
    /**
     * Server seconds minus elapsedRealtime seconds at the last successful sync. For example,
     * server 5000 at elapsed 200 gives 4800, so at elapsed 260 the synced time is 5060. Zero until
     * a sync succeeds.
     */
    private static Long startTime = Long.valueOf(0L);
    /**
     * Last server time value in seconds. Zero means no sync has succeeded yet, and getTimes and
     * getTimestamp(boolean, InfoCallBack) test for that.
     */
    private static Long timestamp = Long.valueOf(0L);
    /**
     * Raw "data" string from the last client-IP response, reused by getClientIp while ipTime, an
     * elapsedRealtime value in milliseconds, is less than five minutes old.
     */
    private static String ipData = null;
    /**
     * Filled by getIP() from the nested client_ip and type fields; null until a fetch succeeds.
     */
    private static String ip = null;
    private static int IPtype = 0;
    private static long ipTime = 0;
    /**
     * One-shot guard so uploadDevice sends the device report at most once per process.
     */
    private static boolean hasUploadDevice = false;
    /**
     * firstTime and fun hold the time and name of the last accepted or rejected call on onCheck's
     * general path. Calls of every name outside methodSet share them.
     */
    private static volatile long firstTime = 0;
    private static String fun = "";
    /**
     * Names in this set get their own 1.5 second throttle in onCheck, tracked per name in
     * methodTimeMap, and are kept off the shared firstTime/fun path.
     */
    private static HashSet<String> methodSet = new HashSet<String>() {
        {
            add("levelUp");
        }
    };
    private static ConcurrentHashMap<String, Long> methodTimeMap = new ConcurrentHashMap();
    /**
     * "0" marks the id as not yet resolved; getDEVICE_ID replaces it and keeps the result for the
     * rest of the process.
     */
    private static String advertisingId = "0";
    /**
     * Compared in getDEVICE_ID; an advertising id equal to this all-zero UUID is treated like an
     * empty one and replaced.
     */
    private static String niladid = "00000000-0000-0000-0000-000000000000";
    /**
     * Timer created by toPing and cancelled by stopToPing. A cancelled Timer can't be rescheduled,
     * so toPing builds a new one each time.
     */
    private static Timer mTimer = null;


    /**
     * Returns true only when the asset folder "NeoPlatform" exists and its first listed entry is
     * also named "NeoPlatform". An empty listing or an exception from the asset manager ends at
     * the final false.
     */
    public static boolean checkPlatform(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] fileNames = assetManager.list("NeoPlatform");
            if (fileNames.length > 0) {
                if (fileNames[0].equals("NeoPlatform")) {
                    NeoLog.i("checkPlatform", "NeoPlatform exists", "");
                    return true;
                }

                NeoLog.i("checkPlatform", "NeoPlatform not exists！！！！", "");
                return false;
            }

        } catch (Exception e) {


            NeoLog.w("checkPlatform", "Exception:", e.getLocalizedMessage());
        }
        NeoLog.i("checkPlatform", "不存在文件！", "");
        return false;

    }

    /**
     * Looks for the file directly under SD_CARD_PATH + "fenlevo/" and nowhere else; assets are not
     * consulted.
     */
    public static boolean checkFile(String fileName) {
        String dirName = NeoManager.SD_CARD_PATH + "fenlevo/";
        File file = new File(dirName, fileName);
        if (file.exists()) {
            NeoLog.i("checkFile", "file exists","");
            return true;
        } else {
            return false;
        }
    }

    public static String getFielPath(String dirStr, String fileName) {
        NeoLog.i("getFielPath", "fileName:" + fileName + " , dir:" + dirStr, "");
        String dirName = NeoManager.SD_CARD_PATH + "fenlevo/" + dirStr + "/";
        String assetName = "assets://fenlevo/" + dirStr + "/" + fileName;
        if (TextUtils.isEmpty(dirStr)) {
            NeoLog.i("getFielPath", "file null", "");
            dirName = NeoManager.SD_CARD_PATH + "fenlevo/";
            assetName = "assets://fenlevo/" + fileName;
        }
        File file = new File(dirName, fileName);
        File filePath = new File(dirName);
        // A missing directory is created here as a side effect. The file can't exist in a
        // directory just made, so the asset path is returned at once.
        if (!filePath.exists()) {
            NeoLog.i("getFielPath", "tempfile not exists", "");
            filePath.mkdirs();
            return assetName;
        } else {
            if (file.exists()) {
                NeoLog.i("getFielPath", "file exists:" + fileName, "");
                return file.getPath();
            } else {
                return assetName;
            }

        }
    }

    public static String getPath(String fileName) {
        NeoLog.i("getPath", "fileName" + fileName, "");
        String dirName = NeoManager.SD_CARD_PATH + "fenlevo/code/";
        String assetName = "file:///android_asset/fenlevo/code/" + fileName;
        File file = new File(dirName, fileName);
        File filePath = new File(dirName);
        if (!filePath.exists()) {
            NeoLog.i("getPath", "mkdir", "");
            filePath.mkdirs();
            return assetName;
        } else {
            if (file.exists()) {
                NeoLog.i("getPath", "file exists","");
                return file.getPath();
            } else {
                NeoLog.i("getPath", "file not exists, use asset","");
                return assetName;
            }

        }
    }

    /**
     * Returns true when the password is rejected and false when it is acceptable, so the sense is
     * inverted. The checks run in order: shorter than 8, then four identical characters in a row,
     * then the regex requiring two character classes. For example, "abcd1234" passes all three and
     * returns false, "aaaa1234" is rejected by the repeat check, and "abcdefgh" has only one class
     * so the regex finds nothing and it returns true.
     */
    public static boolean checkPassword(String password) {

        if (checkPasswordlength(password)) {
            return true;

        }
        if (checkPasswordditto(password)) {
            return true;
        }
        // At least two character classes and at least 8 characters
        String regex = "((?=.*?[a-z])(?=.*?[0-9])|(?=.*?[a-z])" +
                "(?=.*?[A-Z])|(?=.*?[a-z])(?=.*?[^a-zA-Z0-9])|" +
                "(?=.*?[A-Z])(?=.*?[0-9])|(?=.*?[A-Z])(?=.*?[^ a-zA-Z0-9])|" +
                "(?=.*?[0-9])(?=.*?[^a-zA-Z0-9])" +
                ").{8,}$";
        Pattern regular = Pattern.compile(regex);
        Matcher matcher = regular.matcher(password);
        // find() succeeding means one of the class-pair alternatives held, which is the acceptable
        // case.
        boolean mResult = matcher.find();
        if (mResult) {
            NeoLog.i("checkPassword", "checkPassword matches", "");
            return false;
        }
        return true;

    }

    /**
     * True means too short, consistent with checkPassword's "true rejects" convention. A null
     * password throws NullPointerException at length().
     */
    public static boolean checkPasswordlength(String password) {
        NeoLog.i("checkPasswordlength", "checkPasswordlength", "");
        if (password.length() < 8) {
            NeoLog.i("checkPasswordlength", "checkPasswordlength false", "");
            return true;
        }
        return false;
    }

    /**
     * The back-reference needs the captured character three more times. For example, "x1111y"
     * matches on "1111", while "x111y" does not.
     */
    public static boolean checkPasswordditto(String password) {
        NeoLog.i("checkPasswordditto", "checkPasswordditto", "");
        // The same character repeated four times in a row
        String regex = "(.)\\1{3}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        if (m.find()) {
            NeoLog.i("checkPasswordditto", "checkPasswordditto matches false", "");
            return true;
        }

        return false;
    }

    /**
     * Every value is read with getString, so numbers come back as strings and nested objects or
     * arrays as their JSON text. Invalid or null input returns null rather than an empty map, and
     * callers such as setBack pass that null on.
     */
    public static Map StringToMap(String str) {
        try {
            Map dataMap = new HashMap();
            JSONObject jsonData = new JSONObject(str);
            Iterator<String> iterator = jsonData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonData.getString(key);
                dataMap.put(key, value);
            }
            return dataMap;
        } catch (Exception e) {
            NeoLog.e("StringToMap", "StringToMap Exception:", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * totalMem is in bytes and is divided by 10^9, which gives decimal gigabytes, not GiB. The
     * result is rounded half-up to two places, so 3,758,096,384 bytes becomes 3.758… and then
     * 3.76.
     */
    public static double getRam() {
        ActivityManager am = (ActivityManager) NeoManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        double ram = mi.totalMem;
        ram = ram / 1000000000.00;
        BigDecimal b = new BigDecimal(ram);
        // Two decimal places
        ram = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return ram;
    }

    /**
     * Total external storage in decimal gigabytes, truncated by integer division. For example,
     * 4096-byte blocks × 15,000,000 blocks is 61,440,000,000 bytes, which gives 61. Any failure
     * leaves 0.
     */
    public static long getRom() {
        long size = 0;
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            size = blockSize * totalBlocks / 1000000000L;
        } catch (Exception ex) {
            NeoLog.e("getRom", "getRom Exception", ex.getLocalizedMessage());
            ex.printStackTrace();
        }
        return size;

    }

    /**
     * Counts per-core directories in sysfs. Pattern.matches must match the whole name, so only
     * "cpu" plus a single digit (cpu0 to cpu9) counts, and entries such as "cpufreq" or "cpuidle"
     * are excluded. If listFiles returns null, the length access throws and the catch reports 1.
     */
    public static int getCpuNuw() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

    }

    /**
     * The sysfs value is in kHz, so dividing by 1000 gives MHz. For example, 2400000 becomes 2400.
     * When the file can't be read, the IOException is swallowed and 0 is returned.
     */
    public static int getCpughz() {
        int i = 0;
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            i = Integer.parseInt(text) / 1000;
            br.close();
        } catch (IOException e) {
        }
        return i;
    }

    /**
     * Takes only the first line of /proc/cpuinfo and splits it once on a colon followed by
     * whitespace. For example, "Processor\t: AArch64 Processor rev 4" yields "AArch64 Processor
     * rev 4", which is prefixed with Build.HARDWARE and a space. If the file can't be read, the
     * suffix becomes "0".
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            String[] array = text.split(":\\s+", 2);
            return Build.HARDWARE + " " + array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE + " " + 0;
    }


    /**
     * Free space on the data partition, and below the same on external storage. Each is computed
     * as blocks × block size, then integer-divided by 10^9, so anything under one decimal gigabyte
     * reports 0.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1000000000;
    }

    public static long getSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return (availableBlocks * blockSize) / 1000000000;
    }

    public static long getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return (totalBlocks * blockSize) / 1000000000;

    }

    /**
     * Registering a null receiver for the sticky battery intent reads the last broadcast without
     * subscribing. The percentage is level × 100 / scale, for example 45 × 100 / 100 = 45.
     */
    public static int getBatteryPct(Activity context) {
        Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return level * 100 / scale;
    }

    /**
     * The activity and callback go into the static fields act and mTcallBack, and translationHttp
     * reads the callback from there, so a second call replaces the first call's callback.
     * Translation runs only when the init data flag is "1". Otherwise, or when reading the flag
     * throws, onError(-1, …) is posted to the UI thread.
     */
    public static void getTranslation(final Activity act, final String text, final String to, final TranslationCallBack tcallBack) {
        mTcallBack = tcallBack;
        NeoUtils.act = act;
        try {
            String translatorStr = NeoManager.getInstance().getInitData().getString("is_translator_open");
            if (translatorStr.equals("1")) {
                // The default-charset bytes are encoded URL-safe. The encoder appends a newline,
                // and trim removes it at the ends only.
                translationHttp(Base64.encodeToString(text.getBytes(), Base64.URL_SAFE).trim(), to);
            } else {
                NeoLog.e("getTranslation", "Configuration information is wrong! ########", "");
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tcallBack.onError(-1, "Configuration information is wrong!");
                    }
                });
            }
        } catch (Exception e) {
            NeoLog.e("getTranslation", "Exception:", e.getLocalizedMessage());
            ThreadUtil.runInUiThread(new Runnable() {

                @Override
                public void run() {
                    tcallBack.onError(-1, "Configuration information is wrong!");
                }
            });
        }

    }

    /**
     * Runs the signed translation request on a sub thread. mTcallBack is captured before the
     * thread starts, so a getTranslation call made meanwhile can't redirect this result.
     */
    private static void translationHttp(final String text, final String to) {

        NeoLog.i("translationHttp", "android translationHttp########", "");
        final TranslationCallBack callBack = mTcallBack;
        ThreadUtil.runInSubThread(new Runnable() {
                                      @Override
                                      public void run() {
                                          try {

                                              if (false) {
                                                  throw new SocketTimeoutException();
                                              }
                                              // getTimes may block on a network post, which is one
                                              // reason the whole body runs off the UI thread. A
                                              // zero result is reported as error 1900006.
                                              long timeStamp = getTimes(false);
                                              if (timeStamp == 0) {
                                                  translationFail(callBack, 1900006, "translationHttp timeStamp error:getTimestamp is null");
                                                  return;
                                              }
                                              // These fields, including the app signature hash and
                                              // MD5 from SignatureUtil, are only sent inside the
                                              // encrypted "data" value. The plain opId, gameId and
                                              // timestamp are repeated in the outer info map.
                                              Map<String, Object> initData = new HashMap();
                                              initData.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                                              initData.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                                              String key = SignatureUtil.getHashValue(NeoManager.getInstance().getContext());
                                              String md5 = SignatureUtil.getMd5Value(NeoManager.getInstance().getContext());
                                              initData.put("hashValue", key);
                                              initData.put("md5Value", md5);
                                              initData.put("timestamp", timeStamp);
                                              String jsonStr = NeoUtils.getJson(initData);
                                              // Line breaks are stripped from the configured
                                              // secret and iv because AES here requires a 16-byte
                                              // key. A trailing newline would make it 17 bytes and
                                              // encryption would throw.
                                              String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");

                                              String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                                              String sign = NeoUtils.getData(jsonStr, secret, iv).replaceAll("\r\n|\r|\n", "");
                                              // The second header value is the iv immediately
                                              // followed by the secret, RSA-encrypted with the
                                              // configured public key, and sent alongside the
                                              // AES-encrypted payload.
                                              String de = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");
                                              Map<String, Object> info = new HashMap();

                                              info.put("opId", Integer.valueOf(NeoData.getInstance().getOpId()));
                                              info.put("gameId", Integer.valueOf(NeoData.getInstance().getGameId()));
                                              info.put("timestamp", timeStamp);
                                              info.put("text", text);
                                              info.put("to", to);

                                              info.put("data", sign);
                                              HttpResult hr = new HttpResult();
                                              String jsonstr = hr.dataPost(NeoUrl.translator(), info, sign, de);

                                              NeoLog.i("translationHttp", "translationHttp result:" + jsonstr, "");

                                              // The reply must be JSON with code, msg and data. A
                                              // missing key throws JSONException, which lands in
                                              // the generic catch and is reported as code 1902013.
                                              // The data field is decrypted with the same secret
                                              // and iv used to encrypt the request.
                                              JSONObject po = new JSONObject(jsonstr);
                                              int code = po.getInt("code");
                                              String msg = po.getString("msg");
                                              String data = po.getString("data");
                                              String res = NeoUtils.decryptFromBase64(data, secret, iv).replaceAll("\r\n|\r|\n", "");
                                              NeoLog.i("translationHttp", "translationHttp result info:" + res, "");
                                              if (code == 0) {
                                                  translationSuccess(callBack, res);
                                              } else {

                                                  translationFail(callBack, code, msg);
                                              }


                                          } catch (SocketTimeoutException e) {
                                              NeoLog.e("translationHttp", "translationHttp SocketTimeoutException:", e.getLocalizedMessage());
                                              translationFail(callBack, 1900001, "translationHttp SocketTimeoutException:" + e.getMessage());
                                          } catch (Exception e) {
                                              NeoLog.e("translationHttp", "translationHttp Exception:", e.getLocalizedMessage());
                                              translationFail(callBack, 1902013, "translationHttp Exception:" + e.getMessage());
                                          }

                                      }
                                  }

        );
    }

    /**
     * The parameter holds the decrypted translation text despite its name. It is delivered through
     * the NeoManager context's runOnUiThread, so that context must be an Activity.
     */
    public static void translationSuccess(final TranslationCallBack callBack, final String loginData) {
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callBack.onSuccess(loginData);

            }
        });


    }

    /**
     * Error counterpart of translationSuccess: delivers the status and message on the UI thread of
     * the NeoManager activity.
     */
    public static void translationFail(final TranslationCallBack callBack, final int status, final String msg) {
        NeoManager.getInstance().getContext().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callBack.onError(status, msg);

            }
        });


    }

    /**
     * Host currently being pinged, after scheme and path were removed; compared in toPing to
     * decide whether to restart the timer.
     */
    public static String oldIp = "";

    public static void toPing(final Activity act, final String networkIp, final String port) {
        NeoLog.i("toPing", "toPing  network ip & port!", networkIp + "&" + port);
        if (TextUtils.isEmpty(networkIp) || TextUtils.isEmpty(port)) {
            NeoLog.e("toPing  network ip & port is NULL!");
            return;
        }
        String newIp = networkIp.replaceAll("(https?://)", "");
        if (newIp.contains("/")) {
            String[] ips = newIp.split("/");
            newIp = ips[0];
        }
        NeoLog.i("toPing  newIp:" + newIp);
        // A different host cancels the running timer before a new one is created, so two timers
        // never ping at once from this path.
        if (!newIp.equals(oldIp)) {
            NeoLog.i("toPing", "pingIp  is not equals!newIp:", newIp);
            NeoLog.i("toPing", "pingIp isnot equals!oldIp:", oldIp);
            stopToPing();

        }
        if (TextUtils.isEmpty(oldIp) || !newIp.equals(oldIp)) {
            NeoLog.i("toPing", "pingIp  is not equals to  new Timer", newIp);
            oldIp = newIp;
            mTimer = new Timer(true);
            final String finalNewIp = newIp;
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    final String pingIp = finalNewIp;
                    final String pingPort = port;
                    ProgressListener pingListener = new ProgressListener() {
                        @Override
                        public void onProgress(int progress, int duration) {
                            NeoLog.i("toPing pingIp , delay:" + progress + " ms ,duration: " + duration + " ms");
                            try {
                                // Results are reported only when the config holds a non-empty
                                // "dc_delay" token. A missing key throws JSONException from
                                // getString, and the catch below logs it.
                                if (TextUtils.isEmpty(NeoData.getInstance().getNeoData().getString("dc_delay"))) {

                                    NeoLog.i("toPing", "no dc_delay data, not to baLogEvent!!!", "");
                                    return;
                                }
                                // Passing a two-element array makes baLogEvent add the ping (delay
                                // in ms), type -1 and duration fields. It adds them only when the
                                // array length is above one.
                                NeoUtils.baLogEvent(NeoManager.getInstance().getContext(), "dc_delay", "dc_delay", 0, new String[]{"" + progress, "" + duration});
                            } catch (JSONException e) {

                                NeoLog.i("toPing", "ping JSONException:", e.getLocalizedMessage());
                            }
                        }

                    };

                    NeoLog.i("toPing", "judgeTheConnect  TO PING !", "");
                    ThreadUtil.runInSubThread(new PingTask(pingPort, pingIp, pingListener));


                }
            };
            mTimer.schedule(task, 1000, 1000 * 60 * 5);

        }

    }

    /**
     * Cancels the current schedule. The Timer object and oldIp are left in place.
     */
    public static void stopToPing() {
        if (mTimer != null) {
            NeoLog.i("stopToPing", "mTimer toPing is cancel!", "");
            mTimer.cancel();
        }

    }

    /**
     * Serves the cached ipData when the last fetch is less than 300,000 ms old by elapsedRealtime;
     * otherwise it posts for a fresh value. On failure the callback still runs, with whatever
     * ipData held before, which can be null. ipTime is stamped before parsing, so a reply that
     * fails to parse also counts as fresh.
     */
    public static void getClientIp(final InfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                long currentTimestamp = SystemClock.elapsedRealtime();
                boolean isErr = (currentTimestamp - ipTime) > 5 * 60 * 1000;
                if (ipData != null && !isErr) {
                    ipCallBack(callBack, ipData);
                } else {
                    HttpUploader httpUploader = null;
                    try {
                        Map data = new HashMap();
                        data.put("client_ip", "1");
                        String str = httpUploader.postForString(NeoUrl.getIPUrl(), data);
                        ipTime = SystemClock.elapsedRealtime();
                        JSONObject neoData = new JSONObject(str);
                        ipData = neoData.getString("data");
                    } catch (Exception e) {
                        NeoLog.e("getClientIp", "getClientIp ex:", e.getLocalizedMessage());
                    }
                    ipCallBack(callBack, ipData);
                }
            }
        });

    }

    private static void ipCallBack(final InfoCallBack callBack, final String data) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onIPSucces(data);
            }
        });

    }

    /**
     * Callback form of getTimes. It returns the cached server-anchored time unless refresh is set
     * or no sync has happened, and reports the value as a string on the UI thread.
     */
    public static void getTimestamp(final boolean refresh, final InfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long currentTimestamp = SystemClock.elapsedRealtime() / 1000;
                    if (!refresh && timestamp != 0) {
                        long newTimeStamp = startTime + currentTimestamp;
                        timeCallBack(callBack, newTimeStamp + "");
                        return;
                    }
                    NeoLog.i("getTimestamp", "getTimestamp old timestamp:" + String.valueOf(startTime), "");
                    HttpUploader httpUploader = null;
                    Map data = new HashMap();
                    data.put("timestamp", "1");
                    String timestampStr = httpUploader.postForString(NeoUrl.getTimeUrl(), data);
                    NeoLog.i("getTimestamp", "getTimestamp timestampStr:" + timestampStr, "");
                    timestamp = Long.valueOf(timestampStr);
                    // Rebases the anchor on the fresh server value. For example, server 5000 at
                    // elapsed second 200 stores startTime 4800.
                    startTime = timestamp - currentTimestamp;
                    timeCallBack(callBack, timestamp + "");
                    NeoLog.i("getTimestamp", "getTimestamp timestamp:" + String.valueOf(timestamp) + " , startTime:" + String.valueOf(startTime), "");
                } catch (Exception e) {
                    NeoLog.e("getTimestamp", "not Exception getTimestamp:", e.getLocalizedMessage());
                    // With no prior sync the device clock in seconds is used. After a sync, the
                    // last server value is returned as it was received, without adding elapsed
                    // time.
                    if (timestamp == 0) {
                        long newTimeStamp = System.currentTimeMillis() / 1000;
                        timeCallBack(callBack, newTimeStamp + "");
                    } else {
                        timeCallBack(callBack, timestamp + "");
                    }
                }
            }
        });


    }

    /**
     * Get Timestamp
     */
    public static long getTimes(boolean refresh) {
        long newTimeStamp;
        // Blocking form used by the signing and event code. It posts synchronously when refresh is
        // true or timestamp is still 0, so it must not run where network calls on the main thread
        // are forbidden. Results are in seconds, as in getTimestamp(boolean, InfoCallBack).
        try {
            long currentTimestamp = SystemClock.elapsedRealtime() / 1000;
            if (!refresh && timestamp != 0) {
                newTimeStamp = startTime + currentTimestamp;
                return newTimeStamp;
            }
            NeoLog.i("getTimes", "getTimes old timestamp:" + String.valueOf(startTime), "");
            HttpUploader httpUploader = null;
            Map data = new HashMap();
            data.put("timestamp", "1");
            String timestampStr = httpUploader.postForString(NeoUrl.getTimeUrl(), data);
            NeoLog.i("getTimes", "getTimes timestampStr:" + timestampStr, "");
            timestamp = Long.valueOf(timestampStr);
            startTime = timestamp - currentTimestamp;
            NeoLog.i("getTimes", "getTimes timestamp:" + String.valueOf(timestamp) + " , startTime:" + String.valueOf(startTime), "");
            return timestamp;
        } catch (Exception e) {
            NeoLog.e("getTimes", "not Exception getTimestamp: , to get currentTimeMillis" + NeoUrl.getTimeUrl(), e.getLocalizedMessage());
            if (timestamp == 0) {
                newTimeStamp = System.currentTimeMillis() / 1000;
                return newTimeStamp;
            } else {
                NeoLog.i("getTimes", "getTimes timestamp over:" + String.valueOf(timestamp) + " , startTime:" + String.valueOf(startTime), "");
                return timestamp;
            }

        }
    }


    /**
     * Non-blocking: never posts. It uses the anchor when startTime is positive and otherwise the
     * device clock in seconds, so it can be called from any thread.
     */
    public static long getTimestamp() {
        try {
            if (startTime > 0) {
                long currentTimestamp = SystemClock.elapsedRealtime() / 1000;
                return startTime + currentTimestamp;
            } else {
                return System.currentTimeMillis() / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return System.currentTimeMillis() / 1000;

    }

    /**
     * Posts onTimeSucces to the UI thread so callers of getTimestamp(boolean, InfoCallBack)
     * receive the value there, not on the worker thread.
     */
    private static void timeCallBack(final InfoCallBack callBack, final String data) {
        ThreadUtil.runInUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onTimeSucces(data);
            }
        });

    }


    /**
     * The output key order follows the map's iteration order, which is not fixed for a HashMap. An
     * exception part-way keeps the entries already added and still returns their JSON.
     */
    public static String getJson(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
                NeoLog.i("getJson", "Key = " + entry.getKey() + ", Value = " + entry.getValue(), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Keys are turned into strings with + "", so non-string keys are allowed. A failing put is
     * logged and the partial object is returned.
     */
    public static JSONObject mapToJSON(Map map) {
        JSONObject json = new JSONObject();
        try {
            for (Object key : map.keySet()) {
                json.put(key + "", map.get(key));
            }

        } catch (Exception e) {
            NeoLog.e("mapToJSON", "mapToJSON Exception:", e.getLocalizedMessage());
        }

        return json;
    }

    /**
     * Wraps two strings as {"DATA": …, "SIGN": …}; despite the parameter names, both are stored as
     * plain strings.
     */
    public static String getPostData(String map, String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("DATA", map);
            json.put("SIGN", type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Values are read with getString, so numbers and nested objects become strings. A failure
     * returns the entries read so far, and a null data throws out of the method before the try.
     */
    public static Map<String, Object> getJsonToMap(JSONObject data) {
        Map mapObj = new HashMap<>();
        try {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = data.getString(key);
                mapObj.put(key, value);
            }

        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return mapObj;
    }

    /**
     * Error payload with the fields "code" and "errormsg".
     */
    public static String getErrorMsg(int code, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("errormsg", data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * @return the text encrypted with the RSA public key, Base64 encoded
     */
    public static String getRSA(String password, String strKey) {
        try {
            NeoLog.i("getRSA", "publicKey: " + strKey, "");
            // The key is Base64 (no line wrap) of an X.509 SubjectPublicKeyInfo. PKCS#1 v1.5
            // padding limits the plaintext to the key size minus 11 bytes: 117 bytes for a
            // 1024-bit key, which a 16-byte iv plus a 16-byte secret fits.
            byte[] decoded = Base64.decode(strKey, Base64.NO_WRAP);
            NeoLog.i("getRSA", "decoded.length:" + decoded.length, "");
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
            final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);

        } catch (Throwable t) {
            // Checked crypto exceptions leave as they are without a throws clause; callers' catch
            // (Exception) blocks still receive them.
            throw sneakyThrow(t);
        }
    }



    public static String decrypt(String data, String privateKey) {
        try {
            // Single-block RSA decryption with a PKCS#8 private key. "RSA" without mode or padding
            // uses the provider's default transformation, and the plaintext is decoded with the
            // platform default charset.
            byte[] encrypted = Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
            byte[] buffer = Base64.decode(privateKey, Base64.DEFAULT);
            NeoLog.i("decrypt", "privateKey decoded.length:" + buffer.length, "");

            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
            return new String(cipher.doFinal(encrypted));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @return sign decrypted with the RSA public key
     */
    public static String decryptByPublicKey(String sign, String strKey) {
        try {
            byte[] decryptedData = Base64.decode(sign, Base64.DEFAULT);
            byte[] keyBytes = Base64.decode(strKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // Decrypts in 128-byte chunks, the block size of a 1024-bit key. For example, a
            // 256-byte input runs with offsets 0 and 128, and each chunk's plaintext is appended
            // in order before UTF-8 decoding.
            int inputLen = decryptedData.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // Decrypt in blocks of 128 bytes
            while (inputLen - offSet > 0) {
                // The final chunk takes the remaining bytes when fewer than 128 are left.
                if (inputLen - offSet > 128) {
                    cache = cipher.doFinal(decryptedData, offSet, 128);
                } else {
                    cache = cipher.doFinal(decryptedData, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * 128;
            }
            byte[] decryptedBytes = out.toByteArray();
            out.close();
            return new String(decryptedBytes, "UTF-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * Removes the three filler characters inserted into the encoded string.
     */
    public static String base64solu(String str) {
        String data = "";
        try {
            if (!TextUtils.isEmpty(str)) {

                StringBuilder sb = new StringBuilder(str);
                // Positions are derived from the input length. For a 43-character input, lentime =
                // 20, i2 = 0, index1 = 8 and index2 = 28. The highest position is removed first,
                // then index1, then index 0, so each removal leaves the earlier positions as they
                // were in the original string.
                int lentime = (str.length() - 3) / 2;
                int i2 = lentime % 4;
                // For short inputs index1 goes negative. A 25-character input gives lentime 11, i2
                // 3 and index1 -4, so replace throws, the catch logs, and "" is returned.
                int index1 = lentime - 12 - i2;
                int index2 = lentime + 8 + i2;
                sb = sb.replace(index2, index2 + 1, "");
                sb = sb.replace(index1, index1 + 1, "");
                sb = sb.replace(0, 1, "");
                data = sb.toString();


            }

        } catch (Exception e) {
            NeoLog.e("base64solu", "base64solu Exception:", e.getLocalizedMessage());

        }
        return data;
    }

    /**
     * Records the account and socket endpoint together with the synced time and SDK version, and
     * stores the JSON under the package name via setNetWorkFile. getTimes may block here.
     */
    public static void serverMsg(Activity act, String account, String socket_domain, String socket_port) {

        try {
            NeoLog.i("serverMsg", "setNetWorkFile serverMsg:", socket_domain);
            JSONObject json = new JSONObject();
            json.put("account", account);
            json.put("socket_domain", socket_domain);
            json.put("socket_port", socket_port);

            json.put("time", getTimes(false));
            json.put("sdkVersion", NeoData.getInstance().getSdkVersion());
            setNetWorkFile(act, json.toString());

        } catch (Exception e) {
            NeoLog.w("serverMsg", "setNetWorkFile getCommon Exception:", e.getLocalizedMessage());
        }

    }

    /**
     * Version summary JSON; an empty string on failure rather than null.
     */
    public static String getCommon() {
        String commonStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("v", NeoData.getInstance().getSdkVersion());
            json.put("sdkVersionTime", NeoData.getInstance().getSdkVersionTime());
            json.put("newSDKResourceVersion", NeoData.getInstance().getNewSDKResourceVersion());
            commonStr = json.toString();

        } catch (Exception e) {
            NeoLog.w("getCommon", "getCommon Exception:", e.getLocalizedMessage());
        }

        return commonStr;
    }


    public static String encryptToBase64(String hexkey, String sKey, String iv) {
        try {
            // When the native library loads and the input is non-empty, method01 does the
            // encryption and returns hex, which is converted to bytes and Base64-encoded.
            // Otherwise Java AES/CBC runs with the UTF-8 key, which must be exactly 16 bytes. Any
            // failure yields "", which getUdpAes treats as "send plain".
            if (FoolToolInstances.canLoadSo() && !TextUtils.isEmpty(hexkey)) {
                String tohex = FoolToolInstances.fooTool.method01(hexkey, sKey, iv);
                byte[] tobyte = h2b(tohex);
                // Base64.DEFAULT inserts line breaks, so callers such as getAES strip "\r\n", "\r"
                // and "\n" afterwards.
                return new String(Base64.encode(tobyte, Base64.DEFAULT));
            }
            byte[] valByte = hexkey.getBytes(StandardCharsets.UTF_8);
            byte[] data = encrypt(valByte, sKey.getBytes(StandardCharsets.UTF_8), iv);

            return new String(Base64.encode(data, Base64.DEFAULT));
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Converts each pair of hex digits to a byte. For example, "0aff" gives {10, -1}. An odd
     * trailing digit is ignored because the length is halved with integer division, and a non-hex
     * pair throws NumberFormatException.
     */
    public static byte[] h2b(String hexText) {
        int length = hexText.length() / 2;
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            String text = hexText.substring(i * 2, i * 2 + 2);
            result[i] = Integer.valueOf(text, 16).byteValue();
        }
        return result;
    }

    /**
     * Lower-case, two characters per byte, padding single digits with "0". For example, {10, -1}
     * gives "0aff". A null input returns null.
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toString(bytes[i] & 0xff, 16);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static String decryptFromBase64(String hexkey, String sKey, String iv) {

        byte[] decryptMessage = null;
        try {
            // Decoding happens first, so bad Base64 ends in the catch and returns "".
            byte[] dataByte = Base64.decode(hexkey.getBytes(), Base64.DEFAULT);
            if (FoolToolInstances.canLoadSo()) {
                String hexByte = toHexString(dataByte);
                // With the native library, the ciphertext goes to method02 as hex. An empty hex
                // string (empty ciphertext) or an empty native result falls back to Java AES with
                // the same key and iv.
                if (TextUtils.isEmpty(hexByte)) {
                    decryptMessage = decrypt(dataByte, sKey.getBytes("UTF-8"), iv);
                    return new String(decryptMessage, "UTF-8");
                }
                String toStr = FoolToolInstances.fooTool.method02(hexByte, sKey, iv);
                if (TextUtils.isEmpty(toStr)) {
                    decryptMessage = decrypt(dataByte, sKey.getBytes("UTF-8"), iv);
                    return new String(decryptMessage, "UTF-8");
                }
                return toStr;

            }

            decryptMessage = decrypt(dataByte, sKey.getBytes("UTF-8"), iv);
            return new String(decryptMessage, "UTF-8");
        } catch (Exception ex) {
            NeoLog.e("decryptFromBase64", ex.getLocalizedMessage(), "");
        }

        return "";
    }

    public static byte[] encrypt(byte[] b, byte[] key, String v_key) {
        // AES-128 only: a key of any other length throws before a Cipher is created. The iv comes
        // from v_key's default-charset bytes and must be 16 bytes for CBC, otherwise init throws
        // and the error is wrapped as "encrypt fail!". PKCS5 padding always adds a block or part
        // of one, so 20 input bytes become 32 and exactly 16 become 32.
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        Cipher cipher = null;
        try {
            byte[] enCodeFormat = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(v_key.getBytes()));
            return cipher.doFinal(b);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static byte[] decrypt(byte[] encrypted, byte[] key, String v_key) {
        // Same key and iv rules as encrypt. A wrong key or corrupted ciphertext usually fails the
        // padding check in doFinal and is rethrown as "decrypt fail!".
        if (key.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        Cipher cipher = null;
        try {
            byte[] enCodeFormat = new SecretKeySpec(key, "AES").getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(v_key.getBytes()));

            return cipher.doFinal(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("decrypt fail!", e);
        }
    }


    /**
     * AES encryption, Base64 encoded without line breaks.
     */
    public static String getAES(String content, String psKey, String iv) {

        // Same as encryptToBase64, with the line breaks of the DEFAULT Base64 encoding removed so
        // the value fits in a single JSON field or header.
        String sKey = psKey;
        return encryptToBase64(content, sKey, iv).replaceAll("\r\n|\r|\n", "");
    }

    /**
     * Alias used by the signed requests to build their "data" field.
     */
    public static String getData(String content, String psKey, String iv) {
        return getAES(content, psKey, iv);

    }

    /**
     * AES encrypts the content; falls back to the plain content when no key is set or encryption fails.
     */
    public static String getUdpAes(String content, String sKey, String iv) {
        // Plaintext is returned when the key or iv is missing. An empty encryption result
        // (encryptToBase64's failure value) also falls back to the plain content, so UDP messages
        // are never dropped because of encryption.
        if (TextUtils.isEmpty(sKey) || TextUtils.isEmpty(iv)) {
            return content;
        }
        String str;
        try {
            str = encryptToBase64(content, sKey, iv).replaceAll("\r\n|\r|\n", "");
        } catch (Exception e) {
            return content;
        }
        if (TextUtils.isEmpty(str)) {
            return content;
        }
        return str;
    }

    /**
     * true triggers getIP(), which may post or start a background fetch; false returns the cached
     * ip, which is null before any fetch.
     */
    public static String getIP(boolean value) {
        if (value) {
            return getIP();
        }
        return ip;

    }

    /**
     * 0 until getIP parses the "type" field from a reply.
     */
    public static int getIPtype() {
        return IPtype;
    }

    /**
     * Static and never reset, so a value found once is reused by later showLoginToast calls. Only
     * the isFa and game-184 branches overwrite it each time.
     */
    private static String loginSuccess = "";

    /**
     * Message precedence: the FA text or game-184 text, then a per-game key
     * "Neo_smallLogin<gameId>" if present, then the generic small-login text, then the plain
     * success text. Each later step runs only while the message is still empty.
     */
    public static void showLoginToast(final Activity act) {
        try {
            if (NeoData.getInstance().isFa()) {
                loginSuccess = NeoLanguageData.getInstance().getString("Neo_smallLoginFA") + "";

            } else if (NeoData.getInstance().getGameId().equals("184")) {
                loginSuccess = NeoLanguageData.getInstance().getString("Neo_smallLoginBx") + "";

            }
            if (TextUtils.isEmpty(loginSuccess) && NeoLanguageData.getInstance().containsKey("Neo_smallLogin" + NeoData.getInstance().getGameId())) {
                loginSuccess = NeoLanguageData.getInstance().getString("Neo_smallLogin" + NeoData.getInstance().getGameId()) + "";

            }
            if (TextUtils.isEmpty(loginSuccess)) {
                loginSuccess = NeoLanguageData.getInstance().getString("Neo_smallLoginText") + "";

            }
            if (TextUtils.isEmpty(loginSuccess)) {
                loginSuccess = NeoLanguageData.getInstance().getString("Neo_login_success") + "";

            }
            showTopToast(act, loginSuccess);
        } catch (Exception e) {
            NeoLog.e("showLoginToast", "showLoginToast Exception", e.getLocalizedMessage());
            e.printStackTrace();
        }

    }

    /**
     * Builds a top-of-screen toast with a rounded background (radius 20 px, no stroke). Each
     * colour comes from a named colour resource when it exists, otherwise from the active palette,
     * otherwise transparent for background and border and white for text. Any exception is printed
     * and no toast appears.
     */
    public static void showTopToast(Activity act, String msg) {
        try {
            Toast toast = new Toast(act);
            RelativeLayout mRelativeLayout = new RelativeLayout(act);

            int small_login_bg;
            int small_login_border;
            // getIdentifier returns 0 for a missing resource, so a positive id means the app
            // defines the override.
            if (ResUtil.getInstance(ContextUtil.context).getIdentifier("neo_small_login_bg", "color") > 0) {
                small_login_bg = ContextUtil.context.getResources().getColor(ResUtil.getInstance(ContextUtil.context).getIdentifier("neo_small_login_bg", "color"));
            } else {
                ColorPalette palette = ThemeColors.activePalette;
                small_login_bg = palette != null ? palette.getBackgroundColor() : Color.parseColor("#00000000");

            }
            if (ResUtil.getInstance(ContextUtil.context).getIdentifier("neo_small_login_border", "color") > 0) {
                small_login_border = ContextUtil.context.getResources().getColor(ResUtil.getInstance(ContextUtil.context).getIdentifier("neo_small_login_border", "color"));
            } else {
                ColorPalette palette = ThemeColors.activePalette;
                small_login_border = palette != null ? palette.getBorderColor() : Color.parseColor("#00000000");

            }

            GradientDrawable gradientDrawable = NeoUtils.createRectangleDrawable(small_login_bg, small_login_border, 0, 20);
            mRelativeLayout.setBackground(gradientDrawable);

            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView mTextView = new TextView(act);
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.getInstance(act).getDimen("neo_small_login_font_size"));
            mTextView.setText("  " + msg + "  ");
            int neo_small_login_font_color;
            if (ResUtil.getInstance(ContextUtil.context).getIdentifier("neo_small_login_font_color", "color") > 0) {
                neo_small_login_font_color = ContextUtil.context.getResources().getColor(ResUtil.getInstance(ContextUtil.context).getIdentifier("neo_small_login_font_color", "color"));
            } else {
                ColorPalette palette = ThemeColors.activePalette;
                neo_small_login_font_color = palette != null ? palette.getTextColor() : Color.parseColor("#ffffff");

            }
            mTextView.setTextColor(neo_small_login_font_color);
            mTextView.setGravity(Gravity.CENTER);

            mRelativeLayout.addView(mTextView, textParams);
            toast.setView(mRelativeLayout);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();


        } catch (Exception mException) {
            mException.printStackTrace();
        }
    }

    /**
     * Adds a 30 dp close icon at the top right with 3 dp margins. Clicking it records the notice
     * time, converts infoJson to a map, which is null when the JSON is invalid, hands it to
     * SdkInitializer.handleInitResult, and then dismisses the dialog, in that order.
     */
    public static void setBack(final Activity act, RelativeLayout mRelativeLayout, final Dialog dialog, final String infoJson) {
        RelativeLayout.LayoutParams mbackParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mbackParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());
        mbackParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, act.getResources().getDisplayMetrics());
        mbackParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mbackParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, act.getResources().getDisplayMetrics());
        mbackParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, act.getResources().getDisplayMetrics());

        ImageView mImageView = new ImageView(act);
        mImageView.setImageBitmap(ResUtil.getBitmap(act, "fenlevo/img/delet"));
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NeoPreferencesUtils.setShowNoticeTime();
                Map participantInfos = NeoUtils.StringToMap(infoJson);
                SdkInitializer.getInstance().handleInitResult(participantInfos);

                dialog.dismiss();
            }
        });

        // true selects the stronger 0.7 press scale in setOnTouch.
        setOnTouch(mImageView, true);
        mRelativeLayout.addView(mImageView, mbackParams);
    }

    /**
     * Adds corner artwork and a 3 dp tall line of lineWidth dp in the colour
     * "colorMediumSeaGreen". The top image is added only when hideTop is false. Views added later
     * draw above earlier ones, so the line is drawn over both images. Any failure, such as a
     * missing colour resource, is printed and leaves whatever was already added.
     */
    public static void setNewBackgroud(Activity act, RelativeLayout mRelativeLayout, int lineWidth, boolean hideTop) {
        try {
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());
            bottomParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, act.getResources().getDisplayMetrics());
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            ImageView bottomImage = new ImageView(act);
            bottomImage.setImageBitmap(ResUtil.getBitmap(act, "fenlevo/img/right_buttom"));

            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            topParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics());
            topParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, act.getResources().getDisplayMetrics());
            topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            topParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, act.getResources().getDisplayMetrics());
            ImageView topImage = new ImageView(act);
            topImage.setImageBitmap(ResUtil.getBitmap(act, "fenlevo/img/right_top"));
            if (hideTop) {
                topImage.setVisibility(View.GONE);
            } else {
                mRelativeLayout.addView(topImage, topParams);
            }

            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, act.getResources().getDisplayMetrics());
            lineParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidth, act.getResources().getDisplayMetrics());
            lineParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, act.getResources().getDisplayMetrics());
            TextView line = new TextView(act);
            // A stroke colour of -1 with width 0 means no visible border, and radius 0 gives
            // square corners.
            line.setBackground(createRectangleDrawable(getColor(act, "colorMediumSeaGreen"), -1, 0, 0));
            mRelativeLayout.addView(bottomImage, bottomParams);
            mRelativeLayout.addView(line, lineParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new verification image on a sub thread. The "codeUrl" value is passed to
     * getImage, which Base64-decodes it into a bitmap, so it must carry image data. The image goes
     * to LoginDialog2 when isDialog is true and to LoginFormView otherwise. Non-zero codes and
     * undecodable images end without any UI update.
     */
    public static void refreshcode(final boolean isDialog) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = new HttpResult().doPost(NeoUrl.refreshCode(), new HashMap<>());
                    NeoLog.e("refreshcode", "result:" + result, "");
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    json.getString("msg");
                    if (code == 0) {
                        String codeUrl = json.getJSONObject("data").getString("codeUrl");
                        NeoLog.i("refreshcode", "codeUrl:", codeUrl);
                        if (!TextUtils.isEmpty(codeUrl)) {
                            final Bitmap image = NeoUtils.getImage(codeUrl);
                            if (image != null) {
                                ThreadUtil.runInUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isDialog) {
                                            LoginDialog2.getInstance().showVerifyCode(image);
                                        } else {
                                            LoginFormView.getInstance().showCaptcha(image);
                                        }
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean openFB(Activity act, String applink) {
        NeoLog.i("openFB", "openFB url:" + applink, "");
        String FACEBOOK_URL = applink;
        if (checkAppInstalled(act, "com.facebook.katana")) {
            try {
                NeoLog.i("openFB", "applicationInfo is enabled!", "");
                String FACEBOOK_URL_NEWS = "fb://facewebmodal/f?href=" + FACEBOOK_URL;
                Uri uri = Uri.parse(FACEBOOK_URL_NEWS);
                act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (Exception e) {
                NeoLog.w("openFB", "applicationInfo is not enabled!", e.getLocalizedMessage());
            }


        } else {
            NeoLog.i("openFB", "applicationInfo is not enabled!", "");
            try {
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.setData(Uri.parse(FACEBOOK_URL));
                act.startActivity(mIntent);
                return true;
            } catch (Exception ex) {
                NeoLog.i("openFB", "action.VIEW is not enabled!", ex.getLocalizedMessage());

            }
        }
        return false;
    }

    public static void userRating(final Activity act) {
        String operateTime = "0";

        try {
            // The stored value is the synced time in seconds from the last completed review flow;
            // missing or empty is normalised to "0".
            operateTime = PrefsUtil.readString(act, "userRating", "userRating");
        } catch (Exception mException) {
            NeoLog.w("userRating", "userRating Exception:", mException.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(operateTime)) {
            operateTime = "0";
        }
        long currTimeStamp = NeoUtils.getTimes(false);
        // Thirty days is 2,592,000 seconds. For example, stored 1000 and now 2,600,000 give next
        // 2,593,000, which is less than now, so the in-app review is offered again.
        long nextTimeStamp = Long.valueOf(operateTime) + 30 * 24 * 60 * 60;
        NeoLog.i("userRating", "userRating:" + operateTime, "");
        // In-app review when never rated or the last rating is more than 30 days old, otherwise the store page
        if (("0".equals(operateTime)) || (nextTimeStamp < currTimeStamp)) {
            ReviewManager mManager = ReviewManagerFactory.create(act.getApplicationContext());
            Task<ReviewInfo> request = mManager.requestReviewFlow();
            // The timestamp is saved when the launched flow completes, whatever the user did in
            // it. A failed request for review info falls back to the store page.
            request.addOnCompleteListener(mtask -> {
                if (mtask.isSuccessful()) {
                    ReviewInfo reviewInfo = mtask.getResult();
                    Task<Void> flow = mManager.launchReviewFlow(act, reviewInfo);
                    flow.addOnCompleteListener(_task -> {
                        NeoLog.i("userRating", "task addOnCompleteListener!", "");
                        PrefsUtil.saveString(act, "userRating", "userRating", getTimes(false) + "");
                    });

                } else {
                    NeoLog.w("userRating", "task. ont ok!", "");
                    openMarket(act);
                }
            });
        } else {
            openMarket(act);
        }
    }


    /**
     * Short overloads supply defaults: a one-element extra array (so no ping fields are added), an
     * empty gift code, and a null token map. A null token map also leaves the firebase and
     * facebook flags false.
     */
    public static void baLogEvent(Activity act, String event, String reserve, int result) {
        NeoLog.s("baLogEvent", "##### NeoUtils baLogEvent", "");
        baLogEvent(act, event, reserve, result, new String[]{""}, "", null);
    }

    public static void baLogEvent(Activity act, String event, String reserve, int result, String[] ping) {
        NeoLog.s("baLogEvent", "##### NeoUtils ping baLogEvent", "");
        baLogEvent(act, event, reserve, result, ping, "", null);
    }

    public static void baLogEvent(Activity act, String event, String reserve, int result, Map<String, String> token) {
        NeoLog.s("baLogEvent", "##### NeoUtils baLogEvent params", "");
        baLogEvent(act, event, reserve, result, new String[]{""}, "", token);
    }

    /**
     * Collects the device, account and environment fields into one JSON "data" string and sends it
     * through OpenAdSdk under the named event's token. Keys are written in this order: token
     * entries, account/server/role, then event data, then fixed device fields. A later put
     * replaces any earlier value with the same key.
     */
    public static void baLogEvent(Activity act, String event, String reserve, int result, String[] extraDate, String giftcode, Map<String, String> token) {

        NeoLog.s("baLogEvent", "adEvent:" + event, "");
        Map<String, Object> adMap = new HashMap();
        // The pattern starts with a space, which trim removes before storing. Time is rendered in
        // GMT+8 from the synced seconds × 1000.
        SimpleDateFormat inputDf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss", Locale.US);

        long timestamp = getTimes(false);

        inputDf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String out = inputDf.format(new Date(timestamp * 1000));
        adMap.put("game_id", NeoData.getInstance().getGameId());
        adMap.put("event_date", out.trim());
        adMap.put("event_time", timestamp);
        adMap.put("platform", "android");
        adMap.put("channel", NeoData.getInstance().getOpId());
        adMap.put("device_id", getDEVICE_ID(act));
        adMap.put("device_model", getDeviceName());
        adMap.put("device_os_version", getOS());
        adMap.put("device_brand", getDeviceBrand());

        try {
            if (token != null) {
                Map<String, String> co_token = token;
                for (Map.Entry<String, String> entry : co_token.entrySet()) {
                    NeoLog.i("baLogEvent", "adEvent game key :" + entry.getKey() + ", game value:" + entry.getValue(), "");
                    adMap.put(entry.getKey(), entry.getValue());
                }

            }
            // The account, server and role share one try. If getUserInfo is null or has no
            // "account", server and role are skipped as well.
            adMap.put("account", NeoManager.getInstance().getUserInfo().getString("account"));
            String serverId = NeoManager.getInstance().getGameData().getServerId();
            if (!TextUtils.isEmpty(serverId)) {
                adMap.put("server", serverId);
            }
            String role_id = NeoManager.getInstance().getGameData().getRoleId();
            if (!TextUtils.isEmpty(role_id)) {
                adMap.put("role_id", role_id);
            }
        } catch (Exception mException) {
            NeoLog.w("baLogEvent", "logOnClick account server role_id Exception:", mException.getLocalizedMessage());
        }

        try {
            if (NeoManager.getInstance().getEventData() != null) {
                Map<String, Object> co_EventData = NeoManager.getInstance().getEventData();
                for (Map.Entry<String, Object> entry : co_EventData.entrySet()) {
                    NeoLog.i("baLogEvent", "adEvent EventData key :" + entry.getKey() + ", EventData value:" + entry.getValue(), "");
                    adMap.put(entry.getKey(), entry.getValue());
                }

            }
        } catch (Exception mException) {
            NeoLog.w("baLogEvent", "logOnClick map_id Exception:", mException.getLocalizedMessage());
        }

        adMap.put("network", NeoData.getInstance().getNetworkData());
        adMap.put("cpu_num", getCpuNuw());
        adMap.put("cpu_hardware", getCpuName());
        adMap.put("cpu_ghz", getCpughz());
        adMap.put("cpu_abi", Build.CPU_ABI);
        adMap.put("group_id", ServersManager.getInstance().selectedCount);
        adMap.put("screen_h", getHeight(act));
        adMap.put("memory", getRam());
        adMap.put("gpu", "" + RendererDetector.getInstance().getRenderer());
        adMap.put("storage_total", getRom());
        adMap.put("storage_remain", getAvailableInternalMemorySize());
        adMap.put("network_details", "");
        adMap.put("screen_w", getWidth(act));
        // Client version and languages
        try {
            PackageManager manager = act.getPackageManager();
            PackageInfo info = manager.getPackageInfo(NeoManager.getInstance().getContext().getPackageName(), 0);
            String version = info.versionName;
            if (!TextUtils.isEmpty(version)) {
                adMap.put("client_version", version);
            }
            String clientlanguage = AppHelper.getLanguage(act);
            if (!TextUtils.isEmpty(clientlanguage)) {
                adMap.put("language", clientlanguage);
            }
            String clientlanguage_device = AppHelper.getSystemLanguage();
            if (!TextUtils.isEmpty(clientlanguage_device)) {
                adMap.put("language_device", clientlanguage_device);
            }

        } catch (Exception mException) {
            NeoLog.w("baLogEvent", " logOnClick client_version Exception:", mException.getLocalizedMessage());
        }
        // Only arrays with at least two elements add ping and duration. The default {""} from the
        // short overloads adds neither.
        if (extraDate.length > 1) {
            adMap.put("ping", extraDate[0]);
            adMap.put("type", -1);
            adMap.put("duration", extraDate[1]);
        }
        if (!TextUtils.isEmpty(giftcode)) {
            adMap.put("gift_code", giftcode);
        }
        adMap.put("neo_reserved_trigger", reserve);
        adMap.put("result", result);

        String jsonStr = NeoUtils.mapToJSON(adMap).toString();
        Map<String, String> datamap = new HashMap<String, String>();
        datamap.put("data", jsonStr);

        try {
            String token_admob = "";

            String event_token = event;

            // The cache variant borrows the "dc_activation_log" token and sends it under that key
            // name. A key missing from the config throws JSONException, and an empty value falls
            // to the toast branch; either way no event is sent.
            if ("dc_activation_cache_log".equals(event)) {
                token_admob = NeoData.getInstance().getNeoData().getString("dc_activation_log");

            } else {
                token_admob = NeoData.getInstance().getNeoData().getString(event_token);
            }

            if (!TextUtils.isEmpty(token_admob)) {
                if ("dc_activation_cache_log".equals(event_token)) {
                    datamap.put("dc_activation_log", NeoData.getInstance().getNeoData().getString("dc_activation_log"));
                } else {
                    datamap.put(event_token, NeoData.getInstance().getNeoData().getString(event_token));
                }

                Map<String, String> sendval = new HashMap<String, String>();
                // Supplying a token map enables the firebase and facebook flags; adjust is always
                // enabled on this path.
                if (token != null) {
                    sendval.put("firebase", "true");
                    sendval.put("facebook", "true");
                } else {
                    sendval.put("firebase", "false");
                    sendval.put("facebook", "false");
                }

                sendval.put("adjust", "true");
                OpenAdSdk.getInstance().adEvent(act, sendval, event, datamap);


            } else {

                ToastHelper.toast(act, "eventName:" + event_token + " , token is null!");
            }
        } catch (JSONException e) {
            ToastHelper.toast(act, "eventName:" + event + " , token is null! Exception:" + e.getLocalizedMessage());
            NeoLog.e("baLogEvent", "eventName:" + event + " , token is null! Exception:", e.getLocalizedMessage());

        }

    }

    /**
     * Reports an SDK event with no email and also logs it through NeoLog.aMI. Exceptions from the
     * main overload are printed, not propagated.
     */
    public static void logOnClick(String event_token, int result) {
        try {
            logOnClick(event_token, result, "", true);
        } catch (Exception mException) {
            mException.printStackTrace();

        }
    }

    public static void logOnClick(String event_token, int result, String date) {
        logOnClick(event_token, result, date, true);
    }

    /**
     * Sends with islog false, so aMI isn't called inside logOnClick; it is called here instead
     * with the login type as its third argument.
     */
    public static void loginClick(String event_token, int result, String type) {
        try {
            logOnClick(event_token, result, "", false);
            NeoLog.aMI(event_token, String.valueOf(result), type);

        } catch (Exception mException) {
            mException.printStackTrace();

        }
    }

    /**
     * Same field collection as baLogEvent, with the NeoManager activity used for device id and
     * screen size. A non-empty date is sent as "email". Every call is sent under the fixed token
     * name "dc_sdk_log", whose value comes from AppState.instance.cachedValue.
     */
    public static void logOnClick(String event_token, int result, String date, boolean islog) {
        NeoLog.i("logOnClick", "logOnClick" + event_token, "");
        Map<String, Object> adMap = new HashMap();
        SimpleDateFormat inputDf = new SimpleDateFormat(" yyyy-MM-dd HH:mm:ss", Locale.US);

        long timestamp = getTimes(false);

        inputDf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String out = inputDf.format(new Date(timestamp * 1000));
        adMap.put("game_id", NeoData.getInstance().getGameId());
        adMap.put("event_date", out.trim());
        adMap.put("event_time", timestamp);
        adMap.put("platform", "android");
        adMap.put("channel", NeoData.getInstance().getOpId());
        adMap.put("device_id", getDEVICE_ID(NeoManager.getInstance().getContext()));
        adMap.put("device_model", getDeviceName());
        adMap.put("device_os_version", getOS());
        adMap.put("device_brand", getDeviceBrand());

        try {
            JSONObject userInfo = NeoManager.getInstance().getUserInfo();
            // A null userInfo skips account, server and role without an exception, unlike
            // baLogEvent where a null user info ends the block in its catch.
            if (userInfo != null) {
                adMap.put("account", userInfo.getString("account"));

                String serverId = NeoManager.getInstance().getGameData().getServerId();
                if (!TextUtils.isEmpty(serverId)) {
                    adMap.put("server", serverId);
                }
                String role_id = NeoManager.getInstance().getGameData().getRoleId();
                if (!TextUtils.isEmpty(role_id)) {
                    adMap.put("role_id", role_id);
                }

            }
        } catch (Exception e) {
            NeoLog.w("logOnClick", "logOnClick account server role_id Exception:", e.getLocalizedMessage());
        }
        try {
            if (NeoManager.getInstance().getEventData() != null) {
                Map<String, Object> co_EventData = NeoManager.getInstance().getEventData();

                for (Map.Entry<String, Object> entry : co_EventData.entrySet()) {
                    NeoLog.i("baLogEvent", "adEvent EventData key :" + entry.getKey() + ", EventData value:" + entry.getValue(), "");
                    adMap.put(entry.getKey(), entry.getValue());
                }

            }
        } catch (Exception e) {
            NeoLog.w("baLogEvent", "logOnClick map_id Exception:", e.getLocalizedMessage());
        }

        adMap.put("network", NeoData.getInstance().getNetworkData());
        adMap.put("cpu_num", getCpuNuw());
        adMap.put("cpu_hardware", getCpuName());
        adMap.put("cpu_ghz", getCpughz());
        adMap.put("cpu_abi", Build.CPU_ABI);
        adMap.put("group_id", ServersManager.getInstance().selectedCount);
        adMap.put("screen_h", getHeight(NeoManager.getInstance().getContext()));
        adMap.put("memory", getRam());
        adMap.put("gpu", "" + RendererDetector.getInstance().getRenderer());
        adMap.put("storage_total", getRom());
        adMap.put("storage_remain", getAvailableInternalMemorySize());
        adMap.put("network_details", "");
        adMap.put("screen_w", getWidth(NeoManager.getInstance().getContext()));
        // Client version and languages
        try {
            PackageManager manager = NeoManager.getInstance().getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(NeoManager.getInstance().getContext().getPackageName(), 0);
            String version = info.versionName;
            if (!TextUtils.isEmpty(version)) {
                adMap.put("client_version", version);
            }
            String clientlanguage = AppHelper.getLanguage(NeoManager.getInstance().getContext());
            if (!TextUtils.isEmpty(clientlanguage)) {
                adMap.put("language", clientlanguage);
            }
            String clientlanguage_device = AppHelper.getSystemLanguage();
            if (!TextUtils.isEmpty(clientlanguage_device)) {
                adMap.put("language_device", clientlanguage_device);
            }
        } catch (Exception e) {
            NeoLog.w("logOnClick", " logOnClick client_version Exception:", e.getLocalizedMessage());
        }

        adMap.put("neo_reserved_trigger", event_token);
        adMap.put("result", result);
        if (!TextUtils.isEmpty(date)) {
            adMap.put("email", date);

        }

        String jsonStr = NeoUtils.mapToJSON(adMap).toString();
        Map<String, String> datamap = new HashMap<String, String>();
        datamap.put("data", jsonStr);

        // AppState is created lazily so cachedValue can be read even when nothing created it
        // earlier.
        if (AppState.instance == null) {
            AppState.instance = new AppState();
        }
        datamap.put("dc_sdk_log", AppState.instance.cachedValue);

        String token_admob = "dc_sdk_log";
        Map<String, String> sendval = new HashMap<String, String>();
        sendval.put("firebase", "false");
        sendval.put("facebook", "false");
        sendval.put("adjust", "true");


        // With islog the same flags and data also go to NeoLog.aMI before the OpenAdSdk call.
        if (islog) {
            NeoLog.aMI(event_token, String.valueOf(result), date, sendval, datamap);

        }
        OpenAdSdk.getInstance().adEvent(NeoManager.getInstance().getContext(), sendval, token_admob, datamap);

    }


    /**
     * Limits typed characters to letters, digits and "@+-_.". The listener reports the
     * visible-password input variation.
     */
    public static void setZifu(EditText myEditText) {
        myEditText.setKeyListener(new DigitsKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                return "@0123456789abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM+-_.".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });
    }

    /**
     * Password field filter: letters, digits and the listed punctuation. "+", which setZifu
     * accepts, is absent here, as are quotes, "/", "\" and "`".
     */
    public static void setPassWord(EditText myEditText) {
        myEditText.setKeyListener(new DigitsKeyListener() {
            @Override
            public char[] getAcceptedChars() {
                return "0123456789abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM!#$%&()*,-.:;<=>?@[]^_{|}~".toCharArray();
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }
        });

    }

    /**
     * Stores the JSON under the package name as key via AppHelper.putStringValue; failures are
     * only logged.
     */
    public static void setNetWorkFile(Activity act, String json) {
        try {
            NeoLog.i("setNetWorkFile", "setNetWorkFile :", json);
            AppHelper.putStringValue(act.getPackageName(), json);

        } catch (Exception e) {
            NeoLog.e("setNetWorkFile", "setNetWorkFile Exception", e.getMessage());

        }


    }

    /**
     * Sends the signed game-info request, built like translationHttp, and writes maintenance time
     * and status onto the ServersManager reached through callBack. callBack must therefore be a
     * ServersManagerRef. Any other type throws ClassCastException inside the response handler,
     * which logs it.
     */
    public static void getMaintainTime(final Activity act, final GameInfoCallBack callBack) {
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timeStamp = NeoUtils.getTimes(false);
                    NeoLog.i("getMaintainTime", "goto getMaintainTime :", "");

                    Map<String, Object> initData = new HashMap();
                    initData.put("sdkVersion", NeoData.getInstance().getSdkVersion());
                    initData.put("sdkResourceVersion", Integer.valueOf(NeoData.getInstance().getSdkResourceVersion()));
                    initData.put("opId", NeoData.getInstance().getOpId());
                    initData.put("gameId", NeoData.getInstance().getGameId());
                    String key = SignatureUtil.getHashValue(act);
                    String md5 = SignatureUtil.getMd5Value(act);
                    initData.put("hashValue", key);
                    initData.put("md5Value", md5);
                    initData.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    initData.put("timestamp", timeStamp);
                    String jsonstr = NeoUtils.getJson(initData);
                    final String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    final String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String sign = NeoUtils.getData(jsonstr, secret, iv).replaceAll("\r\n|\r|\n", "");

                    String de = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n|\r|\n", "");

                    Map info = new HashMap();

                    info.put("sdkVersion", NeoData.getInstance().getSdkVersion());

                    info.put("sdkResourceVersion", NeoData.getInstance().getSdkResourceVersion());
                    info.put("opId", NeoData.getInstance().getOpId());
                    info.put("gameId", NeoData.getInstance().getGameId());
                    info.put("deviceId", NeoUtils.getDEVICE_ID(act));
                    info.put("data", sign);


                    HttpResult hr = new HttpResult();

                    hr.post(NeoUrl.gameInfo(), info, sign, de, new LVCallback() {
                        @Override
                        public boolean call(Object... param) {

                            // param[0] equal to 1 means the HTTP call succeeded and param[1] holds
                            // the body; other values put an error text in param[1].
                            if (Integer.valueOf(param[0].toString()) == 1) {
                                try {
                                    JSONObject po = new JSONObject(param[1].toString());
                                    int code = po.getInt("code");
                                    String data = po.getString("data");
                                    String msg = po.getString("msg");

                                    String res = NeoUtils.decryptFromBase64(data, secret, iv).replaceAll("\r\n|\r|\n", "");
                                    NeoLog.i("getMaintainTime", "getMaintainTime HttpResult：" + res, "");
                                    if (code == 0) {

                                        JSONObject pp = new JSONObject(res);
                                        long maintainTime = pp.getLong("maintain_time");
                                        int status = pp.getInt("status");
                                        ServersManagerRef serversRef = (ServersManagerRef) callBack;
                                        NeoLog.i("refTime", "getMaintainTime GameInfoCallBack mStatus:" + status + ",time:" + maintainTime, "");
                                        ServersManager serversManager = serversRef.serversManager;
                                        serversManager.maintainTime = maintainTime;
                                        serversManager.maintainStatus = status;
                                        // A zero maintain_time is stored as 1, so the field is
                                        // non-zero after any successful reply.
                                        if (maintainTime == 0) {
                                            serversManager.maintainTime = 1;
                                        }

                                    } else {
                                        NeoLog.i("getMaintainTime", "HttpResult error  code：" + code + " msg:" + msg, "");

                                    }
                                } catch (Exception e) {
                                    NeoLog.e("getMaintainTime", "JSONObject  error：", e.getLocalizedMessage());


                                }


                            } else {
                                NeoLog.i("getMaintainTime", "HttpResult error ：", param[1].toString());

                            }


                            return false;
                        }
                    });

                } catch (Exception e) {
                    NeoLog.e("getMaintainTime", "HttpResult  error：", e.getLocalizedMessage());


                }

            }
        });

    }

    /**
     * The whole string must match the platform EMAIL_ADDRESS pattern; a null email throws.
     */
    public static boolean isEmail(String email) {
        String getRawPattern = Patterns.EMAIL_ADDRESS.pattern();
        return email.matches(getRawPattern);
    }

    /**
     * Returns true to block a repeated call and false to allow it. For names in methodSet:
     * "levelUp" at t=0 is allowed, at t=1000 blocked because 1000 ≤ 1500, and at t=1600 allowed. A
     * rejection does not move the stored time. synchronized keeps the shared statics consistent
     * across threads.
     */
    public static synchronized boolean onCheck(String fun_name, Activity activity, boolean showToast) {
        long currentTimeMillis = System.currentTimeMillis();
        NeoLog.i("onCheck", " onCheck::" + fun_name, "");
        if (methodSet.contains(fun_name)) {// Methods in the set are throttled per method, 1.5 s apart
            if (!methodTimeMap.containsKey(fun_name)) {
                methodTimeMap.put(fun_name, System.currentTimeMillis());
                return false;
            }
            Long aLong = methodTimeMap.get(fun_name);
            if (aLong != null && currentTimeMillis - aLong > 1500) {
                methodTimeMap.put(fun_name, System.currentTimeMillis());
                return false;
            } else {
                System.currentTimeMillis();
                NeoLog.e("onCheck", " onCheck: Do not click more than 1 seconds!:" + fun, "");
                if (showToast) {
                    ToastHelper.toast(activity, NeoLanguageData.getInstance().getString("Neo_onCheck_onesecond") + "");

                }
                return true;
            }
        } else {
            // Other calls: a repeat of the same call within one second is rejected
            if (firstTime == 0) {

                firstTime = currentTimeMillis;
                fun = fun_name;
                return false;

            }
            if (firstTime != 0) {
                if (currentTimeMillis - firstTime > 1000) {

                    firstTime = currentTimeMillis;
                    fun = fun_name;
                    return false;

                } else {

                    // endsWith means a name that is a suffix of the stored one also counts as a
                    // repeat. For example, stored "showLogin" blocks "Login" within the window.
                    if (fun.endsWith(fun_name)) {
                        firstTime = currentTimeMillis;
                        NeoLog.e("onCheck", " onCheck: Do not click more than 1 seconds!:" + fun, "");
                        if (showToast) {
                            ToastHelper.toast(activity, NeoLanguageData.getInstance().getString("Neo_onCheck_onesecond") + "");

                        }
                        return true;


                    } else {
                        firstTime = currentTimeMillis;
                        return false;

                    }
                }
            }
            return true;
        }
    }

    /**
     * Resets only the shared general-path slot, whatever fun_name is passed. methodTimeMap entries
     * stay.
     */
    public static synchronized void clear(String fun_name) {
        firstTime = 0;
        fun = "";


    }

    /**
     * The flag is set before collection, so a failure part-way still prevents retries, and the
     * partial map is sent. The payload is Map.toString(), the "{key=value, …}" form, not JSON.
     */
    public static void uploadDevice() {
        if (!hasUploadDevice) {
            hasUploadDevice = true;
            UdpInterface udpInterface = UdpUtil.udpInterface;
            Map deviceData = new HashMap();
            try {

                deviceData.put("deviceWidth", "" + ContextUtil.context.getResources().getDisplayMetrics().widthPixels);
                deviceData.put("deviceHeight", "" + ContextUtil.context.getResources().getDisplayMetrics().heightPixels);

                deviceData.put("DeviceManufacturer", "" + Build.MANUFACTURER);
                deviceData.put("DeviceProduct", "" + Build.PRODUCT);


                deviceData.put("DeviceBrand", "" + Build.BRAND);
                deviceData.put("DeviceModel", "" + Build.MODEL);
                deviceData.put("DeviceDevice", "" + Build.DEVICE);
                deviceData.put("DeviceFubgerprint", "" + Build.FINGERPRINT);
                deviceData.put("DeviceHardware", "" + Build.HARDWARE);

                deviceData.put("getDeviceHost", "" + Build.HOST);
                deviceData.put("getDeviceDisplay", "" + Build.DISPLAY);
                deviceData.put("getDeviceId", "" + Build.ID);
                deviceData.put("getDeviceUser", "" + Build.USER);


                deviceData.put("getDeviceSDK", "" + Build.VERSION.SDK_INT);
                deviceData.put("getDeviceSerial", "" + Build.SERIAL);
                deviceData.put("getDeviceAndroidVersion", "" + Build.VERSION.RELEASE);

                deviceData.put("isSDCardMount", "" + Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
                deviceData.put("INTERNAL_STORAGE", "" + AppHelper.getStorageInfo(ContextUtil.context, 0));
                deviceData.put("EXTERNAL_STORAGE", "" + AppHelper.getStorageInfo(ContextUtil.context, 1));

                Context mContext = ContextUtil.context;
                ActivityManager myActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo myMemoryInfo = new ActivityManager.MemoryInfo();
                myActivityManager.getMemoryInfo(myMemoryInfo);
                // Available RAM is pre-formatted into a human-readable size string, unlike
                // getRam's numeric gigabytes.
                deviceData.put("getAvailableRAM", "" + Formatter.formatFileSize(mContext, myMemoryInfo.availMem));

                deviceData.put("getBatteryInfo", "" + AppHelper.getBatteryInfo());


                deviceData.put("netWork", "" + NeoData.getInstance().getNetworkData());
                deviceData.put("cpunum", "" + NeoUtils.getCpuNuw());
                deviceData.put("cpuhz", "" + NeoUtils.getCpughz());
                deviceData.put("cpu_hardware", NeoUtils.getCpuName());

                deviceData.put("CPU_ABI", "" + Build.CPU_ABI);

                deviceData.put("gpu", "" + RendererDetector.getInstance().getRenderer());

            } catch (Exception e) {
                e.printStackTrace();
            }
            udpInterface.sendMsg("uploadDevice", deviceData.toString());
        }
    }

    /**
     * Also records the network kind in NeoData: 2 "wifi", 3 "VPN", 1 "mobile", 4 "other". With no
     * active network, getActiveNetworkInfo returns null, the type call throws, and the catch
     * stores 0 "none" and returns false. A null context returns false without touching NeoData.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {

            // Google Play Games on PC is always treated as connected
            if (NeoUtils.isGooglePC(context)) {
                return true;

            } else {
                try {
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                    if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        NeoData.getInstance().setNetworkType(2);
                        NeoData.getInstance().setNetworkData("wifi");
                    } else if (mNetworkInfo.getType() == 17) {// VPN
                        NeoData.getInstance().setNetworkType(3);
                        NeoData.getInstance().setNetworkData("VPN");
                    } else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        NeoData.getInstance().setNetworkType(1);
                        NeoData.getInstance().setNetworkData("mobile");
                    } else {
                        NeoData.getInstance().setNetworkType(4);
                        NeoData.getInstance().setNetworkData("other");
                    }
                    return mNetworkInfo.isAvailable();
                } catch (Exception mException) {
                    NeoData.getInstance().setNetworkType(0);
                    NeoData.getInstance().setNetworkData("none");
                    NeoLog.e("isNetworkConnected", "isNetworkConnected Exception:", mException.getLocalizedMessage());
                }
            }

        }
        return false;
    }

    /**
     * Returns false only when the open platform is enabled and the platform JSON holds "true" for
     * the key. A missing key throws in getString and ends at true, as does any value other than
     * "true" or "false".
     */
    public static boolean isTransfer(String key) {
        try {
            if (!NeoManager.getInstance().getIsOpenPlatform()) {
                return true;
            }
            if (NeoManager.getInstance().getPlatJson().getString(key).equals("false")) {
                return true;
            }
            if (NeoManager.getInstance().getPlatJson().getString(key).equals("true")) {
                return false;
            }
        } catch (Exception e) {
            NeoLog.e("isTransfer", "Exception:", e.getLocalizedMessage());
        }
        return true;
    }

    public static String getKeyHash(Context context) {
        return SignatureUtil.getHashValue(context);


    }

    public static String getSignMD5(Context context) {
        return SignatureUtil.getMd5Value(context);

    }

    /**
     * MD5 of the bytes as 32 lower-case hex characters via toHexString.
     */
    public static String getSignValidString(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return toHexString(digest.digest());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static String getStringFromMetaData(Context context, String key) {
        String value;
        try {
            // A missing meta-data bundle or key ends in null: the exception is logged, or
            // getString returns null.
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            Log.e("getStringFromMetaData", "\u53c2\u6570\u8bbe\u7f6e\u9519\u8bef, \u8bf7\u68c0\u67e5\uff01");
            e.printStackTrace();
            value = null;
        }
        return value;
    }


    public static String getAndroidOS() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the cached id without resolving it; "0" until getDEVICE_ID has run.
     */
    public static String getAdvertisingId() {
        return advertisingId;
    }

    public static String getNetworkName(Activity act) {
        return ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static void copyString(Activity act, String text) {
        ((ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", text));
    }

    /**
     * Resolution order: a cached real id first, then the id stored under "login_guest", then the
     * platform advertising id. An all-zero or empty advertising id becomes a random UUID, and the
     * result is persisted. Because the stored value is checked before the platform id, an id saved
     * once keeps being used after restarts. Any Throwable falls back to the stored id or a new
     * persisted UUID, provided act is non-null.
     */
    public static String getDEVICE_ID(Context act) {
        try {
            if (advertisingId.equals("0") || advertisingId.equals(niladid) || TextUtils.isEmpty(advertisingId)) {
                try {
                    if (!TextUtils.isEmpty(PrefsUtil.readString(act, "login_guest", "login_guest"))) {
                        advertisingId = PrefsUtil.readString(act, "login_guest", "login_guest");
                        return advertisingId;
                    }
                } catch (Exception e) {
                    NeoLog.w("getDEVICE_ID", "Exception", e.getLocalizedMessage());
                }

                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(act);
                advertisingId = adInfo.getId();

                // A null id from adInfo throws at equals, which lands in the fallback below.
                if (advertisingId.equals(niladid) || TextUtils.isEmpty(advertisingId)) {
                    advertisingId = UUID.randomUUID().toString();

                }
                NeoLog.i("getDEVICE_ID", "AdvertisingIdClient advertisingId:" + advertisingId, "");
                PrefsUtil.saveString(act, "login_guest", "login_guest", advertisingId);
                NeoLog.i("getDEVICE_ID", "optOutEnabled:" + adInfo.isLimitAdTrackingEnabled(), "");

            }
        } catch (Throwable t) {
            NeoLog.e("getDEVICE_ID", "get ad id error,use custom guest ！", t.getLocalizedMessage());
            if (act != null) {
                if (!TextUtils.isEmpty(PrefsUtil.readString(act, "login_guest", "login_guest"))) {
                    advertisingId = PrefsUtil.readString(act, "login_guest", "login_guest");
                } else {
                    advertisingId = UUID.randomUUID().toString();
                    PrefsUtil.saveString(act, "login_guest", "login_guest", advertisingId);
                }
                NeoLog.i("getDEVICE_ID", "randomUUID advertisingId:", advertisingId);
            }

        }
        return advertisingId;
    }

    public static String getOS() {

        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * densityDpi widened to float, for example 480 for an xxhdpi screen.
     */
    public static float getDensity(Activity act) {
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }

    /**
     * Deletes an existing target first, copies in 1 KB chunks and logs the copy's MD5. The
     * try-with-resources closes both streams before the hash is read. Returns false on any
     * exception, including a missing source.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            File newfile = new File(newPath);
            NeoLog.i("copyFile", "################oldPath :" + oldPath + "  ####newPath:" + newPath, "");
            if (newfile.exists()) {
                NeoLog.i("copyFile", "################delet newFile is exist.", "");
                newfile.delete();
            }
            int byteread = 0;
            try (InputStream inStream = new FileInputStream(oldPath);
                 FileOutputStream fs = new FileOutputStream(newfile)) {
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            }

            NeoLog.i("copyFile", "ShieldMangerMd5 localMd5:", getFileMD5(newfile));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lines are joined without separators, so "a\nb" returns "ab". The default charset is used,
     * and an error returns the text read so far, or "" if nothing was read.
     */
    public static String getFileString(File file) {
        String Result = "";
        try {
            StringBuilder builder = new StringBuilder();
            InputStream inputStream = new FileInputStream(file);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bReader.readLine()) != null) {
                builder.append(line);
            }
            inputStream.close();
            Result = builder.toString();
        } catch (Exception ex) {
            NeoLog.e("getFileString", "getFileString Exception:", ex.getLocalizedMessage());

        }

        return Result;
    }

    /**
     * One list element per line without terminators. On error the lines read so far are returned,
     * so an empty list can mean a missing file.
     */
    public static List<String> getFileList(File file) {
        List Result = new ArrayList<String>();
        try {
            InputStream inputStream = new FileInputStream(file);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bReader.readLine()) != null) {
                Result.add(line);
            }
            inputStream.close();
        } catch (Exception ex) {
            NeoLog.e("getFileList", "getAssetString Exception:", ex.getLocalizedMessage());

        }

        return Result;
    }

    /**
     * Reads an asset line by line; same partial-result behaviour on error as getFileList.
     */
    public static List<String> getAssetList(Context context, String file) {
        List Result = new ArrayList<String>();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(file);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bReader.readLine()) != null) {
                Result.add(line);
            }
            bReader.close();
        } catch (Exception ex) {
            NeoLog.e("getAssetList", "getAssetList Exception:", ex.getLocalizedMessage());
        }
        return Result;
    }

    public static String getAssetString(Context context, String file) {
        StringBuilder Result = new StringBuilder();
        try {
            // A locally downloaded copy takes precedence over the bundled asset
            File obFile = HotFixManager.getInstance().getLocalFile(file);
            if (obFile.exists()) {
                InputStream inputStream = new FileInputStream(obFile);

                BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = bReader.readLine()) != null) {
                    Result.append(line);
                }
                bReader.close();
                return Result.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(file);
            BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = bReader.readLine()) != null) {
                Result.append(line);
            }
            bReader.close();
        } catch (Exception ex) {
            NeoLog.e("getAssetString", "getAssetString Exception:" + file, ex.getLocalizedMessage());
            return "";
        }

        return Result.toString();
    }

    /**
     * Overwrites the file, writing each element's toString followed by "\r\n" in default-charset
     * bytes.
     */
    public static void saveFile(String file, List<String> writeList) {
        NeoLog.i("saveFile", "fileName：" + file + "，list：" + writeList.size(), "");
        FileOutputStream writerStream = null;
        try {
            writerStream = new FileOutputStream(file);
            for (Object buffer : writeList) {
                writerStream.write(buffer.toString().getBytes());
                writerStream.write("\r\n".getBytes());
            }
            writerStream.flush();
            writerStream.close();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writerStream != null) {
                    writerStream.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * getRealMetrics counts the full display including system bars. Below API 17 nothing fills the
     * metrics and their default width of 0 is returned. The same holds for getHeight.
     */
    public static int getWidth(Activity act) {
        int width;
        WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            }
            width = displayMetrics.widthPixels;
        } else {
            width = 0;
        }
        return width;
    }

    public static int getHeight(Activity act) {
        int height;
        WindowManager windowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            }
            height = displayMetrics.heightPixels;
        } else {
            height = 0;
        }
        return height;
    }

    /**
     * The string must be Base64 image data. Invalid Base64 throws IllegalArgumentException, and
     * bytes that aren't an image give null from BitmapFactory.
     */
    public static Bitmap getImage(String picstring) {
        byte[] array = Base64.decode(picstring, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(array, 0, array.length);

    }

    /**
     * Each position first picks digit, upper-case or lower-case with equal chance, then a
     * character in that class. Digits are therefore about one third of the output, not 10 of 62.
     * Length 0 gives "".
     */
    public static String createRandomCharData(int length) {
        StringBuilder sb = new StringBuilder();
        Random rand = new Random();
        Random randdata = new Random();
        int data = 0;
        for (int i = 0; i < length; i++) {
            int index = rand.nextInt(3);
            switch (index) {
                case 0:
                    data = randdata.nextInt(10);// digit 0-9
                    sb.append(data);
                    break;
                case 1:
                    data = randdata.nextInt(26) + 65;// upper-case letter
                    sb.append((char) data);
                    break;
                case 2:
                    data = randdata.nextInt(26) + 97;// lower-case letter
                    sb.append((char) data);
                    break;
            }
        }
        return sb.toString();
    }


    public static String getFileMD5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            if (!file.isFile()) {
                return "";
            }
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();

            // The signum of 1 keeps the digest positive so toString(16) yields plain hex.
            BigInteger bigInt = new BigInteger(1, digest.digest());

            String md5 = bigInt.toString(16);
            // BigInteger drops leading zeros
            while (md5.length() < 32) {
                NeoLog.d("md5 lose zero");
                md5 = "0" + md5;
            }
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes are serialized on NeoUtils.class; readFromPreferences is not synchronized.
     */
    public static synchronized void savePreferences(Context context, String spname, String key, String value) {
        PrefsUtil.saveString(context, spname, key, value);

    }

    public static String readFromPreferences(Context context, String spname, String key) {

        return PrefsUtil.readString(context, spname, key);

    }

    public static synchronized void deletsPreferences(Context context, String spname, String
            key) {

        // Also locks PrefsUtil.class around the removal. commit writes synchronously and blocks
        // until the change is on disk.
        synchronized (PrefsUtil.class) {
            SharedPreferences mySPrefences = context.getSharedPreferences(spname, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySPrefences.edit();
            editor.remove(key);
            editor.commit();
        }

    }


    /**
     * Default press effect with the mild 0.95 scale.
     */
    public static void setOnTouch(View btnimg) {
        setOnTouch(btnimg, false);
    }

    /**
     * Shrinks the view on press and restores it on release or cancel. Returning false leaves the
     * event unconsumed, so click listeners still fire.
     */
    public static void setOnTouch(final View btnimg, final boolean male) {
        btnimg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        btnimg.setScaleX(1f);
                        btnimg.setScaleY(1f);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (male) {
                            btnimg.setScaleX(0.7f);
                            btnimg.setScaleY(0.7f);
                        } else {
                            btnimg.setScaleX(0.95f);
                            btnimg.setScaleY(0.95f);
                        }


                        break;
                    case MotionEvent.ACTION_UP:
                        btnimg.setScaleX(1f);
                        btnimg.setScaleY(1f);
                        break;

                }
                return false;

            }
        });
    }

    /**
     * The radius is in pixels and the stroke width in pixels; 0 stroke means no border line.
     */
    public static GradientDrawable createRectangleDrawable(int solidColor, int strokeColor, int strokeWidth, float radius) {
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(solidColor);
            drawable.setStroke(strokeWidth, strokeColor);
            drawable.setCornerRadius(radius);
            return drawable;
        } catch (Exception mException) {
            return new GradientDrawable();
        }
    }


    /**
     * Resolves a colour by resource name; a missing name gives id 0 and the resource lookup
     * throws.
     */
    public static int getColor(Context context, String color) {
        int colorResourceId = ResUtil.getInstance(context).getIdentifier(color, "color");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, colorResourceId);
        }
        return context.getResources().getColor(colorResourceId);
    }

    /**
     * A cached ip returns at once. On the main thread the fetch is started in the background and
     * "" is returned immediately, so the caller gets the address only on a later call. On other
     * threads it posts synchronously and returns the parsed address. Every path triggers
     * refreshDns when NeoData's routerMap is empty.
     */
    public static String getIP() {
        if (!TextUtils.isEmpty(ip)) {
            if (NeoData.getInstance().routerMap.isEmpty()) {
                NeoData.getInstance().refreshDns();
            }
            return ip;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {

            ThreadUtil.runInSubThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map data = new HashMap();
                        data.put("client_ip", "1");
                        Object uploader = HttpUploader.instance;
                        String str = HttpUploader.postForString(NeoUrl.getIPUrl(), data);
                        NeoLog.i("getClientIp  Str:" + str);
                        JSONObject neoData = new JSONObject(str);
                        // The reply's "data" is itself a JSON string holding client_ip and type,
                        // so it is parsed a second time.
                        String strR = neoData.getString("data");
                        JSONObject jsonResult = new JSONObject(strR);
                        ip = jsonResult.getString("client_ip");
                        IPtype = jsonResult.getInt("type");
                        if (NeoData.getInstance().routerMap.isEmpty()) {
                            NeoData.getInstance().refreshDns();
                        }

                    } catch (Exception ex) {
                        NeoLog.e("getIP", "getClientIp Exception:", ex.getLocalizedMessage());
                        ex.printStackTrace();

                        if (NeoData.getInstance().routerMap.isEmpty()) {
                            NeoData.getInstance().refreshDns();
                        }
                    }

                }
            });


        } else {
            try {

                Map data = new HashMap();
                data.put("client_ip", "1");
                Object uploader = HttpUploader.instance;
                String str = HttpUploader.postForString(NeoUrl.getIPUrl(), data);
                NeoLog.i("getClientIp  Str:" + str);
                JSONObject neoData = new JSONObject(str);
                String strR = neoData.getString("data");
                JSONObject jsonResult = new JSONObject(strR);
                ip = jsonResult.getString("client_ip");
                IPtype = jsonResult.getInt("type");
                if (NeoData.getInstance().routerMap.isEmpty()) {
                    NeoData.getInstance().refreshDns();

                }
                return ip;
            } catch (Exception ex) {
                NeoLog.e("getIP", "getClientIp Exception:", ex.getLocalizedMessage());
                ex.printStackTrace();

                if (NeoData.getInstance().routerMap.isEmpty()) {
                    NeoData.getInstance().refreshDns();

                }
            }

        }
        return "";

    }

    /**
     * True only when the night bits of uiMode say UI_MODE_NIGHT_YES; "undefined" counts as light.
     */
    public static boolean getDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES;
    }


    /**
     * Set by getTranslation; mTcallBack is the callback translationHttp captures when it starts.
     */
    public static Activity act;
    public static TranslationCallBack mTcallBack;

    public static void openMarket(Activity act) {
        NeoLog.s("openMarket", " openMarket!", "");
        String uriUrl = "market://details?id=" + act.getPackageName();
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setData(Uri.parse(uriUrl));
        if (mIntent.resolveActivity(act.getPackageManager()) != null) {
            try {
                mIntent.setPackage("com.android.vending");
                act.startActivity(mIntent);
            } catch (Exception ex) {
                openGoogleWeb(act);
                ex.printStackTrace();
            }
        } else {
            openGoogleWeb(act);
        }
    }

    private static void openGoogleWeb(Activity act) {
        String uriUrl = "market://details?id=" + act.getPackageName();
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setData(Uri.parse(uriUrl));
        try {
            uriUrl = "https://play.google.com/store/apps/details?id=" + act.getPackageName();
            mIntent.setData(Uri.parse(uriUrl));
            if (mIntent.resolveActivity(act.getPackageManager()) != null) {
                act.startActivity(mIntent);
            } else {
                ToastHelper.toast(act, NeoLanguageData.getInstance().getString("Neo_no_market"));
            }
        } catch (Exception mEx) {
            mEx.printStackTrace();
        }
    }

    public static boolean checkGoogle(Activity act) {
        int errorCode = 0;
        try {
            // 0 is ConnectionResult.SUCCESS. Any other status, or a Throwable when the services
            // library is absent, makes the check fail.
            errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(act);
        } catch (Throwable t) {
            NeoLog.e("checkGoogle", "Google environment check error：", t.getLocalizedMessage());
            return false;
        }
        if (errorCode != 0) {

            return false;
        }
        NeoLog.i("checkGoogle", "There is a Google environment, you can log in", "");
        return true;
    }

    /**
     * True when the device reports the Google Play Games on PC system feature; used by
     * isNetworkConnected to skip the connectivity query.
     */
    public static boolean isGooglePC(Context cx) {
        boolean isGooglePC = false;
        try {
            NeoLog.i("isGooglePC", "isGooglePC?", "");
            isGooglePC = cx.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGooglePC;
    }

    /**
     * Null or empty names return false; otherwise presence is judged by whether package info can
     * be read.
     */
    public static boolean checkAppInstalled(Context cx, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = cx.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Takes milliseconds, not the seconds used elsewhere in this class, and formats in the
     * device's default time zone. A non-numeric string throws NumberFormatException.
     */
    public static String stampToDate(String s) {

        String res;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Long lt = new Long(s);
        Date date = new Date(lt);
        res = sdf.format(date);
        return res;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so the
        // original checked exception propagates. The return type only lets callers write "throw
        // sneakyThrow(t)" for flow analysis.
        throw (T) thrown;
    }

    /**
     * Empty marker type; getMaintainTime casts its instance to ServersManagerRef to reach the
     * ServersManager it updates.
     */
    public interface GameInfoCallBack {
    }

}
