// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib): keeps the dev key and each logged event
// where a test can read it, prints each event and reports it as sent; sends nothing.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /** Each logged event: its values plus its name under "eventName". */
    public static final List<Map<String, Object>> loggedEvents = new CopyOnWriteArrayList<>();
    public String devKey;
    public boolean started;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues, AppsFlyerRequestListener listener) {
        Map<String, Object> event = new LinkedHashMap<>(eventValues);
        event.put("eventName", eventName);
        loggedEvents.add(event);
        System.out.println("[stand-in appsflyer] event " + eventName + " " + eventValues);
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
