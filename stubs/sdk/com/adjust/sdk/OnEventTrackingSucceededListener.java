// Stand-in for Adjust v4's event success listener (com.adjust.sdk.OnEventTrackingSucceededListener).
package com.adjust.sdk;

public interface OnEventTrackingSucceededListener {
    void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessData);
}
