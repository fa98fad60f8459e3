package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.enterServer. */
public interface EnterServersCallBack {
    void onServersListSuccess(String data);

    void onServersListFail(int code, String msg);
}
