/*
 * Stores SDK request logs on disk and uploads them in the background. saveLog filters records by
 * type and two switches, serializes each to JSON, writes it to a private file named by a
 * millisecond timestamp, records that name in the "log_save" preferences index, then schedules an
 * upload pass. Each pass walks the index, reads each file back, and hands the record to logHttp,
 * which posts it from a worker thread. A record leaves the index and disk when the server accepts
 * it, when its retry budget runs out, or when it cannot be read or parsed. Per-record retry counts
 * live in reChecks and persist across passes.
 */
package com.fenlevo.neosdk.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.UserInfo;

import app.shield.download.SignatureUtil;
import app.logs.LogFileReader;
import app.prefs.PrefsUtil;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 日志 的 收集 ，抓取，上报
 */
public class Collections {
    /**
     * 重试次数
     */
    private final Map<String, Integer> reChecks = new ConcurrentHashMap<>();
    /**
     * Taken only by fecthLogs; no other method locks on it.
     */
    private final Object fetchLock = new Object();
    /**
     * Last timestamp used by save. It is read and written only while the saveLog instance lock is
     * held.
     */
    private long lastSaveTime = 0;
    /**
     * 日志收集
     */
    private static Collections logCollection;
    /**
     * 是否打印核心日志
     */
    private boolean isOpenCoreLog = true;
    /**
     * 是否打印全部日志
     */
    private boolean isOpenLog = false;

    private Collections() {

    }

    /**
     * instance
     *
     * @return
     */
    public static synchronized Collections getInstance() {

        // getInstance is synchronized, so concurrent first calls create a single instance.
        if (logCollection == null) {
            logCollection = new Collections();
        }
        return logCollection;
    }

    /**
     * Controls saving of the core types; the field starts true.
     */
    public void setOpenCoreLog(boolean openCoreLog) {
        isOpenCoreLog = openCoreLog;
    }

    /**
     * Controls saving of every non-core type; the field starts false.
     */
    public void setOpenLog(boolean openLog) {
        isOpenLog = openLog;
    }

    public boolean isOpenLog() {
        return isOpenLog;
    }

    public boolean isOpenCoreLog() {
        return isOpenCoreLog;
    }

    /**
     * log
     *
     * @param activity   on of activity
     * @param type       数据上报类型
     * @param status     数据上报状态
     * @param postData   数据post请求的内容
     * @param returnData 返回的内容
     * @param url        上报请求的地址
     */
    public synchronized void saveLog(Activity activity, int type, String status, String postData,
                                     String returnData, String url) {
        // Types 1, 2, 4, 5, 7 and 13 are core and follow isOpenCoreLog; every other type follows
        // isOpenLog. Example: with the default settings, type 4 is saved and type 3 is dropped.
        if (type == 1
                || type == 13
                || type == 2
                || type == 5
                || type == 4
                || type == 7) {
            if (isOpenCoreLog) {
                save(activity, type, status, postData, returnData, url);
            }
        } else if (isOpenLog) {
            save(activity, type, status, postData, returnData, url);
        }
    }

    /**
     * Builds the JSON record, writes it to a file, adds it to the index, then schedules an upload
     * pass. Exceptions are logged and not passed to the caller.
     */
    private void save(Activity activity, int type, String status, String postData,
                      String returnData, String url) {
        try {
            String logMsg = getLogMsg(activity, type, status, postData, returnData, url);

            // The reader's context is set only once, to the application context of the first
            // activity that saves. Later file writes use that context.
            synchronized (LogFileReader.class) {
                if (LogFileReader.instance == null) {
                    LogFileReader.instance = new LogFileReader();
                    LogFileReader.appContext = activity.getApplicationContext();
                }
            }
            // The millisecond timestamp is both the file name and the index key. A second save in
            // the same millisecond moves on to the next unused millisecond.
            long saveTime = Math.max(System.currentTimeMillis(), lastSaveTime + 1);
            lastSaveTime = saveTime;
            // Example: if the clock reads 5000 and the previous save used 5000, this save uses
            // 5001 as both key and file name.
            String currentTime = "" + saveTime;
            // The value "1" is only a marker; fecthLogs uses the keys and ignores the values.
            PrefsUtil.saveString(activity, "log_save", currentTime, "1");
            FileOutputStream fileOutputStream = null;
            OutputStreamWriter outputStreamWriter = null;
            try {
                // The file goes into the app's private files directory under the timestamp name,
                // so onLogSuccess can delete it by the same key.
                fileOutputStream = LogFileReader.appContext.openFileOutput(currentTime, Context.MODE_PRIVATE);
                outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                outputStreamWriter.write(logMsg.toString());
            } catch (Throwable e) {
                // On a failed write, the writer is closed before the error is rethrown. The outer
                // catch then logs it and no upload pass is scheduled.
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                throw e;
            }
            // Closing the writer flushes its buffered text into the file stream.
            outputStreamWriter.close();
            // After a successful write, an upload pass starts with no delay.
            NeoLog.i("logSave", "logReport saveLog:", String.valueOf(type));
            logReport(activity, 0);

        } catch (Exception e) {
            NeoLog.w("logSave", "logReport catch Exception:", e.getLocalizedMessage());
        }
    }


    /**
     * @param activity     on of activity
     * @param businessCode 上报类型
     * @return
     */
    public static String getLogMsg(Activity activity, int businessCode, String status,
                                   String postData, String returnData, String url) {
        // fecthLogs reads each of these fields back by the same names, so renaming a key here
        // breaks parsing there.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            jsonObject.put("type", businessCode);
            jsonObject.put("postData", postData);
            jsonObject.put("returnData", returnData);
            jsonObject.put("url", url);
            jsonObject.put("sdkCreateTime", NeoUtils.getTimes(false));
            jsonObject.put("networkType", NeoData.getInstance().getNetworkType());
            jsonObject.put("networkData", NeoUtils.getNetworkName(activity));
            try {
                // Any failure while reading the user info, such as a null UserInfo, still produces
                // a record, with an empty account.
                UserInfo userInfo = LoginManager.getInstance().getUserLoginInfo(activity);
                if (TextUtils.isEmpty("" + userInfo.getAccount())) {
                    jsonObject.put("account", "");
                } else {
                    jsonObject.put("account", userInfo.getAccount());
                }
            } catch (Exception e) {
                jsonObject.put("account", "");
                NeoLog.w("getLogMsg", "add log error", e.getLocalizedMessage());
            }
        } catch (Exception e) {
            // If a put fails, the JSON built so far is still returned.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * delayTime is in units of 10 ms: a value of 300 sleeps 3 s on the worker before the pass, and
     * save passes 0 to start at once. The synchronized lock covers only handing the task off, not
     * the pass itself.
     */
    public synchronized void logReport(Activity activity, int delayTime) {
        NeoLog.s("logReport", "runnable logReport:", String.valueOf(delayTime));
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                if (delayTime != 0) {
                    try {
                        Thread.sleep(delayTime * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                fecthLogs(activity);
            }
        });

    }

    /**
     * A pass uploads the indexed records one after another and pauses 3 to 5 s after each. A pass
     * that starts while another holds the pass lock waits, then reads the index as it stands at
     * that point.
     */
    private void fecthLogs(Activity activity) {
        // Holds a pass lock for the whole pass, including the pauses between entries, so passes
        // run one at a time without making saveLog or logReport callers wait.
        synchronized (fetchLock) {
            try {
                Map<String, ?> allContent;
                // Taken under the instance lock, so no key is seen whose file save is still writing.
                synchronized (this) {
                    synchronized (PrefsUtil.class) {
                        allContent = activity.getSharedPreferences("log_save", Context.MODE_PRIVATE).getAll();
                    }
                }
                LogFileReader logFileReader = LogFileReader.getInstance(activity);
                Iterator<? extends Map.Entry<String, ?>> iterator = allContent.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ?> entry = iterator.next();
                    try {
                        NeoLog.i("fecthLogs", "logReport allContent!=null is", allContent.toString());
                        String key = entry.getKey();
                        NeoLog.i("fecthLogs", "type is :", key);
                        // An unreadable file, or text that is not JSON, throws here. The catch
                        // below then removes the record from the index and from disk.
                        String logMsg = logFileReader.readLog(key);
                        JSONObject jsonObject = new JSONObject(logMsg);
                        String account = "";
                        try {
                            if (TextUtils.isEmpty("" + jsonObject.get("account"))) {
                                account = "";
                            } else {
                                account = "" + jsonObject.get("account");
                            }
                        } catch (Exception e) {
                            NeoLog.i("fecthLogs", "fetch log error：", e.getLocalizedMessage());
                            account = "";
                        }
                        // With no network, the whole pass ends here and leaves this record and all
                        // later ones for a later pass. The check runs per entry, after the record
                        // is parsed.
                        if (!NeoUtils.isNetworkConnected(activity)) {
                            NeoLog.i("fecthLogs", "fetch log no net：", "");
                            return;
                        }
                        // Every field is required, and a missing one throws, so the catch below
                        // drops the record. status was saved as a string, so getInt accepts
                        // numeric text, while non-numeric text also drops the record.
                        int status = jsonObject.getInt("status");
                        int type = jsonObject.getInt("type");
                        String postData = jsonObject.getString("postData");
                        String returnData = jsonObject.getString("returnData");
                        String url = jsonObject.getString("url");
                        long sdkCreateTime = jsonObject.getLong("sdkCreateTime");
                        int networkType = jsonObject.getInt("networkType");
                        String networkData = jsonObject.getString("networkData");

                        String logKey = entry.getKey();

                        // The upload runs on another worker thread, so the pass does not wait for
                        // its result before pausing and moving on to the next record.
                        logHttp(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                                networkData, account, logKey);

                        if (entry.getKey().equals("")) {
                            iterator.remove();
                        }
                    } catch (Exception e) {
                        NeoLog.e("fecthLogs", "logReport get data  is Exception", e.getLocalizedMessage());
                        // Deletes the index key and the file of a record that could not be read or
                        // parsed.
                        onLogSuccess(entry.getKey());
                    }

                    // Pauses 3000 to 4999 ms after each record. An interrupt during this sleep
                    // ends the pass through the outer catch.
                    Thread.sleep(3000 + new Random().nextInt(2000));

                }
            } catch (Exception e) {
                NeoLog.e("fecthLogs", "logReport Exception", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Posts one record from a worker thread. The JSON payload is passed with secret and iv to
     * NeoUtils.getData, and iv+secret with the public key to NeoUtils.getRSA, and both results go
     * to the log endpoint. A reply code of 0 deletes the record. Other codes and exceptions go
     * through the retry rules below.
     */
    public  void logHttp(final Activity activity, final int status,
                                final int type, final String postData, final String returnData, final String url,
                                final long sdkCreateTime, final int networkType,

                                final String networkData,
                                final String account, final String logKey) {
        NeoLog.i("logHttp", "android logHttp########", "");
        ThreadUtil.runInSubThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long timestamp = NeoUtils.getTimes(false);
                    // A zero timestamp counts as a failure with code 1900006, and the record is
                    // retried without posting.
                    if (timestamp == 0) {
                        reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                                networkData, account, logKey, 1900006, "logHttp timeStamp error:" +
                                        "getTimestamp is null", "", "");
                        return;
                    }
                    HashMap<String, Object> dataMap = new HashMap<>();
                    dataMap.put("opId", NeoData.getInstance().getOpId());
                    dataMap.put("gameId", NeoData.getInstance().getGameId());
                    dataMap.put("hashValue", SignatureUtil.getHashValue(activity));
                    dataMap.put("md5Value", SignatureUtil.getMd5Value(activity));
                    dataMap.put("status", status);
                    dataMap.put("type", type);
                    dataMap.put("postData", postData);
                    dataMap.put("returnData", returnData);
                    dataMap.put("deviceId", NeoUtils.getDEVICE_ID(activity));
                    dataMap.put("timestamp", timestamp);
                    dataMap.put("account", account);
                    dataMap.put("url", url);
                    dataMap.put("sdkCreateTime", sdkCreateTime);
                    dataMap.put("networkType", networkType);
                    dataMap.put("networkData", networkData);

                    String jsonObject = NeoUtils.getJson(dataMap);

                    // Line breaks are stripped from the key material and from the results, so each
                    // goes out as a single-line value.
                    String secret = NeoData.getInstance().getSecret().replaceAll("\r\n|\r|\n", "");
                    String iv = NeoData.getInstance().getIv().replaceAll("\r\n|\r|\n", "");
                    String data = NeoUtils.getData(jsonObject, secret, iv).replaceAll("\r\n|\r|\n", "");
                    String publicKey = NeoUtils.getRSA(iv + secret, NeoData.getInstance().getPublicKey()).replaceAll("\r\n" +
                            "|\r|\n", "");

                    // The form repeats the ids, status and account next to the data string, and
                    // dataPost also receives data and publicKey separately.
                    HashMap formMap = new HashMap();
                    formMap.put("opId", NeoData.getInstance().getOpId());
                    formMap.put("gameId", NeoData.getInstance().getGameId());
                    formMap.put("status", status);
                    formMap.put("account", account);
                    formMap.put("data", data);


                    HttpResult httpUtils = new HttpResult();
                    String result = httpUtils.dataPost(NeoUrl.logPort(), formMap, data, publicKey);
                    NeoLog.i("logHttp", "log http result:", result);

                    // A reply that is not JSON, or that lacks code or msg, throws into the generic
                    // catch, which retries with 1900003.
                    JSONObject resultJson = new JSONObject(result);
                    int code = resultJson.getInt("code");
                    String msg = resultJson.getString("msg");
                    if (code == 0) {
                        reChecks.remove(logKey);
                        onLogSuccess(logKey);
                    } else {
                        // Server rejections have a tighter budget: while the count is 0, 1 or 2
                        // the record is retried, and at 3 or more it is deleted. Example: a record
                        // that fails only by server code is posted at most 4 times.
                        if (getReCheck(logKey) < 3) {
                            reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                                    networkData, account, logKey, 1900003, "logHttp error code:" + code+" ," +
                                            " msg" + msg, data, publicKey);
                        } else {
                            reChecks.remove(logKey);
                            onLogSuccess(logKey);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    NeoLog.e("logHttp", "logHttp SocketTimeoutException:", e.getLocalizedMessage());
                    reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                            networkData, account, logKey
                            , 1900001, "logHttp SocketTimeoutException:" + e.getMessage(), "", "");
                } catch (Exception e) {
                    NeoLog.e("logHttp", "logHttp Exception:", e.getLocalizedMessage());
                    reLogCheck(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                            networkData, account, logKey
                            , 1900003, "logHttp Exception:" + e.getMessage(), "", "");
                }
            }
        });

    }

    /**
     * 日志成功，删除本地数据
     *
     * @param logKey
     */
    public  void onLogSuccess(String logKey) {
        // Also called for records that are dropped without being uploaded. It uses NeoManager's
        // current context rather than the activity given to the upload, so that context has to be
        // set when this runs.
        NeoLog.i("onLogSuccess", "Log  Success  del：", logKey);
        // Removes the index key from "log_save" and the record's file, using the NeoManager context.
        PrefsUtil.removeFromPreferences(NeoManager.getInstance().getContext(), "log_save", logKey);
        NeoManager.getInstance().getContext().deleteFile(logKey);
    }

    /**
     * Keys with no entry count as 0.
     */
    private int getReCheck(String logKey) {
        Integer count = reChecks.get(logKey);
        return count == null ? 0 : count;
    }

    /**
     * Each record keeps its own retry count. While it is at most 3, the upload is retried immediately.
     * From 4 to 8, the retry waits 60 s. At 9 or more, the counter resets and the record is
     * removed.
     */
    private  void reLogCheck(final Activity activity, final int status,
                                    final int type, final String postData, final String returnData, final String url,
                                    final long sdkCreateTime, final int networkType,
                                    final String networkData,
                                    final String account, final String logKey,
                                    final int resultCode, final String status1, final String postData1, final String returnData1) {
        NeoLog.s("reLogCheck", "reCheckUpdata########", "");
        int reCheck = getReCheck(logKey);
        // The stored value is the old count plus one, while the branches below test the old count.
        reChecks.put(logKey, reCheck + 1);
        if (reCheck <= 3) {
            // logHttp posts from a new worker thread, so a chain of retries does not nest on one
            // stack.
            logHttp(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                    networkData, account, logKey);
        } else {
            try {
                if (reCheck < 9) {
                    // The 60 s sleep blocks only the worker that handled the failed attempt, not
                    // the pass or the original caller.
                    Thread.sleep(60 * 1000);
                    logHttp(activity, status, type, postData, returnData, url, sdkCreateTime, networkType,
                            networkData, account, logKey);
                    NeoLog.d("reLogCheck", "logReport Collections retry ", String.valueOf(reCheck));
                } else {
                    reChecks.remove(logKey);
                    onLogSuccess(logKey);
                }
            } catch (Exception e) {
                NeoLog.e("reLogCheck", "reLogCheck Exception", e.getLocalizedMessage());
            }
        }
        // The record's counter rose before the retry was handed off, so the retry sees the new
        // value.
    }

}
