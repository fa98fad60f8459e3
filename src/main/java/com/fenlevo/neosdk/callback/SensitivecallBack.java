package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.sensitiveCheckCallBack. */
public interface SensitivecallBack {
    void onSuccess(String text);
}
