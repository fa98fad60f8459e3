/*
 * Keeps a background thread that wakes once a minute, reads every entry AppHelper has stored, and
 * posts a local notification for each scheduled entry whose time has come. Each entry is a JSON
 * object with an id, title, message, activity class name and due time in seconds. Entries due
 * within the last 30 minutes are shown and then deleted. Entries more than 30 minutes overdue are
 * deleted unshown, and future ones are left for a later pass. onCreate must set
 * AppHelper.appContext before the thread starts, because the thread reads storage through
 * AppHelper.
 */
package com.fenlevo.neosdk.base.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import app.core.util.for_.AppHelper;
import app.core.util.for_.const_.NotificationHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * index is the notification id, so a second entry with the same id replaces the first.
 * strModelName is the fully qualified activity class to open. If that class can't be loaded, the
 * notification is still posted, but without a content intent.
 */
public class PollingService extends Service {    public void showNotification(int index, String strModelName, String strTitle, String strMsg) {
    NeoLog.e("showNotification", "notifyId:" +index +" , strTitle:" +strTitle +" ,strMsg:" +strMsg, "");

    // The shared NotificationHelper is created lazily and then serves as the Context for the
    // builder, the component and the PendingIntent.
    if ( NotificationHelper.instance == null ) {
        NotificationHelper.instance = new NotificationHelper(this);
    }
    NotificationHelper helper = NotificationHelper.instance;
    Notification.Builder builder;
    // Android 8 and later require a channel, so the "default" channel id is used; older versions
    // set a priority instead.
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
        builder = new Notification.Builder(helper, "default");
    } else {
        builder = new Notification.Builder(helper);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
    }

    Class<?> modelClass = null;
    try {
        modelClass = Class.forName(strModelName);
    } catch (Exception e) {
        NeoLog.e("getNotification", "ClassNotFoundException,ignore it,catched", e.getLocalizedMessage());
    }
    if ( modelClass != null ) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(helper, modelClass));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Android 12 and later need an explicit mutability flag on the PendingIntent, so
        // FLAG_IMMUTABLE is passed there.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
            builder.setContentIntent(PendingIntent.getActivity(helper, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(PendingIntent.getActivity(helper, 0, intent, 0));
        }
    }
    builder.setContentTitle(strTitle);
    builder.setContentText(strMsg);
    builder.setSmallIcon(getResources().getIdentifier("app_icon", "drawable", getPackageName()));
    builder.setFullScreenIntent(null, true);
    builder.setAutoCancel(true);
    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
    }

    if ( NotificationHelper.instance == null ) {
        NotificationHelper.instance = new NotificationHelper(this);
    }
    // If the helper has no manager, the notification is silently dropped.
    if ( NotificationHelper.instance.getManager() != null ) {
        NotificationHelper.instance.getManager().notify(index, builder.build());
    }
}

    @Override
    public void onCreate() {
        try {
            // The application context is stored before the thread starts, since every AppHelper
            // call made by the thread depends on it.
            AppHelper.appContext = getApplication().getApplicationContext();
            thread = new PollingThread(); //new出子线程
            thread.start(); //开启线程
            NeoLog.s("PollingService onCreate", "", "");
        } catch (Exception e) {
            NeoLog.e("PollingService onCreate", e.getLocalizedMessage(), "");
        }
    }

    @Override
    public void onDestroy() {
        NeoLog.s("PollingThread onDestroy", "", "");
        super.onDestroy();
    }

    @Override


    public int onStartCommand(Intent intent, int flags, int startId) {
        NeoLog.s("PollingService onStartCommand...", "", "");
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // polling through onCreate.
        return START_STICKY;

    }
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }
    /**
     * 子线程
     */
    public PollingThread thread = null;
    /**
     * The outer loop re-enters the inner one after any Exception that escapes it, such as an
     * interrupted sleep or a failure in getAllValues, so polling keeps going.
     */
    public class PollingThread extends Thread{
        @Override
        public void run() {
            NeoLog.s("PollingThread run!", String.valueOf(AppHelper.hasStoredData()),"");
            while ( true ) {
                try {
                    while ( true ) {
                        if (AppHelper.hasStoredData() ) {
                            // The cast expects getAllValues to return a HashMap; any other map
                            // type throws and is caught by the outer loop.
                            Map<String,?> lsSettingItems = (HashMap<String,?>) AppHelper.getAllValues();
                            for (Map.Entry<String,?> item : lsSettingItems.entrySet()) {
                                try {
                                    // The current time is taken in seconds, matching the unit of
                                    // the stored "time" field.
                                    String cur = "" +System.currentTimeMillis()/1000;
                                    // A value that is not valid JSON, or that lacks a key read
                                    // below, throws into the per-entry catch, so one bad entry
                                    // never blocks the rest.
                                    JSONObject obj = new JSONObject(item.getValue().toString());
                                    if (!obj.has("data")) {
                                        continue;
                                    }

                                    // "data" becomes the notification id, and "packagename" is
                                    // passed on as the activity class name to launch.
                                    int msgId = obj.getInt("data");
                                    String title = obj.getString("tiltle");
                                    String msg = obj.getString("msg");
                                    String packagename = obj.getString("packagename");
                                    long time = obj.getLong("time");
                                    if (TextUtils.isEmpty(cur)) {
                                        continue;
                                    }

                                    // dwRemain is the number of seconds until the entry is due.
                                    // For example, with time=1000 and cur=1300 it is -300, which
                                    // falls inside the window, so the entry is shown and deleted.
                                    // With cur=3000 it is -2000, so the entry is deleted unshown.
                                    // At exactly -1800 neither branch runs, and the entry is
                                    // removed on the next pass.
                                    long dwRemain = (time - Long.valueOf(cur));
                                    try { //如果整个报错，就影响了后面其他到时间的push消息，所以需要对每条push分开捕获处理
                                        if ( dwRemain <= 0 && dwRemain > -1800 ) { //大于-30分钟才弹出
                                            showNotification(msgId, packagename, title, msg);
                                            // Deleting right after showing keeps the next minute's
                                            // pass from posting the same notification again.
                                            AppHelper.deleteLongValue(item.getKey());
                                            NeoLog.i("PollingThread run", "push message!", "");
                                        }
                                        else if ( dwRemain < -1800 ) {
                                            AppHelper.deleteLongValue(item.getKey());
                                            NeoLog.i("PollingThread run", "deletsPreferences message!", "");
                                        }
                                    } catch (Exception e) {
                                        NeoLog.e("PollingThread run", "PollingThread Exception:"+e.getMessage(), "");
                                    }
                                } catch (Exception e) {
                                    NeoLog.e("PollingThread run", "PollingThread Exception:"+e.getMessage(), "");
                                }
                            }
                        }
                        NeoLog.i("PollingThread run", "PollingService sleep...", "");

                        // Because the thread only wakes every 60 seconds, a notification can
                        // appear up to about a minute after its due time.
                        sleep(60*1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
