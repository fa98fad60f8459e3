/*
 * Writes two push entries a week apart. The first is at local midnight for hoursOffset plus
 * timeOffset seconds, and the second is seven days later. PushNotifier.buildPushJson formats both
 * entries, and PushNotifier.nextKey gives them distinct keys.
 */
package app.core.util.for_.const_;

import app.core.util.for_.AppHelper;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class WeeklyPushTask implements Runnable {
    public final PushNotifier pusher;
    public final int hoursOffset;
    public final long timeOffset;
    public final String packageName;
    public final int type;
    public final String title;
    public final String message;
    public final int data;

    public WeeklyPushTask(PushNotifier pusher, int hoursOffset, long timeOffset,
                          String packageName, int type, String title, String message, int data) {
        this.pusher = pusher;
        this.hoursOffset = hoursOffset;
        this.timeOffset = timeOffset;
        this.packageName = packageName;
        this.type = type;
        this.title = title;
        this.message = message;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            int loop = 2;// 需要推送的周期数
            long time = NeoUtils.getTimes(false);
            // A zero time from getTimes writes nothing.
            if (time != 0) {
                long currentTime = Long.valueOf(time);
                for (int i = 0; i < loop; i++) {
                    // 按时区偏移计算当天零点，再加上推送时间
                    long detTime = currentTime + hoursOffset * 60 * 60;
                    // Example: hoursOffset 0, currentTime 100000: remainder 13600, so midnight is
                    // 86400, and timeOffset 3600 gives 90000. The second entry is 90000 + 604800 =
                    // 694800.
                    long time1 = detTime - (detTime % 86400) - hoursOffset * 60 * 60 + timeOffset;
                    if (i != 0) {
                        // The long literal keeps the multiplication in long arithmetic.
                        time1 += i * 7 * 86400L; // 7天
                    }
                    String pushJson = PushNotifier.buildPushJson(pusher, packageName, type, title, message, time1, data);
                    // Each entry's key is the wall-clock millisecond at write time, moved forward if already used.
                    AppHelper.putStringValue(PushNotifier.nextKey() + "", pushJson);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop; an entry already written stays stored.
            NeoLog.w("savePushData", "savePushData:Exception:", e.getLocalizedMessage());
        }
    }
}
