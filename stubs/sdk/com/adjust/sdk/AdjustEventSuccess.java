// Stand-in for Adjust v4's AdjustEventSuccess (com.adjust.sdk.AdjustEventSuccess): what a tracked event
// reports to OnEventTrackingSucceededListener.
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String adid;
    public String eventToken;
    public String callbackId;

    @Override
    public String toString() {
        return "Event Success adid:" + adid + " eventToken:" + eventToken + " callbackId:" + callbackId;
    }
}
