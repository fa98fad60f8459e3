// Stand-in for Adjust v4's deferred deep link listener (com.adjust.sdk.OnDeeplinkResponseListener).
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
