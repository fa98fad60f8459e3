// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.FacebookRequestError): why a Graph
// request failed.
package com.facebook;

/**
 * Keeps only a type and a message, with no error codes.
 */
public final class FacebookRequestError {
    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(String errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError errorType:" + errorType + " errorMessage:" + errorMessage + "}";
    }
}
