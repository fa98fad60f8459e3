package com.fenlevo.neosdk.module.login;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

/**
 * Runnable that shows a toast and reopens login view when Microsoft login fails.
 */
public class MicrosoftLoginFailTask implements Runnable {
    public final MicrosoftLoginCallback parent;
    public MicrosoftLoginFailTask(MicrosoftLoginCallback parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        ToastHelper.toast(parent.activity, NeoLanguageData.getInstance().getString("Neo_Third_party"));
        parent.manager.openLoginView(parent.activity);
    }
}
