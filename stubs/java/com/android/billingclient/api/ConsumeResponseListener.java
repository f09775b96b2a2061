// Stand-in of Play Billing (a store service, not rebuilt): the answer to a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
