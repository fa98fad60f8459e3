// Stand-in for Microsoft MSAL's IPublicClientApplication (com.microsoft.identity.client).
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Holds only the creation listener; MSAL's interface also declares token calls.
 */
public interface IPublicClientApplication {

    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
