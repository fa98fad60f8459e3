// Stand-in for Microsoft MSAL's SilentAuthenticationCallback (com.microsoft.identity.client).
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface SilentAuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);
}
