/*
 * Moves the outcome of the Microsoft check that LoginManager.login starts for saved type 11
 * accounts onto the UI thread. On success, MicrosoftFastLoginTask fast-logs in with the returned
 * token; on failure, MicrosoftLoginFailTask toasts and reopens the login view.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

/**
 * Callback for Microsoft login that forwards result to the UI thread via tasks.
 */
public class MicrosoftLoginCallback implements LoginListener {
    public final LoginManager manager;
    public final Activity activity;
    public MicrosoftLoginCallback(LoginManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }
    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        ThreadUtil.runInUiThread(new MicrosoftFastLoginTask(this, accountInfo));
    }
    @Override
    public void onLoginFailed(String msg) {
        ThreadUtil.runInUiThread(new MicrosoftLoginFailTask(this));
    }
}
