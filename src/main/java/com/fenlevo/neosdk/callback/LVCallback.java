package com.fenlevo.neosdk.callback;

/** A result callback with any arguments; its return value is the callee's answer. */
public interface LVCallback {
    boolean call(Object... args);
}
