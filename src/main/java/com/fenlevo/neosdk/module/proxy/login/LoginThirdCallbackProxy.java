/*
 * Receives third-party login outcomes, either a failure message or an e30 result.
 */
package com.fenlevo.neosdk.module.proxy.login;

import na.e30;

public interface LoginThirdCallbackProxy {
    void onFailure(String errM);
    void onSuccess(e30 schemeInfo);
}
