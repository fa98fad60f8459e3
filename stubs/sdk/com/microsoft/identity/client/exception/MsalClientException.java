// Stand-in for Microsoft MSAL's MsalClientException (com.microsoft.identity.client.exception.MsalClientException).
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {
    public MsalClientException(String message) {
        super(message);
    }
}
