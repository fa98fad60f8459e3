/*
 * Tracking class that holds a static instance slot and a FirebaseAnalytics handle.
 */
package app.sdk.impl.tracking.callbacks;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.sdk.impl.tracking.TrackingBase;

public class FirebaseTracker extends TrackingBase {

    public static FirebaseTracker instance;
    public FirebaseAnalytics analytics;

}
