/*
 * Represents one named event with an id, a time and an extension string, and converts it to and
 * from a JSON string. The two-argument constructor creates a new event with a random UUID and the
 * synchronized time from TimeManager, then rewrites extend into a JSON object carrying a tag flag.
 * The four-argument constructor, which fromJson uses, restores stored values without that rewrite,
 * so a round trip through toJson and fromJson leaves extend unchanged.
 */
package com.sdk.platform.model.bean;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.model.manager.TimeManager;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineEvent {

    private String eventId;     // 事件唯一标识
    private long timestamp;     // 事件发生时间
    private String eventName;   // 事件名称
    private String extend;      // 事件扩展数据

    /**
     * timestamp must be set before updateIsCacheInExtend runs, because the tag value is computed
     * from it.
     */
    public OfflineEvent(String eventName, String extend) {
        this.eventId = UUID.randomUUID().toString();
        this.timestamp = TimeManager.me().getSyncTime();
        this.eventName = eventName;
        this.extend = extend;
        updateIsCacheInExtend();
    }

    /**
     * Takes the values verbatim and skips the extend rewrite, so stored events are not tagged a
     * second time.
     */
    public OfflineEvent(String eventId, long timestamp, String eventName, String extend) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.extend = extend;
    }

    // Getters and Setters
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getEventName() { return eventName; }
    public void setEventName(String eventName) { this.eventName = eventName; }
    public String getExtend() { return extend; }
    public void setExtend(String extend) { this.extend = extend; }

    @Override
    public String toString() {
        return "OfflineEvent{" +
                "eventId='" + eventId + '\'' +
                ", timestamp=" + timestamp +
                ", eventName='" + eventName + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    /**
     * Missing keys get defaults: a fresh UUID, the current synchronized time, an empty name and
     * "{}" for extend; these defaults are computed even when the keys exist. Text that is not a
     * JSON object returns null, so callers must check the result.
     */
    public static OfflineEvent fromJson(String text){
        try{
            JSONObject jsonObject = new JSONObject(text);
            return new OfflineEvent(
                    jsonObject.optString("eventId", UUID.randomUUID().toString()),
                    jsonObject.optLong("timestamp", TimeManager.me().getSyncTime()),
                    jsonObject.optString("eventName", ""),
                    jsonObject.optString("extend", "{}"));
        }catch (JSONException e){
            return null;
        }
    }

    /**
     * extend is written as a string value, so its JSON ends up escaped inside the outer object
     * rather than nested; on JSONException the method returns "".
     */
    public String toJson(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventId", eventId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("eventName", eventName);
            jsonObject.put("extend", extend);
            return jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or blank extend becomes an empty object. Text that fails to parse or is not an object
     * is wrapped as rawValue, e.g. "[1,2]" becomes {"rawValue":"[1,2]","tag":true} when timestamp
     * is non-zero. An existing tag key is overwritten.
     */
    private void updateIsCacheInExtend(){
        JsonObject jsonObject;
        try {
            if (extend == null || extend.trim().isEmpty()) {
                // 如果 extend 为空，则创建一个空的 JsonObject
                jsonObject = new JsonObject();
            } else {
                // 如果 extend 有值，尝试将其解析为 JsonObject
                jsonObject = JsonParser.parseString(extend).getAsJsonObject();
            }
        } catch (IllegalStateException | JsonSyntaxException e) {
            // 解析失败，说明 extend 不是一个有效的 JSON 字符串或 JsonObject，保留原始值
            jsonObject = new JsonObject();
            jsonObject.addProperty("rawValue", extend);
        }
        // 添加缓存标签
        jsonObject.addProperty("tag", timestamp != 0);

        // 将更新后的 JsonObject 转换回字符串
        extend = SDKPlatform.gson.toJson(jsonObject);
    }

}
