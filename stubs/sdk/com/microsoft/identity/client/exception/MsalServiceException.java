// Stand-in for Microsoft MSAL's MsalServiceException (com.microsoft.identity.client.exception.MsalServiceException).
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {
    public MsalServiceException(String message) {
        super(message);
    }
}
