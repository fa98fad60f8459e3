// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): keeps what it
// is given for tests to read (events: name and parameters, userId) and prints each event; the app
// instance id is system property "stub.firebase.instanceId".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static final List<Pair<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());
    public static volatile String userId;
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params));
        System.out.println("[stand-in firebase analytics] event " + name + " " + params);
    }

    public void setUserId(String id) {
        userId = id;
    }

    public Task<String> getAppInstanceId() {
        return new Task<>(System.getProperty("stub.firebase.instanceId", "firebase-local-instance"), null);
    }
}
