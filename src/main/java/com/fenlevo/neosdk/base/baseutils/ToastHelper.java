/*
 * Shows a short toast from any thread. When called off the main looper, the work is posted to it.
 * A single static Toast is kept, and the previous one is cancelled before a new one is made, so a
 * new message replaces the old one instead of queueing behind it. Contexts that are not an
 * Activity are ignored without any message.
 */
package com.fenlevo.neosdk.base.baseutils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {

    private static Toast toast;

    private static void doShowToast(Activity context, String msg) {
        try {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                // Cancelling hides the earlier toast at once rather than letting it finish its
                // duration.
                toast.cancel();
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            // Failures are logged through NeoLog.e, so they also reach sendWarnMsg.
            NeoLog.e("doShowToast","doShowToast Exception:",e.getMessage());
        }
    }

    public static void toast(Context ctx, String msg) {
        if (ctx instanceof Activity) {
            final Activity context = (Activity) ctx;
            // Comparing loopers detects the UI thread. Any other thread posts the same call to the
            // main looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                doShowToast(context, msg);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        doShowToast(context, msg);
                    }
                });
            }
        }
    }

}
