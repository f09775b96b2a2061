// Stand-in of the game's backend: the A/B server at abHost (toggles and segments from stubs/backend/data/ab.json, events stored).
package stub.backend;

import com.google.gson.JsonElement;

class AbRoutes {
    static void register(Backend b) {
        String ab = java.net.URI.create(b.prop("abHost")).getPath();
        b.route("GET", ab + "/client/toggles", false, false, r -> {
            if (!b.prop("abKey").equals(r.header("Authorization"))) {
                return Backend.json(401, "{}");
            }
            return Backend.json(200, b.data("ab"));
        });
        b.route("POST", ab + "/client/events", false, false, r -> {
            if (!b.prop("abKey").equals(r.header("Authorization"))) {
                return Backend.json(401, "{}");
            }
            for (JsonElement e : r.body.getAsJsonArray()) {
                b.store("ab-event", e);
            }
            return Backend.json(200, "{}");
        });
    }
}
