// Stand-in for Google Play services base (com.google.android.gms.common.api.GoogleApiClient):
// only the connection-failure listener type the code implements.
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
