/*
 * Schedules a notification for each of seven days by writing seven JSON entries through
 * AppHelper.putStringValue. Each entry holds the push fields and a target time built from
 * NeoUtils.getTimes(false), which the arithmetic treats as seconds. PushNotifier.buildPushJson
 * formats each entry, and PushNotifier.nextKey supplies its key.
 */
package app.core.util.for_.const_;

import app.core.util.for_.AppHelper;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class DailyPushTask implements Runnable {
    public final PushNotifier pusher;
    public final int hoursOffset;
    public final long timeOffset;
    public final String packageName;
    public final int type;
    public final String title;
    public final String message;
    public final int data;

    public DailyPushTask(PushNotifier pusher, int hoursOffset, long timeOffset,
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
            int loop = 7; // 需要推送的周期数
            long time = NeoUtils.getTimes(false);
            // A zero time skips writing entirely.
            if (time != 0) {
                long currentTime = Long.valueOf(time);
                for (int i = 0; i < loop; i++) {
                    // 按时区偏移计算当天零点，再加上推送时间
                    long detTime = currentTime + hoursOffset * 60 * 60;
                    // The result is local midnight for hoursOffset, plus timeOffset. Example:
                    // hoursOffset 8, currentTime 90000: detTime 118800, remainder 32400,
                    // 118800−32400−28800 = 57600 (midnight at UTC+8), plus timeOffset 36000 gives
                    // 93600, which is 10:00 local. The first entry is today's slot even if that
                    // time has passed.
                    long time1 = detTime - (detTime % 86400) - hoursOffset * 60 * 60 + timeOffset;
                    if (i != 0) {
                        // Later entries move forward whole days: i = 6 adds 518400 seconds.
                        time1 += i * 24 * 60 * 60; // 1天
                    }
                    String pushJson = PushNotifier.buildPushJson(pusher, packageName, type, title, message, time1, data);
                    // Each entry's key is the wall-clock millisecond at write time, moved forward if already used.
                    AppHelper.putStringValue(PushNotifier.nextKey() + "", pushJson);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but entries already written stay stored.
            NeoLog.w("savePushData", "savePushData:Exception:", e.getLocalizedMessage());
        }
    }
}
