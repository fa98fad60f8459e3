/*
 * Runs on a worker thread started by MsManager.callGraphAPI. It keeps the manager, the token
 * result and the listener as public fields, which ProfileDeliverTask reads after the fetch
 * succeeds.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import com.microsoft.identity.client.IAuthenticationResult;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.http.HttpResult;

import sdk.vip.login.AccountInfo;
import sdk.vip.login.LoginListener;
import auth.base.DefaultLoginInfo;

import org.json.JSONObject;

// Loads the signed-in user's profile from Microsoft Graph and hands it to the listener on the UI thread.
public class ProfileFetchTask implements Runnable {
    public final MsManager manager;
    public final IAuthenticationResult result;
    public final LoginListener listener;

    public ProfileFetchTask(MsManager manager, IAuthenticationResult result,LoginListener listener) {
        this.manager = manager;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // This blocking request runs on the worker thread. A failure here or in the JSON parse
            // below goes to the catch.
            String res = new HttpResult().msGet(manager.defaultGraphResourceUrl, result.getAccessToken());
            JSONObject obj = new JSONObject(res);
            AccountInfo info = new DefaultLoginInfo();
            // optString gives an empty string for a missing key, so a sparse profile yields empty
            // fields rather than a failure.
            info.email = obj.optString("userPrincipalName");
            info.uid = obj.optString("id");
            info.token = result.getAccessToken();
            ThreadUtil.runInUiThread(new ProfileDeliverTask(this,info));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is reported on this worker thread, not the UI thread. With a null listener
            // nothing is reported, because the manager's callback is not used here.
            if (listener != null) {
                listener.onLoginFailed("");
            }
        }
    }
}
