/*
 * A ContextWrapper that, on API 26 and later, registers a notification channel with id default
 * when constructed and keeps the NotificationManager it used.
 */
package app.core.util.for_.const_;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {
    public static NotificationHelper instance;
    public NotificationChannel channel;
    public NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("default", "Default Channel", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("this is default channel!");
            this.channel = channel;
            getManager().createNotificationChannel(channel);
        }
    }

    /**
     * Lazily fetches and caches the system NotificationManager. The constructor calls it first on
     * API 26 and later; below that level the field stays null until the first call.
     */
    public final NotificationManager getManager() {
        if (manager == null)
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        return manager;
    }

}
