/*
 * Turns raw login results into e30 objects and routes them to a callback. Methods without a Call
 * suffix go to the callback registered in ThirdLoginManager. The Call variants and onKaKaoSuccess
 * deliver to the callback passed in, so the caller picks the route.
 */
package com.fenlevo.neosdk.module.proxy.login;

import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;

import na.a90;
import na.e30;
import na.ji;

public class NeoProxyLoginCall {
    public static void onVKSuccess(String uuid, String networkToken, String errM) {
        e30 loginUser =new a90();
        loginUser.for__2=uuid;
        loginUser.do__2=networkToken;
        try {
            loginUser.if__2=errM;
        }catch (Exception e){

        }
        ThirdLoginManager.getInstance().getLoginThirdCallback().onSuccess(loginUser);
    }

    public static void onVKSuccessCall(String uuid, String networkToken, String errM,LoginThirdCallbackProxy iLoginThirdCallbackProxy){
        e30 loginUser =new a90();
        loginUser.for__2=uuid;
        loginUser.do__2=networkToken;
        try {
            loginUser.if__2=errM;
        }catch (Exception e){

        }
        iLoginThirdCallbackProxy.onSuccess(loginUser);
    }

    public static void onVKFailure(String error){
        ThirdLoginManager.getInstance().getLoginThirdCallback().onFilure(error);
    }

    public static void onVKFailureCall(String error, LoginThirdCallbackProxy iLoginThirdCallbackProxy){
        iLoginThirdCallbackProxy.onFailure(error);
    }

    public static void onKaKaoSuccess(Long id,LoginThirdCallbackProxy iLoginThirdCallbackProxy){
        // Unlike the other success methods, this one builds a ji and sets only do__2; a null id
        // becomes the string "null" through String.valueOf, and a null callback drops the result.
        e30 loginUser =new ji();
        loginUser.do__2=String.valueOf(id);
        if(iLoginThirdCallbackProxy!=null){
            iLoginThirdCallbackProxy.onSuccess(loginUser);
        }
    }
}
