// Stand-in for the Adjust v4 SDK entry point (com.adjust.sdk.Adjust): keeps what it is given where a
// test can read it, prints each tracked event and reports it to the config's success listener; sends nothing.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();
    public static AdjustConfig config;
    public static String pushToken;
    public static boolean resumed;
    /** The device's Adjust id: setting stub.adjust.adid, else a random one per process. */
    private static final String adid = System.getProperty("stub.adjust.adid", UUID.randomUUID().toString().replace("-", ""));

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
        System.out.println("[stand-in adjust] event " + event.eventToken + " " + event.callbackParameters);
        AdjustConfig current = config;
        if (current != null && current.eventTrackingSucceededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.adid = adid;
            success.eventToken = event.eventToken;
            success.callbackId = event.callbackId;
            current.eventTrackingSucceededListener.onFinishedEventTrackingSucceeded(success);
        }
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static String getAdid() {
        return adid;
    }
}
