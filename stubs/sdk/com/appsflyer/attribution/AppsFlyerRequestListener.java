// Stand-in for AppsFlyer's request listener (com.appsflyer.attribution.AppsFlyerRequestListener).
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int error, String message);
}
