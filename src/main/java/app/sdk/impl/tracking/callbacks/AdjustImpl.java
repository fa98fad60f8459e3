/*
 * Keeps one lazily created, shared instance of this tracking class.
 */
package app.sdk.impl.tracking.callbacks;

import app.sdk.impl.tracking.TrackingBase;

public class AdjustImpl extends TrackingBase {
    public static AdjustImpl instance;

    public static AdjustImpl getInstance() {
        if (instance == null) {
            instance = new AdjustImpl();
        }
        return instance;
    }
}
