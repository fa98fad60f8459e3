/*
 * Signs a user in with a Microsoft account through a single-account MSAL client and loads their
 * Graph profile. init must run first: it builds the client from a raw config resource and then
 * loads any cached account into mAccount. login then takes one of two paths: with no known account
 * it runs interactive sign-in, and with a known account it refreshes the token silently. Both
 * success paths pass the token to callGraphAPI, which runs a ProfileFetchTask on a worker thread.
 * The listener given to login is kept in callback, which the interactive callback and
 * ProfileDeliverTask both read, and logout clears mAccount once sign-out completes.
 */
package com.fenlevo.neosdk.module.login.thirdLogin.mircosoft;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.config.NeoData;

import sdk.vip.login.LoginListener;

public class MsManager {
    /**
     * Stays null until the creation callback in init fires. Until then, loadAccount, checkLogin,
     * login and logout all return at once.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    /**
     * Null makes login take the interactive path. It is set by loadAccount and by interactive
     * success, and cleared only after a successful sign-out.
     */
    private IAccount mAccount;
    private boolean msLoginSuccess=false;

    private Activity act;
    private static volatile MsManager msManager;

    /**
     * Holds the listener from the most recent login call. It is package-visible so
     * ProfileDeliverTask can fall back to it.
     */
    LoginListener callback;

    public final String defaultGraphResourceUrl;

    public MsManager() {
        // Read once, when the singleton is built, from the setting "msGraphUrl", with the Graph
        // /me endpoint as fallback. ProfileFetchTask requests this URL with the access token.
        defaultGraphResourceUrl = NeoData.getInstance().getSetting("msGraphUrl", "https://graph.microsoft.com/v1.0/me");
    }

    /**
     * Because the method is synchronized, two first calls racing each other still create only one
     * manager.
     */
    public static final synchronized MsManager getInstance() {
        if (msManager == null) {
            msManager = new MsManager();
        }
        return msManager;
    }


    /**
     * Splits a space-separated scope string, so "user.read" gives a one-element array.
     */
    private String[] getScopes() {
        String mScopes = "user.read";
        return mScopes.split(" ");
    }

    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }
        // The account arrives asynchronously. A login made before onAccountLoaded runs still finds
        // mAccount null and signs in interactively.
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(IAccount activeAccount) {
                // When no account is cached, this stores null and login stays on the interactive
                // path.
                mAccount = activeAccount;

            }

            @Override
            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
            }

            @Override
            public void onError(MsalException exception) {

            }
        });
    }

    /**
     * The callback is bound to the listener passed in, not to the callback field, so checkLogin's
     * caller receives its own result.
     */
    private SilentAuthenticationCallback getAuthSilentCallback(final LoginListener listener) {
        return new SilentAuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                callGraphAPI(authenticationResult,listener);
            }

            @Override
            public void onError(MsalException exception) {
                if (exception instanceof MsalClientException) {
                } else if (exception instanceof MsalServiceException) {
                } else if (exception instanceof MsalUiRequiredException) {
                }
                // Every kind of MSAL error reaches the listener here, with the exception message.
                listener.onLoginFailed(exception.getMessage());
            }
        };
    }

    private void callGraphAPI(IAuthenticationResult result,LoginListener listener) {
        // Moves the network call off the calling thread. ProfileFetchTask later posts a success
        // back to the UI thread.
        ThreadUtil.runInSubThread(new ProfileFetchTask(this,result,listener));
    }


    /**
     * Storing the account on success makes later login calls refresh silently. The profile, or the
     * failure, goes to the listener saved by the most recent login call.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {

                mAccount = authenticationResult.getAccount();
                callGraphAPI(authenticationResult,callback);
            }

            @Override
            public void onError(MsalException exception) {
                if (exception instanceof MsalClientException) {
                } else if (exception instanceof MsalServiceException) {
                }
                callback.onLoginFailed(exception.getMessage());
            }

            @Override
            public void onCancel() {
                // A user cancel is reported as a failure with an empty message, the same as
                // checkLogin does when no account is known.
                callback.onLoginFailed("");
            }
        };
    }

    /**
     * This does nothing until init has produced the client. While no account is known it reports
     * a failed login.
     */
    public void checkLogin(final LoginListener listener) {
        if (mSingleAccountApp == null) {
            return;
        }
        if (mAccount == null) {
            listener.onLoginFailed("");
            return;
        }
        // Refreshes the token for the stored account against that account's own authority.
        mSingleAccountApp.acquireTokenSilentAsync(getScopes(), mAccount.getAuthority(), getAuthSilentCallback(listener));

    }

    public void init(Activity act) {
        this.act = act;
        // Looks up the config file by name among raw resources. An id of 0 means it is missing: no
        // client is created, and every other method stays a no-op.
        int id = ResUtil.getInstance(act).getIdentifier("auth_config_single_account", "raw");
        if (id > 0){
            PublicClientApplication.createSingleAccountPublicClientApplication(act, id,
                    new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                        @Override
                        public void onCreated(ISingleAccountPublicClientApplication application) {
                            mSingleAccountApp = application;
                            loadAccount();
                            msLoginSuccess = true;
                        }

                        @Override
                        public void onError(MsalException exception) {
                            // A creation failure is only logged, so mSingleAccountApp stays null.
                            NeoLog.e("msinit","MsalException",exception.getMessage());
                        }
                    });
        }else{
            NeoLog.e("init","ms login miss raw file","");
        }

    }


    public void login(Activity act, LoginListener callback) {
        // Stored before any check, so the interactive callback and ProfileDeliverTask see this
        // call's listener even if the method returns early below.
        this.callback = callback;
        if (mAccount == null) {
            if (mSingleAccountApp == null) {
                // With neither a client nor an account, this returns without telling the listener
                // anything.
                return;
            }
            // Passes no login hint, so the user picks the account in the sign-in UI.
            mSingleAccountApp.signIn(act, null, getScopes(),getAuthInteractiveCallback());
        } else {
            mSingleAccountApp.acquireTokenSilentAsync(getScopes(), mAccount.getAuthority(), getAuthSilentCallback(callback));
        }
        this.act = act;
    }

    public void logout(){
        if (mSingleAccountApp == null) {
            return;
        }
        mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                // On a sign-out error mAccount is kept, so the next login still tries a silent
                // refresh.
                mAccount = null;
            }

            @Override
            public void onError(MsalException exception) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
