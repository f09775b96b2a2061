// Stand-in of Play Billing (a store service, not rebuilt): one product of the store's catalogue.
package com.android.billingclient.api;

import java.util.Locale;

public class ProductDetails {
    private final String productId;
    private final String title;
    private final String description;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String title, String description, long priceMicros, String currency) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.offer = new OneTimePurchaseOfferDetails(priceMicros, currency);
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(long priceAmountMicros, String priceCurrencyCode) {
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
        }

        /**
         * Gives the currency code and amount, so 990000 micros in USD gives "USD 0.99", unlike
         * Play Billing, which gives the store's price formatted for the user's locale.
         */
        public String getFormattedPrice() {
            return String.format(Locale.US, "%s %.2f", priceCurrencyCode, priceAmountMicros / 1000000.0);
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }
    }
}
