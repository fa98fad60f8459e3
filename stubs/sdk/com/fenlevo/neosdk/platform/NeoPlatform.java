// Stand-in for the adapter of a channel platform plug-in (com.fenlevo.neosdk.platform.NeoPlatform). The
// code uses it only when asset NeoPlatform/NeoPlatform exists; no plug-in is shipped, so every call here
// only logs that there is none, and the has* questions answer that the absent platform offers nothing.
package com.fenlevo.neosdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

import java.util.List;
import java.util.Map;

public class NeoPlatform {
    private static final NeoPlatform instance = new NeoPlatform();

    public static NeoPlatform getInstance() {
        return instance;
    }

    private boolean none(String call) {
        Log.i("NeoPlatform", "no channel platform plug-in is shipped: " + call + " does nothing");
        return false;
    }

    public void applicitiononCreate(Application application) { none("applicitiononCreate"); }

    public void attachBaseContext(Context base) { none("attachBaseContext"); }

    public void initSDK(Activity activity, InitCallBack callBack) { none("initSDK"); }

    public void login() { none("login"); }

    public void logout() { none("logout"); }

    public void switchAccout() { none("switchAccout"); }

    public void loginSuccess() { none("loginSuccess"); }

    public void openLoginView(Activity activity) { none("openLoginView"); }

    public boolean hasBindEmail() { return none("hasBindEmail"); }

    public boolean hasUserCenter() { return none("hasUserCenter"); }

    public boolean hasSupport() { return none("hasSupport"); }

    public boolean hasUserRating() { return none("hasUserRating"); }

    public boolean hasShare() { return none("hasShare"); }

    public boolean hasUpgrade() { return none("hasUpgrade"); }

    public void otherFun(int type, Map<String, Object> params) { none("otherFun " + type); }

    public void openSupport() { none("openSupport"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { none("onActivityResult"); }

    public void onConfigurationChanged(Application application, Configuration newConfig) { none("onConfigurationChanged"); }

    public void onResume() { none("onResume"); }

    public void onPause() { none("onPause"); }

    public void onDestroy() { none("onDestroy"); }

    public void getProductList(List<String> productIds) { none("getProductList"); }

    public void pay(Map<String, String> params, GameData gameData, String orderId) { none("pay " + orderId); }
}
