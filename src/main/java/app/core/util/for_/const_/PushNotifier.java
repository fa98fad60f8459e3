package app.core.util.for_.const_;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送通知管理
 */
public class PushNotifier {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    public static PushNotifier instance;

    public String channelId = "-1";// 通道id

    public static PushNotifier getInstance() {
        if (instance == null) {
            instance = new PushNotifier();
        }
        return instance;
    }

    public PushNotifier() {
    }

    public String getChannelId() {
        // Appending "" turns a null channelId into the string "null".
        return channelId + "";
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId + "";
    }

    /**
     * Does nothing below API 26. The channel id is the package name, which keeps it separate from
     * NotificationHelper's "default" channel.
     */
    public void createNotificationChannel(Activity activity) {
        NeoLog.s("createNotificationChannel", "createNotificationChannel", "");

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // name of the channel
            String name = ResUtil.getInstance(activity).getString("app_name");
            // description of the channel
            String description = ResUtil.getInstance(activity).getString("app_name");

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(activity.getPackageName(), name, importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * pusher is not read. type is stored as a string, while time and data are stored as numbers.
     * The key spellings, including "tiltle" and "packagename", must match whatever reads the
     * stored JSON. If put throws, the keys added so far are still returned.
     */
    public static String buildPushJson(PushNotifier pusher, String packageName, int type, String title, String message, long time, int data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type + "");
            jsonObject.put("tiltle", title);
            jsonObject.put("msg", message);
            jsonObject.put("time", time);
            jsonObject.put("data", data);
            jsonObject.put("packagename", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private static long lastKey;

    /** A push entry's key: the wall-clock millisecond, moved forward if already used. */
    static synchronized long nextKey() {
        lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
        return lastKey;
    }
}
