/*
 * Static helpers for an Android SDK: device checks (root signs, battery, storage space), choosing
 * the UI language and loading its string tables from assets, key-value storage through a content
 * provider under the app's own "<package>.sphelper" authority, zipping files and folders, and a
 * multi-tap upload trigger. The provider methods (hasStoredData, getStringFromProvider,
 * deleteLongValue, getAllValues, putStringValue) read the shared static appContext, so it must be
 * assigned before any of them runs or checkInitialized throws IllegalStateException.
 * switchLanguage stores a choice and then reads it back through getLanguage, so the same
 * normalisation and allowed-language check apply. The other helpers take a Context argument or use
 * ContextUtil.context instead.
 */
package app.core.util.for_;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.contract.udp.UdpUtil;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import gameinfo.case_.try_.SdkInitializer;
import app.core.util.feature.logging.UdpKeyManager;
import sdk.vip.VipLevelChecker;
import app.core.util.for_.class_.ResultCallback;
import app.prefs.PrefsUtil;

public class AppHelper {
    /**
     * Shared context for the provider-backed methods; it is null until assigned elsewhere, and
     * checkInitialized guards every use of it.
     */
    public static Context appContext;

    /**
     * Reports rooted when the build-tag check passes or any listed path exists. canRunSu is tried
     * only when both of those fail, because it starts a separate process, so the cheaper checks
     * run first.
     */
    public static boolean isRooted() {
        boolean rootedByProperty = false;
        if (Build.TAGS != null && Build.TAGS.contains("")) {
            rootedByProperty = true;
        }
        boolean rootedByFiles = false;
        String[] filePaths = {
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
        // Stops at the first path that exists, since one hit is enough.
        for (String path : filePaths) {
            if (new File(path).exists()) {
                rootedByFiles = true;
                break;
            }
        }

        boolean rooted = rootedByProperty || rootedByFiles;

        if (!rooted) {
            rooted = canRunSu();
        }

        return rooted;
    }

    /**
     * Turns a string of '0' and '1' characters into text: each 8-character group is parsed base 2
     * into one byte, and the bytes are decoded as UTF-8. Example: "0100000101000010" gives 65 and
     * 66, so "AB". A length not divisible by 8 makes substring throw
     * StringIndexOutOfBoundsException, any other character makes parseInt throw
     * NumberFormatException, and an empty input returns an empty string.
     */
    public static String decodeBinary(String binaryString) {
        List<Integer> utf8Bytes = new ArrayList<>();

        for (int i = 0; i < binaryString.length(); i += 8) {
            String byteString = binaryString.substring(i, i + 8);
            int byteValue = Integer.parseInt(byteString, 2);
            utf8Bytes.add(byteValue);
        }

        byte[] bytes = new byte[utf8Bytes.size()];
        for (int i = 0; i < utf8Bytes.size(); i++) {
            // byteValue keeps the low 8 bits, so parsed values 128-255 become negative bytes with
            // the same bit pattern, which multi-byte UTF-8 sequences need.
            bytes[i] = utf8Bytes.get(i).byteValue();
        }

        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Returns true only when the started process produces at least one line before its output
     * ends. Any failure to start or read counts as false. The process is destroyed on every path
     * so it does not outlive the check.
     */
    public static boolean canRunSu() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"", ""});
            String result = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (result != null) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Builds a list of five BatteryManager integer properties, each written as " NAME:value" with
     * a leading space. Below API 21 (LOLLIPOP) nothing is appended and the result is an empty
     * string. Uses ContextUtil.context, not appContext.
     */
    public static String getBatteryInfo() {
        BatteryManager mBatteryManager = (BatteryManager) ContextUtil.context.getSystemService(Context.BATTERY_SERVICE);
        StringBuffer sbBatteryInfo = new StringBuffer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sbBatteryInfo.append(" CHARGE_COUNTER:" + mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER));
            sbBatteryInfo.append(" CURRENT_AVERAGE:" + mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE));
            sbBatteryInfo.append(" PROPERTY_CURRENT_NOW:" + mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW));
            sbBatteryInfo.append(" PROPERTY_CAPACITY:" + mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            sbBatteryInfo.append(" BATTERY_PROPERTY_STATUS:" + mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS));
        }

        return sbBatteryInfo.toString();
    }

    /**
     * Picks the UI language: the saved "language" preference if it can be read and is non-empty,
     * otherwise the system language, with the code "in" rewritten to "id". The result must then
     * appear in NeoData's language type string, checked as a plain substring, or "en" is returned
     * instead. If that string is empty, a toast is shown and "en" is used.
     */
    public static String getLanguage(Context context) {
        String languageFrom;
        try {
            languageFrom = PrefsUtil.readString(context, "set_language", "language");
        } catch (Exception e) {
            NeoLog.e("getLanguage", "getLanguage fromSp Exception:", e.getLocalizedMessage());
            languageFrom = null;
        }
        String languageResult = TextUtils.isEmpty(languageFrom) ? getSystemLanguage() : languageFrom;
        if (languageResult.equals("in")) { // in 转成 id
            languageResult = "id";
        }
        if (!TextUtils.isEmpty(NeoData.getInstance().getLanguageType())) {
            if (!NeoData.getInstance().getLanguageType().contains(languageResult)) {
                languageResult = "en";
            }
        } else {
            // The cast means the context must be an Activity whenever no language types are
            // configured; any other Context throws ClassCastException here.
            ToastHelper.toast((Activity) context, "1901010");
            languageResult = "en";
        }
        NeoLog.i("getLanguage:" + languageResult);
        return languageResult;
    }

    /**
     * Returns the primary locale's language code, read from LocaleList on API 24 (N) and above and
     * from Locale.getDefault() below that. Any locale with country "CN" maps to "cn" whatever its
     * language, so zh-CN gives "cn" while zh-TW gives "zh".
     */
    public static String getSystemLanguage() {
        Locale locale;
        String countryCode;
        String language;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
            countryCode = locale.getCountry();
            language = locale.getLanguage();
        } else {
            locale = Locale.getDefault();
            countryCode = locale.getCountry();
            language = locale.getLanguage();
        }
        if (countryCode.equals("CN")) {
            language = "cn";
        }
        return language;
    }

    /**
     * Reads every entry from the own-package provider's get_all path, parsing rows as getAllValues
     * does, and returns true when at least one row was read. Any exception, including the
     * IllegalStateException from checkInitialized, is logged, and the method then returns whether
     * the partly built map is empty.
     */
    public static boolean hasStoredData() {
        HashMap<String, Object> map = new HashMap<>();
        try {
            checkInitialized();
            String myPackageName = appContext.getPackageName();
            Uri uri = Uri.parse("content://" + myPackageName + ".sphelper/get_all");
            Cursor cursor = appContext.getContentResolver().query(uri, null, null, null, null);
            // When moveToFirst is false there are no rows, so the loop is skipped and the map
            // stays empty.
            if (cursor != null && cursor.moveToFirst()) {
                int keyIndex = cursor.getColumnIndex("cursor_name");
                int typeIndex = cursor.getColumnIndex("cursor_type");
                int valueIndex = cursor.getColumnIndex("cursor_value");
                do {
                    String key = cursor.getString(keyIndex);
                    String type = cursor.getString(typeIndex);
                    Object value = null;
                    if (type.equalsIgnoreCase("string")) {
                        value = cursor.getString(valueIndex);
                        if (((String) value).contains("__COMMA__")) {
                            if (((String) value).matches("")) {
                                String json = ((String) value).substring(1, ((String) value).length() - 1);
                                String[] words = json.split(", ");
                                Set<String> stringSet = new HashSet<>();
                                for (String word : words) {
                                    word = word.replace("__COMMA__", ", ");
                                    stringSet.add(word);
                                }
                                value = stringSet;
                            }
                        }
                    } else if (type.equalsIgnoreCase("boolean")) {
                        value = cursor.getString(valueIndex);
                    } else if (type.equalsIgnoreCase("int")) {
                        value = cursor.getInt(valueIndex);
                    } else if (type.equalsIgnoreCase("long")) {
                        value = cursor.getLong(valueIndex);
                    } else if (type.equalsIgnoreCase("float")) {
                        value = cursor.getFloat(valueIndex);
                    } else if (type.equalsIgnoreCase("string_set")) {
                        value = cursor.getString(valueIndex);
                    }
                    map.put(key, value);
                } while (cursor.moveToNext());

                cursor.close();
            }
            return !map.isEmpty();
        } catch (Exception e) {
            NeoLog.w("hasData", "hasData Exception:", e.getLocalizedMessage());
            return map.isEmpty();
        }
    }

    /**
     * Starts an upload after N quick taps, where N is the array length. The array is a sliding
     * window of tap times: it is shifted left and the newest uptime goes in the last slot. When
     * the oldest kept tap is at most 2000 ms older than the newest, N taps fell within two
     * seconds. Example with length 5 and taps at 1000, 1400, 1800, 2200 and 2600 ms: 1000 >= 2600
     * - 2000, so it fires. The caller must keep the same array between taps, and it needs at least
     * one element.
     */
    public static void handleUploadClick(long[] mClickTime, View v) {
        System.arraycopy(mClickTime, 1, mClickTime, 0, mClickTime.length - 1);
        mClickTime[mClickTime.length - 1] = SystemClock.uptimeMillis();
        if (mClickTime[0] >= mClickTime[mClickTime.length - 1] - 2000) {
            // Zeroing the window means the next trigger needs N fresh taps rather than just one
            // more.
            for (int i = 0; i < mClickTime.length; i++)
                mClickTime[i] = 0;
            // The view is disabled before the rate check, so it is off whether or not the upload
            // starts.
            v.setEnabled(false);
            long now = NeoUtils.getTimes(false);
            // Rate limit against UdpKeyManager.lastLoadTime: a gap under 30*60 = 1800, in the
            // units NeoUtils.getTimes(false) returns, blocks this upload and sets udpEnabled to
            // false.
            if (now - UdpKeyManager.lastLoadTime < 30 * 60) {
                NeoLog.e("postFileToS3 file limit! plz late");
                UdpKeyManager.udpEnabled = false;
                return;
            }
            UdpUtil.udpInterface.uploadFile();
        }
    }

    /**
     * Reads a string from the given package's provider by calling getType on its string/<key> path
     * and using the returned text as the value. A null result, or the literal text "null", yields
     * dft.
     */
    public static String getStringFromProvider(String pkgName, String key, String dft) {
        checkInitialized();
        String value;
        Uri uri = Uri.parse("content://" + pkgName + ".sphelper/string/" + key);
        ContentResolver contentResolver = appContext.getContentResolver();
        value = contentResolver.getType(uri);
        if (value == null || value.equals("null")) {
            value = dft;
        }
        return value;
    }

    /**
     * Reads the integer fields "type" and "repeat". Type 1 shows "msg" as a toast, and repeat 1
     * calls the callback with null; both can happen. A missing or non-integer field throws
     * JSONException, which is printed, so no later step runs and the callback is not called.
     */
    public static void handleResponse(JSONObject jsonObject, Context context, ResultCallback resultCallback) {
        try {
            int type = jsonObject.getInt("type");
            int repeat = jsonObject.getInt("repeat");
            if (type == 1) {
                ToastHelper.toast(context, jsonObject.getString("msg"));
            }
            if (repeat == 1) {
                resultCallback.onResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the long value stored under key through the own-package provider's long/<key> path.
     */
    public static void deleteLongValue(String key) {
        checkInitialized();

        String myPackageName = appContext.getPackageName();

        Uri uri = Uri.parse("content://" + myPackageName + ".sphelper/long/" + key);

        appContext.getContentResolver().delete(uri, null, null);
    }

    /**
     * Returns every provider entry as a key-to-value map, built from the columns "cursor_name",
     * "cursor_type" and "cursor_value". Values of type int, long and float are read with the
     * matching getter, boolean and string_set come back as raw strings, and unknown types map to
     * null. A null or empty cursor gives an empty map. Unlike hasStoredData, exceptions propagate
     * to the caller.
     */
    public static Map<String, ?> getAllValues() {
        checkInitialized();

        Map<String, Object> valueMap = new HashMap<>();

        String myPackageName = appContext.getPackageName();

        Uri uri = Uri.parse("content://" + myPackageName + ".sphelper/get_all");

        Cursor cursor = appContext.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int keyIndex = cursor.getColumnIndex("cursor_name");
            int typeIndex = cursor.getColumnIndex("cursor_type");
            int valueIndex = cursor.getColumnIndex("cursor_value");
            do {
                String key = cursor.getString(keyIndex);
                String type = cursor.getString(typeIndex);
                Object value = null;
                if (type.equalsIgnoreCase("string")) {
                    value = cursor.getString(valueIndex);
                    // A "string" value that holds the __COMMA__ marker and also passes the pattern
                    // test is rebuilt as a set. Its first and last characters are dropped, the
                    // rest is split on ", ", and each marker is turned back into ", ". Example:
                    // "[a__COMMA__b, c]" becomes the set {"a, b", "c"}.
                    if (((String) value).contains("__COMMA__")) {
                        if (((String) value).matches("")) {
                            String json = ((String) value).substring(1, ((String) value).length() - 1);
                            String[] words = json.split(", ");
                            Set<String> stringSet = new HashSet<>();
                            for (String word : words) {
                                word = word.replace("__COMMA__", ", ");
                                stringSet.add(word);
                            }
                            value = stringSet;
                        }
                    }
                } else if (type.equalsIgnoreCase("boolean")) {
                    value = cursor.getString(valueIndex);
                } else if (type.equalsIgnoreCase("int")) {
                    value = cursor.getInt(valueIndex);
                } else if (type.equalsIgnoreCase("long")) {
                    value = cursor.getLong(valueIndex);
                } else if (type.equalsIgnoreCase("float")) {
                    value = cursor.getFloat(valueIndex);
                } else if (type.equalsIgnoreCase("string_set")) {
                    value = cursor.getString(valueIndex);
                }
                valueMap.put(key, value);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return valueMap;
    }

    /**
     * Looks up a resource of the given type, such as "string", by name in the context's own
     * package. getIdentifier returns 0 for an unknown name and getString(0) then throws, so an
     * unknown name is logged and "" is returned.
     */
    public static String getResourceString(Context context, String resourceName, String type) {
        try {
            return context.getResources().getString(context.getResources().getIdentifier(resourceName, type, context.getPackageName()));
        } catch (Exception e) {
            NeoLog.d("getString", "getString error", "resourceName=" + resourceName + " type=" + type);
            return "";
        }
    }

    /**
     * Recursively lists asset file paths under path, each written as path + "/" + name. An entry
     * whose own listing is empty counts as a file, so an empty asset folder also appears in the
     * result. Example: "lang" holding "en" and a folder "x" that holds "y" gives ["lang/en",
     * "lang/x/y"]. An IOException is printed, and the paths collected so far are returned.
     */
    public static List<String> listAssetFiles(Context context, String path) {
        List<String> fileList = new ArrayList<>();
        AssetManager assetManager = context.getAssets();

        try {
            String[] files = assetManager.list(path);

            if (files != null) {
                for (String file : files) {
                    String fullPath = path + "/" + file;
                    String[] subFiles = assetManager.list(fullPath);

                    if (subFiles.length == 0) {
                        fileList.add(fullPath);
                    } else {
                        // 递归遍历子目录
                        fileList.addAll(listAssetFiles(context, fullPath));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    /**
     * Uses the app-specific external files directory when external storage is mounted or not
     * removable, and the internal files directory otherwise.
     */
    public static String getStorageDir(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()
                ? context.getExternalFilesDir("").getPath() : context.getFilesDir().getPath();
    }

    /**
     * Zips resFileUrl, a file or a folder, into a new file in outputDir named "<current millis>."
     * + fileType. Passing the source's parent as the base path makes the source's own name the
     * first name handed to addToZip. Any exception is printed, and the same File object is
     * returned in either case.
     */
    public static File zipFile(String resFileUrl, String outputDir, String fileType) {
        File targetFile = null;
        /**
         * 压缩
         */
        try {
            targetFile = new File(outputDir, System.currentTimeMillis() + "." + fileType);
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(targetFile));
            File sourceFile = new File(resFileUrl);

            addToZip(sourceFile.getParent() + File.separator, sourceFile.getName(), out);
            // finish writes the zip central directory, and close then releases the file stream.
            out.finish();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetFile;
    }

    /**
     * Guard used by every provider-backed method; it throws IllegalStateException while appContext
     * is null.
     */
    public static void checkInitialized() {
        if (appContext == null)
            throw new IllegalStateException("context has not been initialed");
    }

    /**
     * Adds path + srcFile to the archive. A file becomes one entry named srcFile, copied in
     * 4096-byte chunks. A folder recurses into each child, with the base path extended by the
     * folder name. Entry names are the bare file name without parent folders, so "logs/a.txt" is
     * stored as "a.txt". An empty folder gets a single entry whose name ends in a separator,
     * marking it as a directory. Errors are printed and that item is skipped.
     */
    public static void addToZip(String path, String srcFile, ZipOutputStream out) {
        final int BUFFER_SIZE = 4096;
        try {
            File file = new File(path + srcFile);
            if (file.isFile()) {/* 如果目录下是文件 */
                ZipEntry zipEntry = new ZipEntry(srcFile);
                FileInputStream inputStream = new FileInputStream(file);
                out.putNextEntry(zipEntry);

                int len;
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((len = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                inputStream.close();
                out.closeEntry();
            } else {/* 如果是目录 */
                String fileList[] = file.list();
                /*
                 * 如果为空 就把当前目录压缩进zip
                 */
                if (fileList.length <= 0) {
                    out.putNextEntry(new ZipEntry(srcFile + File.separator));
                    out.closeEntry();
                }

                for (String aFileList : fileList) {
                    addToZip(path + srcFile + "/", aFileList, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes value under key by calling update on the own-package string/<key> path, with the
     * value passed under "value". Because the method is static synchronized, concurrent writers in
     * this process take turns on the AppHelper class.
     */
    public static synchronized void putStringValue(String key, String value) {

        checkInitialized();

        String myPackageName = appContext.getPackageName();

        ContentResolver contentResolver = appContext.getContentResolver();

        Uri uri = Uri.parse("content://" + myPackageName + ".sphelper/string/" + key);

        ContentValues contentValues = new ContentValues();

        contentValues.put("value", value);

        contentResolver.update(uri, contentValues, null, null);
    }

    /**
     * Switches the UI language. It saves the requested code if NeoData's language type string
     * contains it, otherwise "en", with a toast when that string is empty. The matching
     * "neo_<code>" asset is parsed from JSON into NeoLanguageData's map. Then a logged-in user
     * gets the VIP check rerun, and once SdkInitializer reports done, ShieldFilter is
     * reinitialised. An English map is also held as a fallback while another language is active.
     */
    public static void switchLanguage(Activity context, String language) {
        // 设置语言
        if (!TextUtils.isEmpty(NeoData.getInstance().getLanguageType())) {
            if (NeoData.getInstance().getLanguageType().contains(language)) {
                PrefsUtil.saveString(context, "set_language",
                        "language", language);
            } else {
                PrefsUtil.saveString(context, "set_language",
                        "language", "en");
            }
        } else {
            ToastHelper.toast(context, "setLanguage Error：getLanguageType is null！！！set en！");
            PrefsUtil.saveString(context, "set_language",
                    "language", "en");
        }
        // Reading the choice back applies getLanguage's "in" to "id" rewrite and its fallback to
        // "en".
        language = getLanguage(context);
        NeoLog.i("switchLanguage", "___________________________language:" + language, "");

        String languageArea = null;
        if (!TextUtils.isEmpty(NeoData.getInstance().getLanguageType())) {
            if (NeoData.getInstance().getLanguageType().contains(language)) {
                languageArea = "neo_" + language;
            } else {
                languageArea = "neo_en"; // 未找到，加载英文资源
            }
        }
        File languageFile = new File(getStorageDir(ContextUtil.context), ".neohot/fenlevo/language/" + languageArea);
        String fileStr = NeoUtils.getAssetString(context, "fenlevo/language/" + languageArea);
        try {
            Map<String, String> languageMap = (Map) NeoUtils.getJsonToMap(new JSONObject(fileStr));
            NeoLog.i("switchLanguage", "___________________________map language:" + languageMap.get("Neo_login_welcome"), "");
            // The VIP check and filter refresh run only after this map is installed. If parsing
            // fails, the error is logged and the earlier map is kept.
            NeoLanguageData.getInstance().setMap(languageMap);

            if (LoginManager.getInstance().isLogin()) {
                VipLevelChecker.getInstance().checkVipLevel(context, NeoManager.getInstance().getGameData(), null);
            }

            if (SdkInitializer.getInstance().initDone) {
                ShieldFilter.getInstance().init(context, false);
            }
        } catch (Exception e) {
            NeoLog.e("switchLanguage", "switchLanguage Exception:", e.getMessage());
        }

        // When English is the main language, no separate fallback is needed, so that map is
        // cleared. For any other language, the neo_en asset is loaded only when no English map is
        // held yet.
        if ("neo_en".equals(languageArea)) {
            NeoLanguageData.getInstance().setEnMap(null);
        } else {
            if (NeoLanguageData.getInstance().getEnMap() == null) { // 为空才加载英文资源
                try {
                    String enString = NeoUtils.getAssetString(context, "fenlevo/language/neo_en");
                    Map<String, String> enMap = (Map) NeoUtils.getJsonToMap(new JSONObject(enString));
                    NeoLanguageData.getInstance().setEnMap(enMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns "available/total" space for a storage volume, both values formatted by
     * Formatter.formatFileSize. storageType 0 picks the first path from StorageManager's
     * non-public getVolumePaths, called by reflection, and 1 picks the second when there is one.
     * Any other value, a reflection failure, or unmounted external storage returns "0".
     */
    public static String getStorageInfo(Context context, int storageType) {
        String path = null;
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            String[] paths = (String[]) storageManager.getClass().getMethod("getVolumePaths").invoke(storageManager);
            if (storageType == 0) { // 手机内部储存
                path = paths[storageType];
            } else if (storageType == 1 && paths.length > 1) { // 外部存储可移动设备
                path = paths[storageType];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return "0";
        }
        if (TextUtils.isEmpty(path) || path == null) {
            return "0";
        }

        File file = new File(path);

        StatFs sf = new StatFs(file.getPath());

        long blockCount = sf.getBlockCountLong();

        long blockSize = sf.getBlockSizeLong();

        long availCount = sf.getAvailableBlocksLong();

        // Sizes are block counts times block size; for example, 1,000,000 available blocks of 4096
        // bytes give 4,096,000,000 bytes before formatting.
        String availSize = Formatter.formatFileSize(context, availCount * blockSize); //剩余存储空间大小
        String totalSize = Formatter.formatFileSize(context, blockCount * blockSize); //总存储空间大小
        return availSize + "/" + totalSize;
    }

}
