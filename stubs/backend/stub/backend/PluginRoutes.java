// Stand-in of the game's backend: the plugin routes (data in stubs/backend/data/plugin.json).
package stub.backend;

import com.google.gson.JsonObject;

import static stub.backend.Backend.error;
import static stub.backend.Backend.ok;

class PluginRoutes {
    static void register(Backend b) {
        // A plugin's settings by key: paramKeyList names the keys, comma-separated; unknown keys are left out.
        b.get("/service-app/client/plugin/query", r -> {
            JsonObject plugin = b.data("plugin").getAsJsonObject(r.str("pluginBriefName"));
            if (plugin == null) {
                return error(5, "unknown plugin", null);
            }
            JsonObject data = new JsonObject();
            for (String key : String.valueOf(r.str("paramKeyList")).split(",")) {
                if (plugin.has(key)) {
                    data.add(key, plugin.get(key));
                }
            }
            return ok(data);
        });
    }
}
