package com.fenlevo.neosdk.callback;

/** Handed in by the game; answers with the server's data or an error. */
public interface VIPLevelCallBack {
    void onSuccess(String data);

    void onError(int code, String msg);
}
