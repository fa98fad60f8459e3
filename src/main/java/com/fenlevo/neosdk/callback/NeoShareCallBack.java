package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.shareForThirdParty. */
public interface NeoShareCallBack {
    void onSuccess();

    void onError(String msg);

    void onCanel();
}
