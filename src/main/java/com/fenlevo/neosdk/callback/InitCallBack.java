/*
 * Callbacks that the SDK uses to hand the game its init, login, pay, product and game-info
 * outcomes. The error variants carry a code and a message.
 */
package com.fenlevo.neosdk.callback;

import java.util.List;

/** Handed in by the game with NeoSDK.initSDK: the SDK's main results. */
public interface InitCallBack {
    /**
     * Receives the init reply map as JSON text, posted on the UI thread by
     * SdkInitializer.handleInitResult.
     */
    void onInitSuccess(String data);

    void onInitError(String code, String msg);

    void onLoginSuccess(String data);

    void onLogoutSuccess();

    void onPaySuccess();

    void onPayFail(String code, String msg);

    void onProductSuccess(List<String> products);

    void onProductFail(String code, String msg);

    void onGiftSuccess();

    void onbindEmailSuccess();

    void onUpgradeSuccess();

    void onclaimRewardSuccess();

    void onGameInfoSuccess(int status, long maintainTime);

    void onGameInfoFail(int code, String msg);
}
