// Stand-in for Google Play services base (com.google.android.gms.common.api.Status): the outcome
// of a call, with its message.
package com.google.android.gms.common.api;

public class Status {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    @Override
    public String toString() {
        return "Status{" + statusMessage + "}";
    }
}
