// Stand-in of the game's backend: the order routes (data in stubs/backend/data/order.json).
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stub.backend.Backend.error;
import static stub.backend.Backend.ok;

/**
 * Orders live in Backend.orders by billingOrderId, with status CREATED, VERIFIED (a purchase proved them), SHIPPED
 * (the game confirmed delivery) or REFUNDED. A purchase names its order by obfuscatedAccountId.
 */
public class OrderRoutes {
    private static final String ORDER = "/service-order/client";

    static void register(Backend b) {
        b.post(ORDER + "/create", r -> {
            JsonObject product = null;
            for (JsonElement p : b.data("platform").getAsJsonArray("product")) {
                if (p.getAsJsonObject().get("gameProductId").getAsString().equals(r.str("gameProductId"))) {
                    product = p.getAsJsonObject();
                }
            }
            if (r.user == null || product == null) {
                return error(5, msg(b, r.user == null ? "signIn" : "noProduct"), null);
            }
            String id = "B" + b.nextId();
            JsonObject order = new JsonObject();
            order.addProperty("billingOrderId", id);
            order.addProperty("userId", r.user);
            for (String k : new String[]{"gameOrderId", "pushInfo", "roleId", "serverId"}) {
                order.addProperty(k, r.str(k));
            }
            order.add("gameProductId", product.get("gameProductId"));
            order.add("channelProductId", product.get("channelProductId"));
            order.addProperty("status", "CREATED");
            b.orders.put(id, order);
            JsonObject data = new JsonObject();
            data.addProperty("billingOrderId", id);
            String ca = Backend.md5(r.user + "|" + id + "|" + r.header("channelId"));
            data.addProperty("billingOrderSign", Backend.md5(ca.substring(0, 10)));
            return ok(data);
        });
        b.post(ORDER + "/verify", r -> {
            JsonObject extend = JsonParser.parseString(r.str("extend")).getAsJsonObject();
            String json = extend.get("purchase").getAsString();
            if (!playSign(b, json).equals(extend.get("signature").getAsString())) {
                return error(5, msg(b, "badSignature"), null);
            }
            JsonObject purchase = JsonParser.parseString(json).getAsJsonObject();
            JsonObject order = purchase.has("obfuscatedAccountId") ? b.orders.get(purchase.get("obfuscatedAccountId").getAsString()) : null;
            if (order == null || !order.get("channelProductId").equals(purchase.get("productId"))) {
                return error(5, msg(b, "noOrder"), null);
            }
            String status = order.get("status").getAsString();
            if ("REFUNDED".equals(status)) {
                return error(3, msg(b, "refunded"), null);
            }
            if (purchase.has("purchaseState") && purchase.get("purchaseState").getAsInt() == 4) {
                return error(2, msg(b, "pending"), null);
            }
            if (!"CREATED".equals(status)) {
                return error(1, msg(b, "repeat"), null);
            }
            order.add("channelOrderId", purchase.get("orderId"));
            order.add("purchaseToken", purchase.get("purchaseToken"));
            order.addProperty("status", "VERIFIED");
            // Play marks a licence tester's purchase with purchaseType 0.
            boolean test = purchase.has("purchaseType") && purchase.get("purchaseType").getAsInt() == 0;
            return test ? error(1000, msg(b, "sandbox"), null) : ok(null);
        });
        b.post(ORDER + "/verify-result", r -> {
            JsonObject order = verified(b, r);
            if (order == null) {
                return error(5, msg(b, "noOrder"), null);
            }
            JsonObject shipment = new JsonObject();
            shipment.add("gameOrderId", order.get("gameOrderId"));
            shipment.add("pushInfo", order.get("pushInfo"));
            JsonObject data = new JsonObject();
            data.add("data", shipment);
            return ok(data);
        });
        b.post(ORDER + "/change-status", r -> {
            JsonObject order = verified(b, r);
            if (order == null) {
                return error(5, msg(b, "noOrder"), null);
            }
            order.addProperty("status", "SHIPPED");
            return ok(null);
        });
    }

    private static String msg(Backend b, String key) {
        return b.data("order").get(key).getAsString();
    }

    /** The verified or shipped order of the body's Google order id and product, or null. */
    private static JsonObject verified(Backend b, Backend.Request r) {
        for (JsonObject o : b.orders.values()) {
            String status = o.get("status").getAsString();
            if (o.has("channelOrderId") && o.get("channelOrderId").getAsString().equals(r.str("channelOrderId"))
                    && o.get("channelProductId").getAsString().equals(r.str("channelProductId"))
                    && ("VERIFIED".equals(status) || "SHIPPED".equals(status))) {
                return o;
            }
        }
        return null;
    }

    /** The signature Play gives a purchase's JSON: Base64 of its HMAC-SHA256 under the app's Play key (a test playing Play signs with it). */
    public static String playSign(Backend b, String purchaseJson) throws Exception {
        // Google Play itself signs a purchase's JSON with RSA (SHA1withRSA) under Google's private
        // key, and the app checks it with its Base64 public key; this stub instead uses
        // HMAC-SHA256 with the shared playKey from order.json, so the same key both makes and
        // checks a signature.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(b.data("order").get("playKey").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(purchaseJson.getBytes(StandardCharsets.UTF_8)));
    }
}
