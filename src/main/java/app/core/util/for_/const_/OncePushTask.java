/*
 * Writes a single push entry whose target time is local midnight for hoursOffset plus timeOffset
 * seconds. It uses the same arithmetic as DailyPushTask, without repeats.
 */
package app.core.util.for_.const_;

import app.core.util.for_.AppHelper;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class OncePushTask implements Runnable {
    public final PushNotifier pusher;
    public final int hoursOffset;
    public final long timeOffset;
    public final String packageName;
    public final int type;
    public final String title;
    public final String message;
    public final int data;

    public OncePushTask(PushNotifier pusher, int hoursOffset, long timeOffset,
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
            long time = NeoUtils.getTimes(false);
            // A zero time from getTimes writes nothing.
            if (time != 0) {
                long currentTime = Long.valueOf(time);
                // 按时区偏移计算当天零点，再加上推送时间
                long detTime = currentTime + hoursOffset * 60 * 60;
                // Example: hoursOffset −5, currentTime 90000: detTime 72000, remainder 72000, 0 +
                // 18000 = 18000 (midnight at UTC−5), then timeOffset is added.
                long time1 = detTime - (detTime % 86400) - hoursOffset * 60 * 60 + timeOffset;
                String pushJson = PushNotifier.buildPushJson(pusher, packageName, type, title, message, time1, data);
                // The key is the raw wall-clock millisecond; PushNotifier.nextKey's counter is not
                // advanced here.
                AppHelper.putStringValue(System.currentTimeMillis() + "", pushJson);
            }
        } catch (Exception e) {
            // A failure is only logged, so the caller never learns that no entry was written.
            NeoLog.w("savePushData", "savePushData:Exception:", e.getLocalizedMessage());
        }
    }
}
