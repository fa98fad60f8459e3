// Stand-in for Google Play Billing (com.android.billingclient.api.BillingFlowParams): what a
// purchase flow is opened for.
package com.android.billingclient.api;

import java.util.List;

/**
 * The builders fill one object and return it without checks. Play Billing's build throws when no
 * product details are given; this one does not.
 */
public class BillingFlowParams {
    public List<ProductDetailsParams> productDetailsParamsList;
    public boolean isOfferPersonalized;
    public String obfuscatedAccountId;
    public String obfuscatedProfileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productDetailsParamsList = list;
            return this;
        }

        public Builder setIsOfferPersonalized(boolean isOfferPersonalized) {
            params.isOfferPersonalized = isOfferPersonalized;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.obfuscatedAccountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            params.obfuscatedProfileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        public ProductDetails productDetails;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails) {
                params.productDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
