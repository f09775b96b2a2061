// Stand-in of the game's backend: the account routes (data in stubs/backend/data/account.json).
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static stub.backend.Backend.error;
import static stub.backend.Backend.ok;

/**
 * Guest accounts are keyed by the device id, Google ones by the ID token's sub (for this game's web client id),
 * Facebook ones by the user id of an access token of this game's app id. extend tells "LOGIN" (an existing
 * account), "REG" (made now) or "BIND" (a guest account given this sign-in).
 */
class AccountRoutes {
    private static final String USER = "/service-user/client";

    static void register(Backend b) {
        b.get(USER + "/login/quick", r -> {
            Backend.Account a = find(b, "GUEST", r.header("deviceId"));
            return a != null ? ok(bean(a, "LOGIN")) : ok(bean(b.account("GUEST", r.header("deviceId")), "REG"));
        });
        b.post(USER + "/login/google", r -> login(b, "GOOGLE", google(b, r)));
        b.post(USER + "/login/facebook", r -> login(b, "FACEBOOK", facebook(b, r)));
        b.post(USER + "/reg/google", r -> reg(b, "GOOGLE", google(b, r)));
        b.post(USER + "/reg/facebook", r -> reg(b, "FACEBOOK", facebook(b, r)));
        b.post(USER + "/device/bind/google", r -> bind(b, r, "GOOGLE", google(b, r)));
        b.post(USER + "/device/bind/facebook", r -> bind(b, r, "FACEBOOK", facebook(b, r)));
        b.get(USER + "/delete/quick", r -> delete(b, r, "GUEST", r.header("deviceId")));
        b.post(USER + "/delete/google", r -> delete(b, r, "GOOGLE", google(b, r)));
        b.post(USER + "/delete/facebook", r -> delete(b, r, "FACEBOOK", facebook(b, r)));
    }

    private static String msg(Backend b, String key) {
        return b.data("account").get(key).getAsString();
    }

    private static Backend.Account find(Backend b, String openType, String key) {
        for (Backend.Account a : b.accounts()) {
            if (a.openType.equals(openType) && a.key.equals(key)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject bean(Backend.Account a, String extend) {
        JsonObject o = new JsonObject();
        o.addProperty("openType", a.openType);
        o.addProperty("openId", a.openId);
        o.addProperty("openToken", a.openToken);
        o.addProperty("extend", extend);
        return o;
    }

    /** The sub of an ID token (an unsigned JWT) issued for this game's web client id, else null. */
    private static String google(Backend b, Backend.Request r) {
        String[] parts = String.valueOf(r.str("idToken")).split("\\.");
        if (parts.length < 2) {
            return null;
        }
        JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        return b.prop("googleWebClientId").equals(claims.get("aud").getAsString()) ? claims.get("sub").getAsString() : null;
    }

    /** The user id of an access token ("fb.<appId>.<userId>.<nonce>") of this game's app id, else null. */
    private static String facebook(Backend b, Backend.Request r) {
        String[] parts = String.valueOf(r.str("inputToken")).split("\\.");
        return parts.length == 4 && "fb".equals(parts[0]) && b.prop("facebookAppId").equals(parts[1]) ? parts[2] : null;
    }

    private static Backend.Reply login(Backend b, String openType, String key) {
        if (key == null) {
            return error(5, msg(b, "badToken"), null);
        }
        Backend.Account a = find(b, openType, key);
        return a == null ? error(-2, msg(b, "noAccount"), null) : ok(bean(a, "LOGIN"));
    }

    private static Backend.Reply reg(Backend b, String openType, String key) {
        if (key == null) {
            return error(5, msg(b, "badToken"), null);
        }
        Backend.Account a = find(b, openType, key);
        return a != null ? ok(bean(a, "LOGIN")) : ok(bean(b.account(openType, key), "REG"));
    }

    /** The signed-in guest account takes the sign-in; one that already has an account answers that account as LOGIN. */
    private static Backend.Reply bind(Backend b, Backend.Request r, String openType, String key) {
        if (key == null) {
            return error(5, msg(b, "badToken"), null);
        }
        if (r.account == null) {
            return error(5, msg(b, "signIn"), null);
        }
        Backend.Account a = find(b, openType, key);
        if (a != null) {
            return ok(bean(a, "LOGIN"));
        }
        if (!"GUEST".equals(r.account.openType)) {
            return error(5, msg(b, "guestOnly"), null);
        }
        r.account.openType = openType;
        r.account.key = key;
        return ok(bean(r.account, "BIND"));
    }

    /** Only the signed-in account can be deleted, named again by its sign-in. */
    private static Backend.Reply delete(Backend b, Backend.Request r, String openType, String key) {
        Backend.Account a = key == null ? null : find(b, openType, key);
        if (a == null || a != r.account) {
            return error(5, msg(b, "notSignedIn"), null);
        }
        b.removeAccount(a);
        return ok(null);
    }
}
