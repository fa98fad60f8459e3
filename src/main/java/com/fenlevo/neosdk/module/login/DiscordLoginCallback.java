/*
 * Moves the outcome of the Discord check that LoginManager.login starts for saved type 10 accounts
 * onto the UI thread. On success, DiscordFastLoginTask fast-logs in with the returned token; on
 * failure, DiscordLoginFailTask toasts and reopens the login view.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;

import com.fenlevo.neosdk.base.baseutils.ThreadUtil;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;

/**
 * Callback for Discord login that forwards result to the UI thread via tasks.
 */
public class DiscordLoginCallback implements LoginListener {
    public final LoginManager manager;
    public final Activity activity;
    public DiscordLoginCallback(LoginManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }
    @Override
    public void onLoginSuccess(AccountInfo accountInfo) {
        ThreadUtil.runInUiThread(new DiscordFastLoginTask(this, accountInfo));
    }
    @Override
    public void onLoginFailed(String msg) {
        ThreadUtil.runInUiThread(new DiscordLoginFailTask(this));
    }
}
