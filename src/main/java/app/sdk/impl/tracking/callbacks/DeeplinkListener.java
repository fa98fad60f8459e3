/*
 * Logs each deep link that Adjust delivers and returns true, which lets Adjust go on to open the
 * link.
 */
package app.sdk.impl.tracking.callbacks;

import android.net.Uri;

import com.adjust.sdk.OnDeeplinkResponseListener;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class DeeplinkListener implements OnDeeplinkResponseListener {

    public DeeplinkListener(AdjustImpl2 adjustImpl) {
    }

    @Override
    public boolean launchReceivedDeeplink(Uri uri) {
      NeoLog.i("adjuctactivateApplication", "Deep link URL: " + uri, "");
      return true;
    }
}
