/*
 * Holds the result of a client verification response as immutable values parsed from a JSON
 * string. parser is the entry point: it reads eight required keys and passes them straight to the
 * constructor. The getters then return each value unchanged, and toString renders every field for
 * logging.
 */
package com.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVerifyResult {
    private final String userId;
    private final String userType;
    private final int userAge;
    private final String openId;
    private final String token;
    private final boolean newUser;
    private final int targetServer;
    private int retentionDays;

    /**
     * Stores the arguments as given with no checks, so null strings or negative numbers pass
     * through to the getters.
     */
    public ClientVerifyResult(String userId, String userType, int userAge, String openId, String token, boolean newUser, int targetServer, int retentionDays) {
        this.userId = userId;
        this.userType = userType;
        this.userAge = userAge;
        this.openId = openId;
        this.token = token;
        this.newUser = newUser;
        this.targetServer = targetServer;
        this.retentionDays = retentionDays;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public int getUserAge() {
        return userAge;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public int getTargetServer() {
        return targetServer;
    }

    public int getRetentionDays() {
        return retentionDays;
    }

    /**
     * Uses the strict get accessors, so any of the eight keys being absent or not convertible to
     * its type throws JSONException instead of yielding a default; for example {"userId":"1"}
     * alone fails at userType. Malformed text fails earlier, in the JSONObject constructor.
     */
    public static ClientVerifyResult parser(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        return new ClientVerifyResult(
                obj.getString("userId"),
                obj.getString("userType"),
                obj.getInt("userAge"),
                obj.getString("openId"),
                obj.getString("token"),
                obj.getBoolean("newUser"),
                obj.getInt("targetServer"),
                obj.getInt("retentionDays")
        );
    }

    @Override
    public String toString() {
        // Prints every field, the token included; strings are wrapped in single quotes and null
        // strings appear as null.
        return "ClientVerifyResult{" +
                "userId='" + userId + '\'' +
                ", userType='" + userType + '\'' +
                ", userAge=" + userAge +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", newUser=" + newUser +
                ", targetServer=" + targetServer +
                ", retentionDays=" + retentionDays +
                '}';
    }
}
