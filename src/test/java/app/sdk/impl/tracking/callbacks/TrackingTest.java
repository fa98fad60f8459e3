/*
 * Checks that the SDK's tracking calls reach the recording classes of each tracker library. adInit
 * configures Adjust with the app token and hands it the push token. adEvent sends the event to
 * each tracker whose switch is "true" in the first map, with the Adjust token taken from the
 * second map under the event name. AppsFlyer gets the event even when the map names no switch for
 * it. baLogEvent turns an internal event name into an Adjust token and toasts when it has none,
 * and the pause and resume forwards flip the resumed flag of Adjust.
 */
package app.sdk.impl.tracking.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.SdkTestBase;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.host.Screen;

/** adInit, adEvent, baLogEvent, getAdid and the lifecycle forwards reach the tracker stand-ins. */
public class TrackingTest extends SdkTestBase {
    @Test
    public void eventsReachTheTrackersTheGameNames() throws Exception {
        NeoSDK sdk = NeoSDK.getInstance();
        initSdk();
        sdk.adInit(activity);
        assertEquals("localadjusttoken", Adjust.config.appToken);
        // The push token reaches Adjust asynchronously, hence the wait.
        assertTrue("push token handed to Adjust", Screen.waitFor(() -> "fcm-local-token".equals(Adjust.pushToken), 5000));

        sdk.adEvent(activity, map("firebase", "true", "facebook", "true", "adjust", "true"), "level_up",
                map("level_up", "lvl5tk", "level", "5", "data", "{\"neo_reserved_trigger\":\"level_5\"}"));
        assertTrue(Screen.waitFor(() -> adjust("lvl5tk") != null, 10000));
        assertEquals("level_5", adjust("lvl5tk").callbackId);
        // The SDK adds the Firebase app instance id to the Adjust callback parameters by itself.
        assertEquals("firebase-local-instance", adjust("lvl5tk").callbackParameters.get("firebase_app_instance_id"));
        // the SDK logs events of its own meanwhile: each tracker's event is looked up by its name
        assertEquals("5", facebook("level_up").getString("level"));
        assertEquals("5", firebase("level_up").getString("level"));
        assertEquals("5", appsFlyer("level_up").get("level"));

        // Only an adjust switch, set to "false": Adjust and Facebook get nothing, while AppsFlyer
        // still logs shop_open.
        sdk.adEvent(activity, map("adjust", "false"), "shop_open", map("shop_open", "shoptk"));
        assertEquals("shoptk", appsFlyer("shop_open").get("shop_open"));
        assertEquals("no Facebook event without its switch", null, facebook("shop_open"));

        // baLogEvent looks up the Adjust token for dc_delay and packs the trigger and result into
        // the data callback parameter.
        sdk.baLogEvent(activity, "dc_delay", "ping_ok", 3);
        assertTrue(Screen.waitFor(() -> adjust("de1ayx") != null, 10000));
        JSONObject data = new JSONObject(adjust("de1ayx").callbackParameters.get("data"));
        assertEquals("ping_ok", data.getString("neo_reserved_trigger"));
        assertEquals(3, data.getInt("result"));
        // shoptk was never tracked, because shop_open's adjust switch was "false".
        assertEquals(null, adjust("shoptk"));

        sdk.baLogEvent(activity, "dc_unknown_log", "x", 1);
        // A name with no token is reported in a toast instead of being tracked.
        assertTrue(Screen.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("eventName:dc_unknown_log , token is null!"), 5000));

        assertEquals(Adjust.getAdid(), sdk.getAdid());
        sdk.onPause();
        assertFalse(Adjust.resumed);
        sdk.onResume();
        assertTrue(Adjust.resumed);
    }

    /**
     * Returns the first tracked Adjust event with the token, or null, so a token tracked twice
     * yields its earliest event.
     */
    private static AdjustEvent adjust(String token) {
        for (AdjustEvent e : Adjust.trackedEvents) {
            if (token.equals(e.eventToken)) {
                return e;
            }
        }
        return null;
    }

    private static Bundle facebook(String name) {
        for (Bundle b : AppEventsLogger.loggedEvents) {
            if (name.equals(b.getString("_eventName"))) {
                return b;
            }
        }
        return null;
    }

    private static Bundle firebase(String name) {
        // Iterates inside a lock on the list, because events may be added to it while the loop
        // runs.
        synchronized (FirebaseAnalytics.events) {
            for (android.util.Pair<String, Bundle> e : FirebaseAnalytics.events) {
                if (name.equals(e.first)) {
                    return e.second;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> appsFlyer(String name) {
        for (Map<String, Object> e : AppsFlyerLib.loggedEvents) {
            if (name.equals(e.get("eventName"))) {
                return e;
            }
        }
        return null;
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. ("a","1","b","2") gives {a=1,
     * b=2}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }
}
