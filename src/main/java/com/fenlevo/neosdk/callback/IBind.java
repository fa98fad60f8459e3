package com.fenlevo.neosdk.callback;

/** The failure half of the bind-info callbacks. */
public interface IBind {
    void onFail(int code, String msg);
}
