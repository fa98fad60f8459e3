package com.fenlevo.neosdk.base.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlevo.neosdk.base.NeoUtils;

/**
 * Registered by NeoApplication for CONNECTIVITY_ACTION: each change refreshes the network type
 * that NeoData keeps.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NeoUtils.isNetworkConnected(context);
    }
}
