// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents.AppEventsLogger): keeps each
// logged event (its parameters plus its name under "_eventName") where a test can read it and prints it;
// sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<Bundle> loggedEvents = new CopyOnWriteArrayList<>();
    public static volatile boolean activated;

    public static void activateApp(Application application) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Bundle event = parameters == null ? new Bundle() : new Bundle(parameters);
        event.putString("_eventName", eventName);
        loggedEvents.add(event);
        System.out.println("[stand-in facebook app events] event " + eventName + " " + parameters);
    }
}
