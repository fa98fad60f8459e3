// Stand-in for Microsoft MSAL's base exception (com.microsoft.identity.client.exception.MsalException).
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {
    public MsalException(String message) {
        super(message);
    }
}
