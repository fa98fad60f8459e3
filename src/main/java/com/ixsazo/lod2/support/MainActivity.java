/*
 * Bridges the Unity game and Android: Unity calls SDKCall with a function name and JSON arguments,
 * and replies go back through SendMessageToUnity as JSON objects whose callback_caty field names
 * the event. onCreate stores the instance in the static mainActivity, which the static helpers for
 * logging, tablet detection and device info read, so those need the activity to exist first.
 * Lifecycle and activity-result events are forwarded to NeoSDK, and the back key becomes a Unity
 * message instead of closing the activity. CLogd logs only when a device name setting holds a
 * marker string, decided once and cached.
 */
package com.ixsazo.lod2.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDex;

import com.ixsazo.lod2.UnityPlayerActivity;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.config.NeoData;
import com.unity3d.player.UnityPlayer;
import com.wpsdk.permission.newapi.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Request code passed with the storage permission request, so its result can be told apart by
     * requestCode in onRequestPermissionsResult.
     */
    private final static  int    REQUEST_EXTERNAL_STORAGE = 1;
    protected static ArrayList<String> permission = new ArrayList<String>();
    /**
     * Null until the first onCreate; the static helpers dereference it without a null check.
     */
    private static Activity mainActivity = null;                     //主Activity
    private static final String TAG = "zoe";                  //日志tag
    /**
     * Three states: -1 means not yet decided, and the first CLogd call replaces it with 1 or 0 for
     * the rest of the process.
     */
    private static int outputLog = -1;                   //是否输出日志:1-输出日志，0-不输出日志,-1:待环境检测后设置
    //攀升数聚SDK所需参数
    private static Map<String, String> PWRDTJ_DeviceInfos;
    private static String DeviceId = "";
    private static int PWRDTJ_TaskId = 3;
    private static int PWRDTJ_AppId = 1000074;
    private static int PWRDTJ_ChannelId = 4;
    private static String PWRDTJ_Platform ="0";
    private static int PWRDTJ_MediaId =1;
    // 储存卡读写权限
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else runs, because the permission request and any later CLogd, isPad
        // or device-info call read the static field.
        mainActivity = this;
        RequestStoragePermissions(this);
        // Placed after super.onCreate and the permission request; it only needs a valid Context.
        MultiDex.install(mainActivity);  // 分类dex
        //全屏显示
        final Window window= getWindow();
        // Hides the status bar and lets the layout extend under it; the window flag below keeps
        // full screen even if the UI visibility flags are reset.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = window.getAttributes();
            // SHORT_EDGES lets content draw into the notch area on API 28 and later; older
            // versions have no such attribute, hence the version check.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /**
     * Starts every reply to Unity with the callback_caty key that names the event, for example
     * {"callback_caty":"onKeyDown_Back"}; other fields are added by the caller.
     */
    private JSONObject GetJSONObject(String callback_caty){
        JSONObject obj = new JSONObject();
        try {
            obj.put("callback_caty",callback_caty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 发送消息给Unity
     */
    public static void SendMessageToUnity(String ms){
        // Delivers the string to method OnListenMessage on the Unity GameObject named SDKManager;
        // that object must exist in the loaded scene to receive it.
        UnityPlayer.UnitySendMessage("SDKManager", "OnListenMessage", ms);
    }

    /**
     * 获取APP版本号
     * @param context
     * @return
     */
    private static long getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails, so callers cannot tell a failure from a version
        // code of 0.
        long versionCode = 0;
        try {
            // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                // getLongVersionCode is used from API 28, combining the major version with the int
                // versionCode; older releases have only the int field.
                versionCode = context.getApplicationContext().getPackageManager().
                        getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            } else {
                versionCode = context.getApplicationContext().getPackageManager().
                        getPackageInfo(context.getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("",e.getMessage());
        }
        return versionCode;
    }

    private static String getAppVersionName(Context context) {
        // Returned unchanged, as an empty string, if the package lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi;
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("",e.getMessage());
        }
        return versionName;
    }

    /**
     * 解析攀升数聚打点参数
     */
    public void PWRDTJSDK_UploadEvent(String json) {
        // Reads event_params as text, parses it again as an array and maps each element's name to
        // its code; a repeated name keeps the last code, and any missing key or malformed JSON
        // ends the method via the catch.
        try {
            Map<String, String> params = new HashMap<>();
            JSONObject result = new JSONObject(json);
            JSONArray event_params = new JSONArray(result.getString("event_params"));
            for (int i = 0; i < event_params.length(); i++) {
                JSONObject value = event_params.getJSONObject(i);
                params.put(value.getString("name"), value.getString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * 解析攀升数聚打点参数，成功
     */
    public void PWRDTJSDK_UploadNetCorrect(String json) {
        // Same parsing as PWRDTJSDK_UploadEvent: event_params is reparsed as an array of name/code
        // pairs.
        try {
            JSONObject result = new JSONObject(json);
            Map<String, String> params = new HashMap<>();
            JSONArray event_params = new JSONArray(result.getString("event_params"));
            for (int i = 0; i < event_params.length(); i++) {
                JSONObject value = event_params.getJSONObject(i);
                params.put(value.getString("name"), value.getString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析攀升数聚打点参数，失败
     */
    public void PWRDTJSDK_UploadNetError(String json) {
        // Same parsing as PWRDTJSDK_UploadEvent, for the failure event.
        try {
            JSONObject result = new JSONObject(json);
            Map<String, String> params = new HashMap<>();
            JSONArray event_params = new JSONArray(result.getString("event_params"));
            for (int i = 0; i < event_params.length(); i++) {
                JSONObject value = event_params.getJSONObject(i);
                params.put(value.getString("name"), value.getString("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功点，仅解析参数
     */
    public void PWRDTJSDK_GameLoginCorrect(String json) {
        // Only checks that the argument is valid JSON; a parse error is printed and nothing else
        // happens.
        try {
            JSONObject result = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录失败点，仅解析参数
     */
    public void PWRDTJSDK_GameLoginError(String json) {
        try {
            JSONObject result = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新成功点，仅解析参数
     */
    public void PWRDTJSDK_GameUpdateCorrect(String json) {
        try {
            JSONObject result = new JSONObject(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新失败点，仅解析参数
     */
    public void PWRDTJSDK_GameUpdateError(String json) {
        try {
            JSONObject result = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body: Unity calls to it complete without any effect or reply.
     */
    public void PWRDTJSDK_GetDeviceInfo(String json) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NeoSDK is resumed after the activity itself, so it sees the window already active.
        NeoSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NeoSDK.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // NeoSDK is torn down before super.onDestroy, while the activity is still fully alive.
        NeoSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        NeoSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling that would finish the
        // activity never runs; Unity decides what back means.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JSONObject obj = GetJSONObject("onKeyDown_Back");
            CLogd(TAG,"点击了返回键");
            SendMessageToUnity(obj.toString());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取手机剩余存储空间（M）
     */
    public static long GetFreeDiskSpace() {
        // Converts available bytes to whole megabytes by integer division, e.g. 1,610,612,736
        // bytes / 1,048,576 = 1536; any error, including StatFs failing on the path, yields -1.
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long size = stat.getAvailableBytes() / (1024 * 1024);
            Log.d("memorysize", String.valueOf(size));
            return size;
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * 动态申请存储权限
     *
     * @param activity
     */
    private static void RequestStoragePermissions(Activity activity) {
        Log.d("zoe","判断当前系统版本号:"+ Build.VERSION.SDK_INT);
        try {
            // The storage permissions are requested here only on API level 23 or higher. The result
            // arrives in onRequestPermissionsResult with REQUEST_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Log.d("zoe","动态申请外部存储读写权限");
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是平板
     */
    public static boolean isPad() {
        // True for the LARGE and XLARGE screen-size buckets, since the masked size value is
        // compared with >=; relies on mainActivity being set.
        Configuration configuration = mainActivity.getResources().getConfiguration();
        boolean isPad = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        CLogd("isPad", "获得是否Pad=" + isPad);
        return isPad;
    }

    /**
     * 控制日志输出方法
     * @param ms
     */
    private static void CLogd(String tag,String ms) {
        //判断outputLog值：-1-待判断，0-不输出日志，1-输出日志
        if (outputLog==-1){
            //日志待判断，根据设备名称中是否有“zsyjoutputlogtrue”判断是否输出打印日志
            outputLog = getDeviceName(mainActivity).contains("zsyjoutputlogtrue") ? 1:0;
        }
        if (outputLog!=1)return;
        Log.d(tag,ms);
    }

    /**
     * 获取用户设备名称
     * @param context
     * @return
     */
    private static List<String> getDeviceName(Context context) {
        // Collects up to five non-empty settings values in a fixed order; duplicates are kept and
        // an empty list means no name is set.
        List<String> nameList = new ArrayList<String>();
        //如果设置了蓝牙名称,则取蓝牙名称
        if ((Build.VERSION.SDK_INT <= 31)) {
            if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"))) {
                nameList.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
            }

        }
        //获取系统设置的设备名称
        if ((Build.VERSION.SDK_INT >= 17)) {
            if (!TextUtils.isEmpty(Settings.Global.getString(context.getContentResolver(), "device_name"))) {
                nameList.add(Settings.Global.getString(context.getContentResolver(), "device_name"));
            }
        }

        //获取System中的蓝牙名称
        if ((Build.VERSION.SDK_INT <= 31)) {
            if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "bluetooth_name"))) {
                nameList.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
            }
        }

        //获取系统设置的设备名称
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "device_name"))) {
            nameList.add(Settings.System.getString(context.getContentResolver(), "device_name"));
        }

        //获取锁屏设置信息(即忘记密码时能显示的信息,机主信息)
        if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"))) {
            nameList.add(Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info"));
        }

        return nameList;
    }

    /**
     * 获得内部存储空间大小
     * @return
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block size times block count gives bytes, divided down to whole gigabytes; long
        // arithmetic avoids overflow, and multiplying before dividing keeps precision, e.g.
        // 30,000,000 blocks of 4096 bytes give 122,880,000,000 bytes, which is 114 GB.
        long blockSize = stat.getBlockSizeLong();
        // 1024*1024*1024=1073741824,用于将byte转为GB
        return stat.getBlockCountLong() * blockSize / 1073741824L;
    }

    /**
     * 获得内部存储空间可用大小
     * @return
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Same calculation as getTotalInternalMemorySize but counting only the blocks available to
        // the app.
        long blockSize = stat.getBlockSizeLong();
        // 1024*1024*1024=1073741824,用于将byte转为GB
        return stat.getAvailableBlocksLong() * blockSize / 1073741824L;
    }


    /**
     * 获取手机设备信息
     * @param json
     */
    public void SDKGetDeviceInfos(String json) {
        try {
            // The argument is only logged, through Log.d rather than CLogd, so it is written
            // whatever outputLog says.
            Log.d(TAG,"SDKGetDeviceInfos json串："+json);
            JSONObject obj = GetJSONObject("OnSDKGetDeviceInfosSuccess");
            // Storage figures are whole gigabytes rounded down by the helpers above.
            obj.put("storage_total",getTotalInternalMemorySize());      // 手机内部存储空间大小，单位G
            obj.put("storage_remain",getAvailableInternalMemorySize()); // 手机内部存储空间还有大小，单位G
            obj.put("device_model",android.os.Build.MODEL);             // 手机型号
            obj.put("device_brand",android.os.Build.BRAND);             // 品牌名称
            obj.put("device_os_version2",android.os.Build.MANUFACTURER);// 制造商
            obj.put("cpu_abi",android.os.Build.CPU_ABI);                // 获得设备指令集信息
            obj.put("client_version", getAppVersionName(mainActivity)); // APP版本号
            // The network type that NeoUtils.isNetworkConnected and NetworkStateCallback keep.
            obj.put("network_details", NeoData.getInstance().getNetworkData()); // 获得网络类型
            obj.put("cpu_hardware",android.os.Build.HARDWARE);          // 硬件名字
            // Sent only if every put succeeds; on a JSONException no reply reaches Unity at all.
            SendMessageToUnity(obj.toString());
        } catch (JSONException e) {
            e.getStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            List<String> deniedListtemp = new ArrayList<>();
            List<String> grantedListtemp = new ArrayList<>();
            // grantResults[i] is the outcome for permissions[i]; both arrays share an index.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedListtemp.add(permissions[i]);
                } else {
                    deniedListtemp.add(permissions[i]);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void RequestPermission(String json){
        try {
            JSONObject result = new JSONObject(json);
            CLogd(TAG,"请求权限,json=" + json);
            // The three tip texts are passed in this order: first request, after a rejection, and
            // after a permanent rejection.
            String[] permissions = {result.getString("first_tips"), result.getString("reject_tips"), result.getString("longreject_tips")};
            LinkedHashMap<String,String> map = new LinkedHashMap<>();
            // Exactly one permission is requested per call, mapped to its explanation text; any
            // missing key throws before the request is made.
            map.put(result.getString("permission"),result.getString("permission_tips"));
            PermissionUtil.requestPermission(mainActivity, true, permissions, map, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> neverAskAgainList) {
                    // Only the granted list is reported; denied and never-ask-again lists produce
                    // no message, and a null granted list sends nothing.
                    if (grantedList == null) return;
                    try {
                        JSONObject obj = GetJSONObject("OnRequestGrantedPermission");
                        obj.put("permissions", grantedList);
                        CLogd(TAG,"OnRequestPermission里被授予权限，" + obj.toString());
                        SendMessageToUnity(obj.toString());
                    } catch (JSONException e) {
                        e.getStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.getStackTrace();
        }
    }


    public void SDKCall(String funcName, String argsJson) {
        CLogd(TAG,"SDKCall,funcName=" + funcName + ",argsjson=" + argsJson);
        // Names are matched exactly; any other funcName is ignored without a reply to Unity.
        switch (funcName) {
            case "SDKGetDeviceInfos":
                SDKGetDeviceInfos(argsJson);
                break;
            case "RequestPermission":
                RequestPermission(argsJson);
                break;
        }
    }
}
