package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.getTime and getClientIp. */
public interface InfoCallBack {
    void onTimeSucces(String time);

    void onIPSucces(String ip);
}
