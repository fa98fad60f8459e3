/*
 * Keeps one lazily created Adjust tracker and provides stateless callbacks that forward resume and
 * pause events to the Adjust SDK, separate from the singleton.
 */
package app.sdk.impl.tracking.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

import app.sdk.impl.tracking.TrackingBase;

/**
 * The Adjust tracker: holds the app token it was set up with; its lifecycle callbacks tell Adjust
 * when an activity of the app resumes and pauses.
 */
public class AdjustImpl2 extends TrackingBase {
    /**
     * Public and mutable, so code that assigns it directly changes what getInstance returns.
     */
    public static AdjustImpl2 instance;
    public String appToken;

    /**
     * Creates the tracker on the first call and returns that same object afterwards.
     */
    public static AdjustImpl2 getInstance() {
        if (instance == null) {
            instance = new AdjustImpl2();
        }
        return instance;
    }

    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Resume and pause are reported for every activity of the app.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        /**
         * Adjust needs no report for the remaining lifecycle events, so these are left empty.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
