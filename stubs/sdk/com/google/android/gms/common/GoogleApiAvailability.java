// Stand-in for Google Play services base (com.google.android.gms.common.GoogleApiAvailability):
// reports the status set in system property "stub.gms.status" (default SUCCESS: services present).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return Integer.getInteger("stub.gms.status", ConnectionResult.SUCCESS);
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(getErrorString(errorCode)).create();
    }

    /**
     * The real call returns the code's constant name, such as SERVICE_MISSING; this stub names
     * only SUCCESS.
     */
    public String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SUCCESS ? "SUCCESS" : "Google Play services unavailable (" + errorCode + ")";
    }
}
