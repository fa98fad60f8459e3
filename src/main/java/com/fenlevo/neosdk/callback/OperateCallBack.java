package com.fenlevo.neosdk.callback;

/** Handed in by the game; answers whether the call succeeded. */
public interface OperateCallBack {
    void onSuccess();

    void onError(int code, String msg);
}
