package com.fenlevo.neosdk.callback;

import com.fenlevo.neosdk.module.bind.BindResult;

/** Handed in by the game with NeoSDK.refreshBindInfo. */
public interface RefreshBindCallback extends IBind {
    void refreshBindInfo(BindResult result);
}
