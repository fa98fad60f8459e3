/*
 * Tracking class with a static slot for one shared instance.
 */
package app.sdk.impl.tracking.callbacks;

import app.sdk.impl.tracking.TrackingBase;

public class TrackerImpl extends TrackingBase {

    public static TrackerImpl instance;

}
