/*
 * Covers scheduled local pushes and remote push. savePushData stores JSON entries, read back here
 * through AppHelper.getAllValues. One start command of PollingService notifies the entry that is
 * due, drops the overdue one and leaves the store empty. A later save grows the store to seven
 * entries, which deletPushData then removes. Remote messages go through NeoMessagingService, whose
 * notification uses an existing channel and opens MainActivity, and onNewToken updates the push
 * channel id.
 */
package app.core.util.for_.const_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.fenlevo.neosdk.base.push.NeoMessagingService;
import com.fenlevo.neosdk.base.push.PollingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixsazo.lod2.support.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.core.util.for_.AppHelper;
import standin.host.Screen;

/** savePushData / deletPushData store entries through the sphelper provider; PollingService shows the due ones. Remote push. */
public class PushTest extends SdkTestBase {
    private static final String OPEN = MainActivity.class.getName();

    @Test
    public void dueEntryNotifiedOverdueDroppedDailyStoredAndDeleted() throws Exception {
        initSdk();
        Intent[] started = new Intent[1];
        // Init starts PollingService by itself; its intent is kept in the one-element array, which
        // the lambda can write to, so the service can be started by hand below with that same
        // intent.
        assertTrue(Screen.waitFor(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedService()) != null, 10000));
        assertEquals(PollingService.class.getName(), started[0].getComponent().getClassName());

        long now = System.currentTimeMillis() / 1000;
        // Seconds since midnight UTC, because savePushData takes its time as an offset into the
        // day: at 10:00 UTC secondsToday is 36000, so 35940 means one minute ago.
        long secondsToday = now % 86400;
        // once (largeIcon 3 = notification id), due a minute ago; another once, an hour overdue
        NeoSDK.getInstance().savePushData(0, "Chest ready", "Open your chest", secondsToday - 60, 0, 3, OPEN);
        assertTrue(Screen.waitFor(() -> AppHelper.getAllValues().size() == 1, 10000));
        // "tiltle" is the key the stored JSON uses for the title.
        JSONObject entry = new JSONObject(String.valueOf(AppHelper.getAllValues().values().iterator().next()));
        assertEquals("Chest ready", entry.getString("tiltle"));
        // The entry stores absolute epoch seconds, so the day offset minus 60 comes back as now -
        // 60; the 5 s delta allows for the clock moving between calls.
        assertEquals(now - 60, entry.getLong("time"), 5);
        Screen.idle(1100); // the SDK drops a repeat of the same call within 1 s
        NeoSDK.getInstance().savePushData(0, "Old news", "Too late", secondsToday - 3600, 0, 4, OPEN);
        assertTrue(Screen.waitFor(() -> AppHelper.getAllValues().size() == 2, 10000));

        // Runs one polling pass by hand instead of waiting for a scheduled one.
        Robolectric.buildService(PollingService.class, started[0]).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screen.waitFor(() -> AppHelper.getAllValues().isEmpty(), 10000));
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Chest ready", shadowOf(shown.get(0)).getContentTitle());
        // The notification is posted under id 3, the value given in the largeIcon slot.
        assertNotNull(shadowOf(nm).getNotification(3));

        Screen.idle(1100);
        NeoSDK.getInstance().savePushData(0, "Daily gift", "Come back", secondsToday + 3600, 0, 1, OPEN);
        // This single save grows the store to seven entries.
        assertTrue(Screen.waitFor(() -> AppHelper.getAllValues().size() == 7, 10000));
        NeoSDK.getInstance().deletPushData();
        // No wait is needed here, because deletPushData has already emptied the store by the time
        // it returns.
        assertTrue(AppHelper.getAllValues().isEmpty());
    }

    /** A remote message on a fresh install shows in a channel that exists; a new token is kept as the push channel id. */
    @Test
    public void remotePushShownAndNewTokenKept() {
        // Built and created without initSdk, as on a fresh install, so the notification channel
        // has to be made by the service itself.
        NeoMessagingService service = Robolectric.buildService(NeoMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("fcm", new RemoteMessage.Notification("Raid tonight", "Boss at 20:00")));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Raid tonight", shadowOf(shown).getContentTitle());
        assertEquals("Boss at 20:00", shadowOf(shown).getContentText());
        assertNotNull("channel " + shown.getChannelId(), nm.getNotificationChannel(shown.getChannelId()));
        assertEquals(OPEN, shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onNewToken("fcm-token-2");
        assertEquals("fcm-token-2", PushNotifier.getInstance().getChannelId());
    }
}
