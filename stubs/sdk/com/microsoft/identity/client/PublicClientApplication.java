// Stand-in for Microsoft MSAL's PublicClientApplication (com.microsoft.identity.client): a single-account
// client that signs in one local account, whose id and access token come from the settings
// stub.microsoft.id and stub.microsoft.token (Java system properties). It reads the raw config resource
// it is given and answers on the main thread, as MSAL does. Microsoft Graph is not its part.
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalUiRequiredException;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    private static final String AUTHORITY = "https://login.microsoftonline.com/common";
    /** The signed-in account, kept for the process as MSAL keeps it in its cache. */
    private static Account account;

    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
                                                                  final ISingleAccountApplicationCreatedListener listener) {
        MsalException error = null;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            String clientId = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("client_id");
            if (clientId.isEmpty()) {
                error = new MsalClientException("client_id missing in the configuration");
            }
        } catch (Exception e) {
            error = new MsalClientException("unreadable configuration: " + e.getMessage());
        }
        final MsalException failure = error;
        post(() -> {
            if (failure == null) {
                listener.onCreated(new PublicClientApplication());
            } else {
                listener.onError(failure);
            }
        });
    }

    @Override
    public void getCurrentAccountAsync(final CurrentAccountCallback callback) {
        final Account current = account;
        post(() -> callback.onAccountLoaded(current));
    }

    /**
     * Unlike MSAL, which uses the activity to show an interactive sign-in, this stub ignores the
     * activity, login hint and scopes and signs in at once with the account id from
     * stub.microsoft.id.
     */
    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, final AuthenticationCallback callback) {
        if (account != null) {
            post(() -> callback.onError(new MsalClientException("an account is already signed in")));
            return;
        }
        final Account signedIn = account = new Account(System.getProperty("stub.microsoft.id", "ms-local-user"));
        post(() -> callback.onSuccess(new Result(signedIn)));
    }

    /**
     * MSAL requests a token for the given scopes and authority, but this stub ignores both and
     * returns the token from stub.microsoft.token for any request.
     */
    @Override
    public void acquireTokenSilentAsync(String[] scopes, String authority, final SilentAuthenticationCallback callback) {
        final Account current = account;
        post(() -> {
            if (current == null) {
                callback.onError(new MsalUiRequiredException("no account is signed in"));
            } else {
                callback.onSuccess(new Result(current));
            }
        });
    }

    @Override
    public void signOut(final SignOutCallback callback) {
        account = null;
        post(callback::onSignOut);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Account implements IAccount {
        final String id;

        Account(String id) {
            this.id = id;
        }

        @Override
        public String getAuthority() {
            return AUTHORITY;
        }

        @Override
        public String toString() {
            return "Account " + id;
        }
    }

    private static final class Result implements IAuthenticationResult {
        final Account account;

        Result(Account account) {
            this.account = account;
        }

        @Override
        public String getAccessToken() {
            return System.getProperty("stub.microsoft.token", "ms-local-token");
        }

        @Override
        public IAccount getAccount() {
            return account;
        }
    }
}
