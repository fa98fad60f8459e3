package com.fenlevo.neosdk.callback;

import java.util.List;

/** Handed in by the game with NeoSDK.getGoodsList. */
public interface GoodsListCallBack {
    void onSuccess(List<String> goods, String data);

    void onError(int code, String msg);
}
