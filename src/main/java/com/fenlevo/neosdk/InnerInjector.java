package com.fenlevo.neosdk;

/**
 * Tells NeoLog whether a woven logging aspect already logs the SDK's method calls. No aspect is
 * woven into this build, so NeoLog logs them itself.
 */
public class InnerInjector {
    public static boolean isAspectSuccess() {
        return false;
    }
}
