package com.fenlevo.neosdk.intercept;

import java.util.Map;

/**
 * Handed in by the game with NeoSDK.setPayIntercept: takes over pay(map) from the SDK.
 */
public interface PayIntercept {
    void pay(Map<String, String> payMap);
}
