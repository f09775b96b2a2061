// Stand-in of Play Billing (a store service, not rebuilt): connects, lists its own catalogue, and every purchase flow ends as user-cancelled.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** The store's catalogue: product id to type, title, description, price in micros and currency. */
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("gem_60", new Object[]{ProductType.INAPP, "60 Gems", "A pouch of 60 gems", 990000L, "USD"});
        CATALOGUE.put("month_card", new Object[]{ProductType.INAPP, "Month Card", "30 days of daily gems", 4990000L, "USD"});
    }

    /** The purchases this account owns and has not consumed, as the store keeps them. */
    static final List<Purchase> owned = new ArrayList<>();
    /** The listener of the client built last; purchases are delivered to it. */
    static PurchasesUpdatedListener listener;

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * The listener is kept in a static field, so purchases go to the client built last, unlike
     * Play Billing, where each client reports to its own listener.
     */
    private BillingClient(PurchasesUpdatedListener listener) {
        BillingClient.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String msg) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(msg).build();
    }

    /**
     * Always reports OK on the main thread and never calls onBillingServiceDisconnected, whereas
     * Play Billing first binds to the store service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    /**
     * Answers from the fixed catalogue, not the store: an unknown id or a type mismatch is
     * dropped, so gem_60 asked for as subs gives an empty list.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            Object[] item = CATALOGUE.get(p.productId);
            if (item != null && item[0].equals(p.productType)) {
                list.add(new ProductDetails(p.productId, (String) item[1], (String) item[2], (Long) item[3], (String) item[4]));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    /** The flow opens and the user leaves it: nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        PurchasesUpdatedListener l = listener;
        main.post(() -> l.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                Object[] item = CATALOGUE.get(p.getProducts().get(0));
                if (item != null && item[0].equals(params.productType)) {
                    list.add(p);
                }
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.remove(find(params.purchaseToken));
        }
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onConsumeResponse(result(code, ""), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            Purchase p = find(params.purchaseToken);
            if (p != null) {
                try {
                    JSONObject json = new JSONObject(p.getOriginalJson()).put("acknowledged", true);
                    owned.set(owned.indexOf(p), new Purchase(json.toString(), p.getSignature()));
                    code = BillingResponseCode.OK;
                } catch (JSONException e) {
                    code = BillingResponseCode.ITEM_UNAVAILABLE;
                }
            }
        }
        int c = code;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(c, "")));
    }

    private static Purchase find(String token) {
        for (Purchase p : owned) {
            if (p.getPurchaseToken().equals(token)) {
                return p;
            }
        }
        return null;
    }
}
