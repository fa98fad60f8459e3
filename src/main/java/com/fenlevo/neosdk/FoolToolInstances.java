package com.fenlevo.neosdk;

import android.app.Application;
import android.content.Context;

/**
 * JNI wrapper of the SDK's native library, which this tree does not hold. When the library can't
 * be loaded, canLoadSo() is false, fooTool stays null and the callers' Java paths run.
 */
public class FoolToolInstances {
    public static FoolToolInstances fooTool;

    static {
        try {
            System.loadLibrary("fooltool");
            fooTool = new FoolToolInstances();
        } catch (Throwable t) {
            fooTool = null;
        }
    }

    public static boolean canLoadSo() {
        return fooTool != null;
    }

    public native void initSo(Application application);

    public native String method01(String data, String key, String iv);

    public native String method02(String data, String key, String iv);

    public native String method03(String data);

    public native String method04(String data);

    public native String fooMethod(String sign, Context context);
}
