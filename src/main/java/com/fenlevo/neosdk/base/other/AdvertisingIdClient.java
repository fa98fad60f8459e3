package com.fenlevo.neosdk.base.other;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's advertising id. Without Play services it is read from the secure settings
 * "advertising_id" and "limit_ad_tracking" where the device keeps them; the zero id when it has
 * none (NeoUtils.getDEVICE_ID then makes a guest id).
 */
public class AdvertisingIdClient {

    public static AdInfo getAdvertisingIdInfo(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        if (id == null || id.isEmpty()) {
            id = "00000000-0000-0000-0000-000000000000";
        }
        boolean limited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
        return new AdInfo(id, limited);
    }

    public static class AdInfo {
        private final String id;
        private final boolean limitAdTracking;

        AdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
