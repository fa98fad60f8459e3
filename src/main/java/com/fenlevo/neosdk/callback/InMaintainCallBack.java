package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.isInMaintain. */
public interface InMaintainCallBack {
    void onSuccess(boolean inMaintain, long maintainTime);

    void onError(int code, String msg);
}
