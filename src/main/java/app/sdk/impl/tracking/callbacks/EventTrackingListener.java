/*
 * Logs each event that Adjust reports as tracked: first its callback id, then the full success
 * data as text.
 */
package app.sdk.impl.tracking.callbacks;

import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class EventTrackingListener implements OnEventTrackingSucceededListener {
    public EventTrackingListener(AdjustImpl2 adjustImpl) {
    }

    @Override
    public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessData) {
        // This is the id set on the event through setCallbackId before it was tracked.
        NeoLog.i("adjust onFinishedEventTrackingSucceeded callbackId: " + eventSuccessData.callbackId);
        NeoLog.i("adjust onFinishedEventTrackingSucceeded: " + eventSuccessData.toString());
    }
}
