// Stand-in of the game's backend: the platform routes (launch, verify, roles, notices, survey, CD keys, logs), data in stubs/backend/data/platform.json.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import static stub.backend.Backend.error;
import static stub.backend.Backend.ok;

class PlatformRoutes {
    private static final String USER = "/service-user/client", OPERATE = "/service-operate/client";

    static void register(Backend b) {
        b.postDes(USER + "/launch", r -> {
            b.store("launch", r.body);
            return ok(launch(b, r));
        });
        b.postDes(USER + "/launch-new-day", r -> {
            b.store("launch-new-day", r.body);
            return ok(null);
        });
        b.postDes(USER + "/ip-change", r -> {
            b.store("ip-change", r.body);
            JsonObject data = new JsonObject();
            data.add("isNormalAd", d(b).get("isNormalAd"));
            return ok(data);
        });
        b.postDes(USER + "/pre/login", r -> {
            JsonObject data = r.json().deepCopy();
            data.addProperty("preLoginId", b.nextId());
            return ok(data);
        });
        b.postDes(USER + "/verify", r -> {
            Backend.Account a = b.accountByOpenId(r.str("openId"));
            if (a == null || !a.openToken.equals(r.str("openToken"))) {
                return error(5, "open token invalid", null);
            }
            return verify(b, a);
        });
        b.get(USER + "/activate", r -> {
            for (Backend.Account a : b.accounts()) {
                if (a.activateCode != null && a.extra.has("activateToken")
                        && a.extra.get("activateToken").getAsString().equals(r.str("token"))) {
                    if (!a.activateCode.equals(r.str("activateCode"))) {
                        return error(5, "wrong activation code", null);
                    }
                    a.activateCode = null;
                    return verify(b, a);
                }
            }
            return error(5, "activation token invalid", null);
        });
        b.get(USER + "/servers", r -> {
            JsonArray servers = d(b).getAsJsonArray("servers").deepCopy();
            for (JsonElement s : servers) {
                int roles = 0;
                for (JsonObject role : r.user == null ? List.<JsonObject>of() : b.roles(r.user)) {
                    roles += role.get("serverId").getAsInt() == s.getAsJsonObject().get("serverId").getAsInt() ? 1 : 0;
                }
                s.getAsJsonObject().addProperty("roleCount", roles);
            }
            return ok(servers);
        });
        b.get(USER + "/role/list", r -> ok(b.roles(r.str("userId"))));
        b.postDes(USER + "/role/create", r -> role(b, r, "role-create"));
        b.postDes(USER + "/role/start", r -> role(b, r, "role-start"));
        b.postDes(USER + "/role/push", r -> role(b, r, "role-push"));
        b.postDes(USER + "/role/online", r -> {
            if (r.user == null) {
                return error(100, "Your account signed in on another device.", null);
            }
            b.store("online", r.body);
            JsonObject data = new JsonObject();
            data.addProperty("tms", System.currentTimeMillis());
            data.addProperty("dayTime", dayTime(b));
            return ok(data);
        });
        b.post(USER + "/tags", r -> {
            JsonObject tags = d(b).getAsJsonObject("tags").deepCopy();
            tags.addProperty("af_country_label", country(b, r));
            return ok(tags);
        });
        b.get(USER + "/terms/*", r -> {
            JsonElement page = d(b).getAsJsonObject("terms").get(r.path.substring(r.path.lastIndexOf('/') + 1));
            return page == null ? error(404, "no such page", null) : Backend.html(page.getAsString());
        });
        b.get(OPERATE + "/placard/query", r -> ok(placard(b, "regionId", r.str("regionId"))));
        b.get(OPERATE + "/placard/view", r -> {
            JsonObject p = placard(b, "placardId", r.str("id"));
            return p == null ? error(404, "no such placard", null) : Backend.html(p.get("html").getAsString());
        });
        b.get(OPERATE + "/survey/query", r -> {
            JsonObject survey = d(b).getAsJsonObject("survey").deepCopy();
            for (JsonElement answer : b.stored("survey-answer")) {
                if (String.valueOf(r.user).equals(answer.getAsJsonObject().get("userId").getAsString())) {
                    return ok(null);
                }
            }
            survey.remove("questions");
            return ok(survey);
        });
        b.get(OPERATE + "/survey/question", r -> {
            JsonObject survey = d(b).getAsJsonObject("survey");
            return survey.get("surveyId").getAsString().equals(r.str("surveyId"))
                    ? ok(survey.get("questions")) : error(5, "no such survey", null);
        });
        b.post(OPERATE + "/survey/answer", r -> {
            JsonObject survey = d(b).getAsJsonObject("survey");
            for (JsonElement q : survey.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("questionRequired").getAsBoolean() && !answered(r.json(), q.getAsJsonObject().get("questionId").getAsInt())) {
                    return error(5, "please answer question " + q.getAsJsonObject().get("questionId"), null);
                }
            }
            JsonObject answer = r.json().deepCopy();
            answer.addProperty("userId", String.valueOf(r.user));
            b.store("survey-answer", answer);
            return ok(null);
        });
        b.post(OPERATE + "/cd-key/redeem", r -> {
            JsonElement reward = d(b).getAsJsonObject("cdKeys").get(r.str("code"));
            if (reward == null) {
                return error(5, "invalid code", null);
            }
            for (JsonElement used : b.stored("cd-key")) {
                if (used.getAsJsonObject().get("code").getAsString().equals(r.str("code"))) {
                    return error(6, "code already redeemed", null);
                }
            }
            b.store("cd-key", r.body);
            return ok(reward);
        });
        b.postDes("/service-log/client/event", r -> {
            b.store("event", r.body);
            return ok(null);
        });
        b.postDes("/service-log/client/sample-hit", r -> {
            b.store("sample-hit", r.body);
            return ok(null);
        });
        b.post(OPERATE + "/feedback/chat", r -> feedback(b, r, "feedback-chat"));
        b.post(OPERATE + "/feedback/create", r -> feedback(b, r, "feedback-create"));
    }

    private static JsonObject d(Backend b) {
        return b.data("platform");
    }

    private static String country(Backend b, Backend.Request r) {
        String c = r.header("country");
        return c == null || "NULL".equals(c) ? d(b).get("country").getAsString() : c;
    }

    private static int dayTime(Backend b) {
        return (int) (System.currentTimeMillis() / 86400000L) + d(b).get("dayOffset").getAsInt();
    }

    private static JsonObject launch(Backend b, Backend.Request r) {
        JsonObject d = d(b), launch = new JsonObject();
        launch.addProperty("country", country(b, r));
        for (String k : new String[]{"gateway", "product", "banAvailable", "sdkSetting", "dynamicPointConfig", "customConfig", "isNormalAd"}) {
            launch.add(k, d.get(k));
        }
        JsonElement update = d.get("update");
        if (update != null && update.isJsonObject()
                && update.getAsJsonObject().get("versionCode").getAsInt() > Integer.parseInt(r.header("vc"))) {
            launch.add("update", update);
        }
        JsonObject device = d.getAsJsonObject("soc").deepCopy();
        device.addProperty("deviceCode", String.valueOf(r.str("deviceDevice")));
        device.addProperty("deviceName", String.valueOf(r.str("deviceModel")));
        device.addProperty("manufacturer", String.valueOf(r.str("deviceBrand")));
        device.addProperty("deviceRam", (int) Math.ceil(r.num("deviceTotalRAM", 0) / 1073741824.0));
        launch.add("modelDevice", device);
        launch.addProperty("tms", System.currentTimeMillis());
        launch.addProperty("dayTime", dayTime(b));
        return launch;
    }

    /** Verify's answer for an account whose open token was checked: refusals by state, else a fresh token. */
    private static Backend.Reply verify(Backend b, Backend.Account a) {
        JsonObject gateway = d(b).getAsJsonObject("gateway");
        if (a.banned) {
            return error(1, "This account is banned.", null);
        }
        if (gateway.get("maintenance").getAsBoolean()) {
            return error(3, gateway.get("maintenanceMsg").getAsString(), null);
        }
        if (gateway.has("appPreregister") && gateway.get("appPreregister").getAsBoolean()) {
            return error(4, gateway.get("preregisterMsg").getAsString(), null);
        }
        if (a.activateCode != null) {
            String token = UUID.randomUUID().toString();
            a.extra.addProperty("activateToken", token);
            return error(2, "Please enter your activation code.", token);
        }
        boolean newUser = a.userId == null;
        if (newUser) {
            a.userId = String.valueOf(b.nextId());
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.verified = true;
        List<JsonObject> roles = b.roles(a.userId);
        JsonObject data = new JsonObject();
        data.addProperty("userId", a.userId);
        data.addProperty("userType", a.openType);
        data.addProperty("userAge", a.userAge);
        data.addProperty("openId", String.valueOf(a.openId));
        data.addProperty("token", a.token);
        data.addProperty("newUser", newUser);
        data.addProperty("targetServer", roles.isEmpty() ? a.targetServer : roles.get(roles.size() - 1).get("serverId").getAsInt());
        data.addProperty("retentionDays", a.retentionDays);
        return ok(data);
    }

    /** role/create, start and push: the role of the body is added to or updated in its user's roles. */
    private static Backend.Reply role(Backend b, Backend.Request r, String kind) {
        JsonObject body = r.json();
        String userId = body.has("userId") ? body.get("userId").getAsString() : r.user;
        if (userId == null || !userId.equals(r.user)) {
            return error(100, "Please sign in again.", null);
        }
        if (body.has("roleId")) {
            List<JsonObject> roles = b.roles(userId);
            roles.removeIf(x -> x.get("roleId").getAsString().equals(body.get("roleId").getAsString()));
            roles.add(body);
        }
        // recorded once the role stands in the list, so a count never runs ahead of what role/list answers
        b.store(kind, body);
        return ok(null);
    }

    private static Backend.Reply feedback(Backend b, Backend.Request r, String kind) {
        JsonObject item = r.json().deepCopy();
        item.addProperty("feedbackId", b.nextId());
        b.store(kind, item);
        return ok(item.get("feedbackId"));
    }

    private static JsonObject placard(Backend b, String key, String value) {
        if (d(b).getAsJsonObject("banAvailable").get("banNotice").getAsBoolean()) {
            return null;
        }
        for (JsonElement p : d(b).getAsJsonArray("placards")) {
            if (p.getAsJsonObject().get(key).getAsString().equals(value)) {
                JsonObject placard = p.getAsJsonObject().deepCopy();
                placard.remove("html");
                return "placardId".equals(key) ? p.getAsJsonObject() : placard;
            }
        }
        return null;
    }

    /** A survey answer holds text or a chosen option for the question. */
    private static boolean answered(JsonObject answer, int questionId) {
        for (JsonElement e : answer.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("questionId").getAsInt() == questionId) {
                for (String k : a.keySet()) {
                    JsonElement v = a.get(k);
                    if ("answerText".equals(k) ? !v.getAsString().isEmpty() : k.startsWith("answerO") && v.getAsBoolean()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
