/*
 * Wraps four JSON arrays read from a config object under keys that match the field names, and
 * exposes each through a getter and a setter. parserJson is the factory, and nothing here inspects
 * the contents of the arrays.
 */
package com.sdk.platform.model.bean.launch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPointConfig {

    /**
     * All four arrays are stored by reference, so changes made through a returned array are seen
     * by every holder of this instance.
     */
    private JSONArray s_24h_ipu_X;
    private JSONArray s_168h_ipu_X;
    private JSONArray game_end_X_24h;
    private JSONArray game_end_X_168h;

    public DynamicPointConfig(JSONArray s_24h_ipu_X, JSONArray s_168h_ipu_X, JSONArray game_end_X_24h, JSONArray game_end_X_168h) {
        this.s_24h_ipu_X = s_24h_ipu_X;
        this.s_168h_ipu_X = s_168h_ipu_X;
        this.game_end_X_24h = game_end_X_24h;
        this.game_end_X_168h = game_end_X_168h;
    }

    public JSONArray getS_24h_ipu_X() {
        return s_24h_ipu_X;
    }

    public void setS_24h_ipu_X(JSONArray s_24h_ipu_X) {
        this.s_24h_ipu_X = s_24h_ipu_X;
    }

    public JSONArray getS_168h_ipu_X() {
        return s_168h_ipu_X;
    }

    public void setS_168h_ipu_X(JSONArray s_168h_ipu_X) {
        this.s_168h_ipu_X = s_168h_ipu_X;
    }

    public JSONArray getGame_end_X_24h() {
        return game_end_X_24h;
    }

    public void setGame_end_X_24h(JSONArray game_end_X_24h) {
        this.game_end_X_24h = game_end_X_24h;
    }

    public JSONArray getGame_end_X_168h() {
        return game_end_X_168h;
    }

    public void setGame_end_X_168h(JSONArray game_end_X_168h) {
        this.game_end_X_168h = game_end_X_168h;
    }

    /**
     * optJSONArray yields null when a key is absent or its value is not an array, so any field can
     * be null and callers must check before use; a missing key never makes this method fail.
     */
    public static DynamicPointConfig parserJson(JSONObject jsonObject) throws JSONException {
        JSONArray s_24h_ipu_X = jsonObject.optJSONArray("s_24h_ipu_X");
        JSONArray s_168h_ipu_X = jsonObject.optJSONArray("s_168h_ipu_X");
        JSONArray game_end_X_24h = jsonObject.optJSONArray("game_end_X_24h");
        JSONArray game_end_X_168h = jsonObject.optJSONArray("game_end_X_168h");

        return new DynamicPointConfig(s_24h_ipu_X,s_168h_ipu_X,game_end_X_24h,game_end_X_168h);
    }
}
