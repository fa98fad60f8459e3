// Stand-in for Google Play Billing (com.android.billingclient.api.ConsumeParams).
package com.android.billingclient.api;

/**
 * Here build accepts an unset token, unlike Play Billing, which throws.
 */
public class ConsumeParams {
    public String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
