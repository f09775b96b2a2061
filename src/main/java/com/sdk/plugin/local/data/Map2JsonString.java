/*
 * Converts between a flat string-to-string map and the text of a JSON object, so that a map can
 * travel as one string. Both directions return null instead of an empty result, so an empty map
 * and an absent one come back the same.
 */
package com.sdk.plugin.local.data;

import android.text.TextUtils;

import com.sdk.platform.common.PlatformLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 将Map<String, String> 与 Json字符串互相转换
 */
public class Map2JsonString {

    /**
     * 转换Map
     *
     * @param data Json字符串
     * @return Map<String, String>
     */
    public static Map<String, String> revertData(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(data);
            Iterator<String> it = object.keys();
            Map<String, String> map = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next();
                // opt returns JSONObject.NULL for a JSON null, and String.valueOf turns that into
                // the text "null". Numbers and nested values keep their text form, e.g. {"a":1}
                // yields a -> "1".
                Object value = object.opt(key);
                if (value != null) {
                    map.put(key, String.valueOf(value));
                }
            }
            // An object with no keys, such as "{}", falls through to the null return below.
            if (!map.isEmpty()) {
                return map;
            }
        } catch (Exception e) {
            // Malformed JSON is logged and ends in null rather than propagating.
            PlatformLog.e(e.getMessage());
        }
        return null;
    }

    /**
     * 转换为Json字符串
     *
     * @param map Map<String, String>
     * @return string
     */
    public static String converterMap(Map<String, String> map) {
        // Null and empty maps both give null, which mirrors how revertData treats empty input.
        if (map == null || map.isEmpty()) {
            return null;
        }
        return new JSONObject(map).toString();
    }
}
