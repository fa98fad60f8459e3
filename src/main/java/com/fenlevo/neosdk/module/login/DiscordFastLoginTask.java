package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.NeoUtils;

import sdk.vip.login.AccountInfo;

/**
 * Runnable that, on UI thread, logs click and triggers fast login verification for Discord.
 */
public class DiscordFastLoginTask implements Runnable {
    public final DiscordLoginCallback parent;
    public final AccountInfo accountInfo;
    public DiscordFastLoginTask(DiscordLoginCallback parent, AccountInfo accountInfo) {
        this.parent = parent;
        this.accountInfo = accountInfo;
    }
    @Override
    public void run() {
        NeoUtils.logOnClick("dc_neo_sdk_fastlogin_call", 0);
        parent.manager.fasetLoginVerfiy(accountInfo.token);
    }
}
