// Stand-in for Google Play Billing (com.android.billingclient.api.AcknowledgePurchaseParams).
package com.android.billingclient.api;

/**
 * Here build accepts a purchase token that was never set, unlike Play Billing, which throws.
 */
public class AcknowledgePurchaseParams {
    public String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
