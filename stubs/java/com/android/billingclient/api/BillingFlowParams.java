// Stand-in of Play Billing (a store service, not rebuilt): what a purchase flow is started with.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter ignores its argument and build gives empty params, unlike Play Billing, where
     * they define the purchase flow.
     */
    public static class Builder {
        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        public Builder setIsOfferPersonalized(boolean offerPersonalized) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static class ProductDetailsParams {

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }
}
