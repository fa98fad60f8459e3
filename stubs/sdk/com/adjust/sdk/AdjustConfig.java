// Stand-in for Adjust v4's AdjustConfig (com.adjust.sdk.AdjustConfig): holds the settings it is given.
package com.adjust.sdk;

import android.content.Context;

/**
 * Keeps each setting exactly as passed, in public fields; setAppSecret packs its five arguments
 * into one array in argument order.
 */
public class AdjustConfig {
    public final Context context;
    public final String appToken;
    public final String environment;
    public String defaultTracker;
    public long[] appSecret;
    public boolean sendInBackground;
    public OnDeeplinkResponseListener deeplinkResponseListener;
    public OnEventTrackingSucceededListener eventTrackingSucceededListener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        this.deeplinkResponseListener = listener;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        this.eventTrackingSucceededListener = listener;
    }

    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.appSecret = new long[] {secretId, info1, info2, info3, info4};
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }
}
