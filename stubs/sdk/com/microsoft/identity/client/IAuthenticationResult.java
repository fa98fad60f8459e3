// Stand-in for Microsoft MSAL's IAuthenticationResult (com.microsoft.identity.client.IAuthenticationResult).
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
