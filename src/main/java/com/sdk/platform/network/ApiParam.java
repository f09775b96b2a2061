package com.sdk.platform.network;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Request parameters, sent as a JSON object body or as a query string. A null value drops the key.
 */
public class ApiParam {
    private final JSONObject object = new JSONObject();

    public void put(String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String json() {
        return object.toString();
    }

    /**
     * @param encode true to URL-encode each value
     * @return k=v&k2=v2
     */
    public String url(boolean encode) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = String.valueOf(object.opt(key));
            if (builder.length() > 0) builder.append('&');
            builder.append(key).append('=').append(encode ? Uri.encode(value) : value);
        }
        return builder.toString();
    }
}
