/*
 * Holds one update record built from a server JSON object. parserJson reads seven keys and passes
 * them to the constructor. The fields are final and there are no setters, so the values cannot
 * change after construction.
 */
package com.sdk.platform.model.bean.launch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App update info.
 */
public class UpdateInfo {

    public UpdateInfo(int updateId, String versionName, int versionCode, String updateMsg, boolean forceUpdate, boolean storeUpdate, String downloadUrl) {
        this.updateId = updateId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.updateMsg = updateMsg;
        this.forceUpdate = forceUpdate;
        this.storeUpdate = storeUpdate;
        this.downloadUrl = downloadUrl;
    }

    private final int updateId;
    private final String versionName;
    private final int versionCode;
    private final String updateMsg;
    private final boolean forceUpdate;
    private final boolean storeUpdate;
    private final String downloadUrl;

    public int getUpdateId() {
        return updateId;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isStoreUpdate() {
        return storeUpdate;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Every key is read with a strict getter. A missing key or a value of the wrong type throws
     * JSONException instead of falling back to a default, so a partly built object is never
     * returned.
     */
    public static UpdateInfo parserJson(JSONObject json) throws JSONException {
        return new UpdateInfo(
                json.getInt("updateId"),
                json.getString("versionName"),
                json.getInt("versionCode"),
                json.getString("updateMsg"),
                json.getBoolean("forceUpdate"),
                json.getBoolean("storeUpdate"),
                json.getString("downloadUrl")
        );
    }

    @Override
    public String toString() {
        // The text covers the id, message, both flags and the URL. versionName and versionCode are
        // not included.
        return "UpdateInfo{" +
                "updateId=" + updateId +
                ", updateMsg='" + updateMsg + '\'' +
                ", forceUpdate=" + forceUpdate +
                ", storeUpdate=" + storeUpdate +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
