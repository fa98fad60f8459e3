// Stand-in for Microsoft MSAL's MsalUiRequiredException (com.microsoft.identity.client.exception.MsalUiRequiredException).
package com.microsoft.identity.client.exception;

public class MsalUiRequiredException extends MsalException {
    public MsalUiRequiredException(String message) {
        super(message);
    }
}
