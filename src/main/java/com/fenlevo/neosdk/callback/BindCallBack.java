package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.getBindInfo. */
public interface BindCallBack extends IBind {
    void onSuccess(String bindEmail, boolean isFetch, boolean isBind);
}
