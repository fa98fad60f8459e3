/*
 * Application subclass that passes itself to the NeoSDK singleton and then registers a
 * NetWorkStateReceiver for connectivity-change broadcasts; unregisterWifiReceiver removes that
 * receiver again and only prints a stack trace if this fails.
 */
package com.fenlevo.neosdk.module;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.fenlevo.neosdk.NeoSDK;
import com.fenlevo.neosdk.base.http.NetWorkStateReceiver;

public class NeoApplication extends Application {
    private NetWorkStateReceiver netStateReceiver;

    @Override
    public void onCreate() {
        NeoSDK.getInstance().applicationCreate(this);
        super.onCreate();

        registerWifiReceiver();
    }

    //监听网络状态
    public void registerWifiReceiver(){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateReceiver = new NetWorkStateReceiver();
        registerReceiver(netStateReceiver, filter);
    }

    public void unregisterWifiReceiver(){
        try {
            // Skips the call if registerWifiReceiver never ran; unregistering a receiver that is
            // no longer registered throws, and the catch below absorbs that.
            if(netStateReceiver!=null){
                unregisterReceiver(netStateReceiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
