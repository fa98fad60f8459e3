package com.fenlevo.neosdk.base.baseutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work off or on the UI thread. Worker tasks go to ThreadPoolManager's pool; UI tasks are
 * posted on the main Looper, so they work from any thread and before any activity exists.
 */
public class ThreadUtil {

    public static void runInSubThread(Runnable runnable) {
        ThreadPoolManager.getInstance().addTask(runnable);
    }

    public static void runInUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runPostDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
