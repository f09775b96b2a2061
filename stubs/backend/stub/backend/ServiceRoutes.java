// Stand-in of the game's backend: the customer-service routes (FAQ and asks; data in stubs/backend/data/service.json).
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import static stub.backend.Backend.error;
import static stub.backend.Backend.ok;

/**
 * Asks are kept in the backend's state (kind "ask") under their owner: the signed-in user, else the device id
 * (a banned player has no token). Pictures come as Base64 data URIs, are kept under kind "ask-img" and are
 * answered, unsigned, at ask/img/<id> as the URL of their message. reply() is the service staff's answer.
 */
public class ServiceRoutes {
    private static final String OPERATE = "/service-operate/client";

    static void register(Backend b) {
        b.get(OPERATE + "/faq/list", r -> ok(d(b).get("faq")));
        b.get(OPERATE + "/ask/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : b.stored("ask")) {
                JsonObject ask = e.getAsJsonObject();
                if (ask.get("owner").getAsString().equals(owner(r))) {
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"id", "type", "content", "status", "createTime"}) {
                        row.add(k, ask.get(k));
                    }
                    list.add(row);
                }
            }
            return ok(list);
        });
        b.post(OPERATE + "/ask/create", r -> {
            if (!d(b).getAsJsonArray("types").contains(r.json().get("type"))) {
                return error(5, msg(b, "badType"), null);
            }
            JsonObject ask = new JsonObject();
            ask.addProperty("id", b.nextId());
            ask.addProperty("owner", owner(r));
            ask.addProperty("type", r.str("type"));
            ask.addProperty("content", r.str("content"));
            ask.addProperty("createTime", now());
            ask.add("items", new JsonArray());
            Backend.Reply refused = add(b, r, ask, false);
            if (refused == null) {
                b.store("ask", ask);
            }
            return refused != null ? refused : ok(true);
        });
        b.post(OPERATE + "/ask/append", r -> {
            JsonObject ask = ask(b, owner(r), r.num("id", 0));
            if (ask == null || "CLOSED".equals(ask.get("status").getAsString())) {
                return error(5, msg(b, ask == null ? "noAsk" : "closed"), null);
            }
            Backend.Reply refused = add(b, r, ask, false);
            return refused != null ? refused : ok(true);
        });
        b.post(OPERATE + "/ask/close", r -> {
            JsonObject ask = ask(b, owner(r), r.num("id", 0));
            if (ask == null) {
                return error(5, msg(b, "noAsk"), null);
            }
            ask.addProperty("status", "CLOSED");
            return ok(true);
        });
        b.get(OPERATE + "/ask/details", r -> {
            JsonObject ask = ask(b, owner(r), r.num("id", 0));
            return ask == null ? error(5, msg(b, "noAsk"), null) : ok(ask.get("items"));
        });
        b.route("GET", OPERATE + "/ask/img/*", false, false, r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            for (JsonElement e : b.stored("ask-img")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return new Backend.Reply(200, "image/jpeg", e.getAsJsonObject().get("data").getAsString());
                }
            }
            return new Backend.Reply(404, "text/plain", "no picture " + id);
        });
    }

    /** The service staff answers ask id with a message and an optional picture (a Base64 data URI); the ask is then REPLIED. */
    public static void reply(Backend b, int id, String content, String img) {
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        body.addProperty("img1", img);
        Backend.Request r = new Backend.Request();
        r.body = body;
        synchronized (b) {
            add(b, r, ask(b, null, id), true);
        }
    }

    private static JsonObject d(Backend b) {
        return b.data("service");
    }

    private static String msg(Backend b, String key) {
        return d(b).get(key).getAsString();
    }

    private static String owner(Backend.Request r) {
        return r.user != null ? r.user : r.header("deviceId");
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** Ask id of this owner (any owner for null), else null. */
    private static JsonObject ask(Backend b, String owner, long id) {
        for (JsonElement e : b.stored("ask")) {
            JsonObject ask = e.getAsJsonObject();
            if (ask.get("id").getAsLong() == id && (owner == null || ask.get("owner").getAsString().equals(owner))) {
                return ask;
            }
        }
        return null;
    }

    /**
     * Adds the request's content and pictures as a message of the player (sys false; the ask waits again) or of the
     * staff (the ask is replied). Refuses an empty text or a picture that is not a Base64 data URI of at most maxImageKb.
     */
    private static Backend.Reply add(Backend b, Backend.Request r, JsonObject ask, boolean sys) {
        String content = r.str("content");
        if (content == null || content.trim().isEmpty()) {
            return error(5, msg(b, "noContent"), null);
        }
        JsonObject item = new JsonObject();
        item.addProperty("sys", sys);
        item.addProperty("content", content.trim());
        item.addProperty("createTime", now());
        JsonArray imgs = new JsonArray();
        for (String key : new String[]{"img1", "img2"}) {
            String uri = r.str(key);
            if (uri != null) {
                int start = uri.indexOf(";base64,");
                byte[] bytes = new byte[0];
                try {
                    bytes = uri.startsWith("data:image/") && start > 0 ? Base64.getMimeDecoder().decode(uri.substring(start + 8)) : bytes;
                } catch (IllegalArgumentException e) {
                    // not Base64: refused below
                }
                if (bytes.length == 0 || bytes.length > d(b).get("maxImageKb").getAsInt() * 1024) {
                    return error(5, msg(b, "badImage"), null);
                }
                JsonObject img = new JsonObject();
                img.addProperty("id", b.nextId());
                img.addProperty("data", Base64.getEncoder().encodeToString(bytes));
                imgs.add(img);
            }
        }
        for (int i = 0; i < imgs.size(); i++) {
            JsonObject img = imgs.get(i).getAsJsonObject();
            b.store("ask-img", img);
            item.addProperty("img" + (i + 1), b.prop("sdkHost") + OPERATE + "/ask/img/" + img.get("id").getAsString());
        }
        ask.getAsJsonArray("items").add(item);
        ask.addProperty("status", sys ? "REPLIED" : "WAITING");
        return null;
    }
}
