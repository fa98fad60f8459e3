// Stand-in for Microsoft MSAL's interactive AuthenticationCallback (com.microsoft.identity.client).
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
