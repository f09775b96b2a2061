// Stand-in of Play Billing (a store service, not rebuilt): the pending purchases an app accepts.
package com.android.billingclient.api;

public class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
