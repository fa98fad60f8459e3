package com.fenlevo.neosdk;

import android.content.Context;

/**
 * The application context, set first thing in NeoSDK.applicationCreate.
 */
public class ContextUtil {
    public static Context context;
}
