/*
 * Tests the SDK's Google Play purchase path against the test backend: listing products, creating
 * an order, delivering a purchase, verifying it, consuming or acknowledging it, shipping it, and
 * clearing the stored row. The store is played through reflection on BillingClient's static owned
 * list and listener, so each test starts by emptying that list. Orders are read back from the
 * backend's order map. The SDK's stored rows are read through its DAO on the pay thread so each
 * step's state can be checked.
 */
package com.sdk.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sdk.overseas.model.pay.data.BillingEntity;
import com.sdk.overseas.model.pay.data.OrderData;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ChaCha20Kit;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.ThreadKit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.backend.OrderRoutes;

public class PayTest extends OverseasTestBase {

    @Before
    public void emptyStore() {
        // The owned list is static, so without this the purchases of an earlier test would still
        // be in the store.
        owned().clear();
    }

    /** The purchases the store keeps for the account. */
    @SuppressWarnings("unchecked")
    private static List<Purchase> owned() {
        // Reads the static field with get(null) and returns the list itself, so clearing or adding
        // to it changes what the store holds. A missing field becomes an IllegalStateException.
        try {
            Field f = BillingClient.class.getDeclaredField("owned");
            f.setAccessible(true);
            return (List<Purchase>) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays the store: the account owns a purchase for the order, signed with the game's Play key. */
    private Purchase own(JsonObject order, String orderId, boolean acknowledged) throws Exception {
        String json = new JSONObject().put("orderId", orderId).put("productId", order.get("channelProductId").getAsString())
                .put("purchaseToken", "token-" + orderId).put("purchaseState", 0).put("acknowledged", acknowledged)
                .put("obfuscatedAccountId", order.get("billingOrderId").getAsString()).toString();
        Purchase p = new Purchase(json, OrderRoutes.playSign(backend, json));
        owned().add(p);
        return p;
    }

    /** Plays the store: the purchase flow's outcome reaches the listener the SDK gave the billing client. */
    private static void deliver(Purchase p) throws Exception {
        Field f = BillingClient.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((PurchasesUpdatedListener) f.get(null)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(p));
    }

    /** pay() of a product: the backend makes the order and the stand-in's purchase flow ends cancelled. */
    private JsonObject order(String product) {
        // The game order id and the extra value are derived from the product, so month_card gives
        // go-month_card, which the shipment later carries back.
        SDKPlatform.game().pay(product, "go-" + product, "push-" + product);
        await("PAY_CANCEL");
        // The order just made is taken as the last of the backend's orders.
        List<JsonObject> orders = new ArrayList<>(backend.orders.values());
        return orders.get(orders.size() - 1);
    }

    private static String status(JsonObject order) {
        return order.get("status").getAsString();
    }

    /** The stored row of a product, read on the pay thread. */
    private static BillingEntity row(String productId) throws Exception {
        // The query runs on the pay thread; a one-element array carries the row out of the lambda.
        // The latch makes the test wait at most five seconds and fail if the query never ran.
        BillingEntity[] row = new BillingEntity[1];
        CountDownLatch done = new CountDownLatch(1);
        ThreadKit.runOnPayThread(() -> {
            row[0] = SDKApi.me().dao.query(productId);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return row[0];
    }

    @Test
    public void productsAndPayWithoutPurchase() throws Exception {
        initAndLogin();
        SDKPlatform.game().products();
        JSONArray products = await("PRODUCTS").getJSONArray("data");
        assertEquals(2, products.length());
        assertEquals(4990000L, products.getJSONObject(1).getLong("microsPrice"));
        assertEquals("CREATED", status(order("month_card")));
        // An unknown product id ends in PAY_FAILED, where the known product above ended in
        // PAY_CANCEL.
        SDKPlatform.game().pay("no_such_product", "go", "");
        await("PAY_FAILED");
    }

    @Test
    public void deliveredPurchaseIsVerifiedConsumedShippedAndConfirmed() throws Exception {
        initAndLogin();
        JsonObject order = order("month_card");
        // The purchase is unacknowledged, so the SDK verifies it, consumes it and hands the
        // shipment to the game. The stored row stays until the game confirms the shipment.
        deliver(own(order, "GPA.1", false));
        await("PAY_SUCCESS");
        String shipment = await("PAY_SHIPMENT").getString("data");
        assertEquals("go-month_card", new JSONObject(shipment).getString("gameOrderId"));
        assertEquals("VERIFIED", status(order));
        assertEquals(2, row("month_card").getOrderStatus());
        waitFor("the purchase consumed", () -> owned().isEmpty());
        // Confirming with the exact shipment string the game received marks the order SHIPPED and
        // removes both the orderMap entry and the stored row.
        SDKPlatform.game().payShipmentSuccess(shipment);
        waitFor("the order shipped", () -> "SHIPPED".equals(status(order)));
        waitFor("the row deleted", () -> SDKApi.me().orderMap.isEmpty());
        assertNull(row("month_card"));
    }

    /** A row an earlier session stored before verify answered, and an unacknowledged purchase the store still holds. */
    @Test
    public void checkOrderAndRepairRetryStoredPurchases() throws Exception {
        initAndLogin();
        JsonObject order = order("month_card");
        Purchase p = own(order, "GPA.2", false);
        // Builds the record an earlier session would have stored: purchase, signature, token, game
        // product and channel order. It is sealed with ChaCha20 under the SDK key and
        // Base64-encoded without line breaks.
        OrderData data = new OrderData();
        data.setPurchase(p.getOriginalJson());
        data.setSignature(p.getSignature());
        data.setPurchaseToken(p.getPurchaseToken());
        data.setGameProductId("month_card");
        data.setChannelOrderId("GPA.2");
        byte[] sealed = ChaCha20Kit.encrypt(SDKApi.me().key, new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
        ThreadKit.runOnPayThread(() -> SDKApi.me().dao.save(new BillingEntity("month_card", Base64.encodeToString(sealed, Base64.NO_WRAP), 0)));
        // The row and the orderMap entry are both keyed by the product id, so checkOrder finds the
        // unfinished purchase and sends it to verify again.
        SDKApi.me().orderMap.put("month_card", 0);
        SDKPlatform.game().checkOrder();
        await("PAY_SUCCESS");
        await("PAY_SHIPMENT");
        assertEquals("VERIFIED", status(order));

        JsonObject nonc = order("gem_60");
        // No delivery this time: the purchase only sits unacknowledged in the store. Advancing 30
        // seconds lets the repair pass find it, verify the order and acknowledge it.
        own(nonc, "GPA.3", false);
        advance(30000);
        await("PAY_SUCCESS");
        assertEquals("VERIFIED", status(nonc));
        waitFor("the purchase acknowledged", () -> owned().get(0).isAcknowledged());
    }

    /** renewPay reports an acknowledged non-consumable again; clearNoNc consumes it. */
    @Test
    public void renewPayAndClearNoNc() throws Exception {
        initAndLogin();
        // The gem_60 purchase is owned as already acknowledged and stays in the store until
        // clearNoNc consumes it.
        own(order("gem_60"), "GPA.4", true);
        SDKPlatform.game().renewPay();
        await("PAY_SUCCESS");
        SDKPlatform.game().clearNoNc();
        waitFor("the purchase consumed", () -> owned().isEmpty());
    }
    /** Verify refuses a purchase of a refunded order (3: the row goes) and one verified before (1: not for the game). */
    @Test
    public void verifyRefusesRefundedAndRepeatedPurchases() throws Exception {
        initAndLogin();
        JsonObject refunded = order("month_card");
        // The backend's order is marked REFUNDED before delivery, so the failure message is the
        // backend's own refunded text.
        refunded.addProperty("status", "REFUNDED");
        deliver(own(refunded, "GPA.5", false));
        assertEquals(backend.data("order").get("refunded").getAsString(), await("PAY_FAILED").getString("msg"));
        waitFor("the row deleted", () -> SDKApi.me().orderMap.isEmpty());
        owned().clear(); // Play takes a refunded purchase back

        // The same purchase is delivered twice: the first delivery ships, and the second is
        // refused with the SDK's no-dispatch message.
        Purchase p = own(order("month_card"), "GPA.6", false);
        deliver(p);
        await("PAY_SHIPMENT");
        deliver(p);
        assertEquals(ResKit.getRString("platform_pay_no_dispatch"), await("PAY_FAILED").getString("msg"));
    }
}
