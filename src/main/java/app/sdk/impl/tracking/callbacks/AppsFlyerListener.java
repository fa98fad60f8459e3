/*
 * Logs the outcome of an AppsFlyer request: a failure as a warning with its error code and
 * description, a success as an info line.
 */
package app.sdk.impl.tracking.callbacks;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class AppsFlyerListener implements AppsFlyerRequestListener {

    public AppsFlyerListener(AdjustImpl adjustImpl) {
    }

    @Override
    public void onError(int error, String msg) {
        NeoLog.w("AppsflyerImpl Event failed to be sent:\nError code: " + error + "\nError description: " + msg);
    }

    @Override
    public void onSuccess() {
        NeoLog.i("AppsflyerImpl Event sent successfully");
    }
}
