// Stand-in for Microsoft MSAL's IAccount (com.microsoft.identity.client.IAccount): the signed-in account.
package com.microsoft.identity.client;

public interface IAccount {
    String getAuthority();
}
