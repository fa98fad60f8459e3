package com.fenlevo.neosdk.callback;

/** Handed in by the game with NeoSDK.inviterDownloadUrl. */
public interface InviteDownloadCallBack {
    void onSuccess(String url);
}
