package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

/**
 * Runnable that shows a toast and reopens login view when Discord login fails.
 */
public class DiscordLoginFailTask implements Runnable {
    public final DiscordLoginCallback parent;
    public DiscordLoginFailTask(DiscordLoginCallback parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        ToastHelper.toast(parent.activity, NeoLanguageData.getInstance().getString("Neo_Third_party"));
        parent.manager.openLoginView(parent.activity);
    }
}
