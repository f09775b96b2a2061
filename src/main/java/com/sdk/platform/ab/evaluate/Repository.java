/*
 * Holds the parsed toggles and segments together with initialization, update-time and
 * debug-deadline state. fromJson walks a Gson object and builds each toggle and segment through
 * the private create helpers, which in turn build rules, conditions, serves and splits. The
 * results are then copied into concurrent maps. A toggle that fails to parse is logged and left
 * out, while a malformed segment entry throws out of fromJson. Parsing never sets the initialized
 * flag or the update timestamp, so callers set them through the setters after loading.
 */
package com.sdk.platform.ab.evaluate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sdk.platform.common.PlatformLog;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置存儲庫
 */
public class Repository {
    /**
     * Maps toggle key to toggle; it starts as a ConcurrentHashMap, but setToggles can replace it
     * with any map the caller supplies, which is then used directly.
     */
    private Map<String, Toggle> toggles;
    /**
     * Maps segment key to segment; the same ownership rules as for toggles apply.
     */
    private Map<String, Segment> segments;
    /**
     * False after every constructor and after clear; only setInitialized makes it true.
     */
    private boolean initialized;
    /**
     * Zero until setUpdatedTimestamp is called; the unit is whatever the caller supplies.
     */
    private long updatedTimestamp;
    /**
     * Filled from the top-level "debugUntilTime" field by fromJson, otherwise zero.
     */
    private long debugUntilTime;
    
    /**
     * 構造函數
     */
    public Repository() {
        this.toggles = new ConcurrentHashMap<>();
        this.segments = new ConcurrentHashMap<>();
        this.initialized = false;
        this.updatedTimestamp = 0;
        this.debugUntilTime = 0;
    }
    
    /**
     * 構造函數
     */
    public Repository(Map<String, Toggle> toggles, Map<String, Segment> segments) {
        // Copies the entries into new concurrent maps, so later changes to the caller's maps are
        // not seen; a null map throws NullPointerException.
        this.toggles = new ConcurrentHashMap<>(toggles);
        this.segments = new ConcurrentHashMap<>(segments);
        this.initialized = false;
        this.updatedTimestamp = 0;
        this.debugUntilTime = 0;
    }
    
    /**
     * 從JSON創建Repository
     */
    public static Repository fromJson(JsonObject json) {
        // A null input yields an empty, uninitialized repository rather than an error.
        if (json == null) {
            return new Repository();
        }
        
        // 解析切換開關
        Map<String, Toggle> toggles = new HashMap<>();
        // A missing, null or non-object "toggles" field leaves the toggle map empty.
        if (json.has("toggles") && !json.get("toggles").isJsonNull() && json.get("toggles").isJsonObject()) {
            JsonObject togglesJson = json.getAsJsonObject("toggles");
            for (Map.Entry<String, JsonElement> entry : togglesJson.entrySet()) {
                String key = entry.getKey();
                // This cast sits outside createToggleFromJson's try, so an entry that is not a
                // JSON object throws IllegalStateException out of fromJson; errors inside the
                // object only drop that toggle.
                JsonObject toggleJson = entry.getValue().getAsJsonObject();
                Toggle toggle = createToggleFromJson(toggleJson, key);
                if (toggle != null) {
                    toggles.put(key, toggle);
                }
            }
        }
        
        // 解析區段
        Map<String, Segment> segments = new HashMap<>();
        if (json.has("segments") && !json.get("segments").isJsonNull() && json.get("segments").isJsonObject()) {
            JsonObject segmentsJson = json.getAsJsonObject("segments");
            for (Map.Entry<String, JsonElement> entry : segmentsJson.entrySet()) {
                String key = entry.getKey();
                JsonObject segmentJson = entry.getValue().getAsJsonObject();
                // createSegmentFromJson has no catch, so a malformed segment aborts the whole
                // parse instead of being skipped.
                Segment segment = createSegmentFromJson(segmentJson, key);
                if (segment != null) {
                    segments.put(key, segment);
                }
            }
        }
        
        // 創建Repository實例
        Repository repo = new Repository(toggles, segments);
        
        // 設置debugUntilTime
        if (json.has("debugUntilTime") && !json.get("debugUntilTime").isJsonNull()) {
            // A value that cannot be read as a long throws here, which also aborts the parse.
            repo.setDebugUntilTime(json.get("debugUntilTime").getAsLong());
        }
        
        return repo;
    }
    
    /**
     * 從JSON創建Toggle對象
     */
    private static Toggle createToggleFromJson(JsonObject json, String key) {
        // Any exception while reading this toggle is caught at the end and logged, and the method
        // returns null, so fromJson skips the key.
        try {
            // 解析基本字段
            boolean enabled = json.has("enabled") && !json.get("enabled").isJsonNull() ? 
                    json.get("enabled").getAsBoolean() : false;
            
            // Absent or null fields fall back to version 1 here, to disabled above and to
            // trackAccessEvents false below; a present field of the wrong type throws and drops
            // the toggle.
            int version = json.has("version") && !json.get("version").isJsonNull() ? 
                    json.get("version").getAsInt() : 1;
            
            // 解析變體
            List<Object> variations = new ArrayList<>();
            // Each array element adds exactly one entry, so list positions match the variation
            // indices in the JSON.
            if (json.has("variations") && json.get("variations").isJsonArray()) {
                JsonArray variationsArray = json.getAsJsonArray("variations");
                for (int i = 0; i < variationsArray.size(); i++) {
                    JsonElement element = variationsArray.get(i);
                    if (element.isJsonPrimitive()) {
                        JsonPrimitive primitive = element.getAsJsonPrimitive();
                        if (primitive.isBoolean()) {
                            variations.add(primitive.getAsBoolean());
                        } else if (primitive.isNumber()) {
                            // Every JSON number becomes a Double, so a variation written as 1 is
                            // stored as 1.0.
                            variations.add(primitive.getAsDouble());
                        } else if (primitive.isString()) {
                            variations.add(primitive.getAsString());
                        }
                    } else {
                        // 複雜對象保留為Object
                        variations.add(element);
                    }
                }
            }
            
            // 解析前置條件
            List<Prerequisite> prerequisites = new ArrayList<>();
            if (json.has("prerequisites") && json.get("prerequisites").isJsonArray()) {
                JsonArray prereqArray = json.getAsJsonArray("prerequisites");
                for (int i = 0; i < prereqArray.size(); i++) {
                    JsonObject prereqJson = prereqArray.get(i).getAsJsonObject();
                    // A prerequisite without a key is still kept, with a null key.
                    String prereqKey = prereqJson.has("key") && !prereqJson.get("key").isJsonNull() ? 
                            prereqJson.get("key").getAsString() : null;
                    
                    // The value is converted like the variations, to a Boolean, Double, String, or
                    // the raw JsonElement for arrays and objects; a missing or null value stays
                    // null.
                    Object value = null;
                    if (prereqJson.has("value") && !prereqJson.get("value").isJsonNull()) {
                        JsonElement valueElem = prereqJson.get("value");
                        if (valueElem.isJsonPrimitive()) {
                            JsonPrimitive primitive = valueElem.getAsJsonPrimitive();
                            if (primitive.isBoolean()) {
                                value = primitive.getAsBoolean();
                            } else if (primitive.isNumber()) {
                                value = primitive.getAsDouble();
                            } else if (primitive.isString()) {
                                value = primitive.getAsString();
                            }
                        } else {
                            value = valueElem;
                        }
                    }
                    
                    Prerequisite prerequisite = new Prerequisite(prereqKey, value);
                    prerequisites.add(prerequisite);
                }
            }
            
            // 解析默認服務
            Serve defaultServe = null;
            if (json.has("defaultServe") && !json.get("defaultServe").isJsonNull()) {
                // getAsJsonObject on a non-object value throws, and the catch then drops the whole
                // toggle.
                JsonObject defaultServeJson = json.getAsJsonObject("defaultServe");
                defaultServe = createServeFromJson(defaultServeJson);
            }
            
            // 解析禁用服務
            Serve disabledServe = null;
            if (json.has("disabledServe") && !json.get("disabledServe").isJsonNull()) {
                JsonObject disabledServeJson = json.getAsJsonObject("disabledServe");
                disabledServe = createServeFromJson(disabledServeJson);
            }
            
            // 解析規則
            List<Rule> rules = new ArrayList<>();
            if (json.has("rules") && json.get("rules").isJsonArray()) {
                JsonArray rulesArray = json.getAsJsonArray("rules");
                for (int i = 0; i < rulesArray.size(); i++) {
                    // Rule entries that are not objects throw here and drop the toggle.
                    JsonObject ruleJson = rulesArray.get(i).getAsJsonObject();
                    // 解析條件
                    List<Condition> conditions = new ArrayList<>();
                    if (ruleJson.has("conditions") && ruleJson.get("conditions").isJsonArray()) {
                        JsonArray conditionsArray = ruleJson.getAsJsonArray("conditions");
                        for (int j = 0; j < conditionsArray.size(); j++) {
                            JsonObject conditionJson = conditionsArray.get(j).getAsJsonObject();
                            
                            String subject = conditionJson.has("subject") && !conditionJson.get("subject").isJsonNull() ? 
                                    conditionJson.get("subject").getAsString() : null;
                            
                            List<String> objects = new ArrayList<>();
                            if (conditionJson.has("objects") && conditionJson.get("objects").isJsonArray()) {
                                JsonArray objectsArray = conditionJson.getAsJsonArray("objects");
                                for (int k = 0; k < objectsArray.size(); k++) {
                                    // Null operands are skipped, and numbers or booleans become
                                    // their string form; for example, [10, null, true] yields
                                    // ["10","true"].
                                    if (!objectsArray.get(k).isJsonNull()) {
                                        objects.add(objectsArray.get(k).getAsString());
                                    }
                                }
                            }
                            
                            String type = conditionJson.has("type") && !conditionJson.get("type").isJsonNull() ? 
                                    conditionJson.get("type").getAsString() : null;
                            
                            String predicate = conditionJson.has("predicate") && !conditionJson.get("predicate").isJsonNull() ? 
                                    conditionJson.get("predicate").getAsString() : null;
                            
                            // Type and predicate stay null when absent; Condition.meet then throws
                            // on the null type.
                            Condition condition = new Condition(subject, objects, type, predicate);
                            conditions.add(condition);
                        }
                    }
                    
                    // 解析服務
                    Serve serve = null;
                    if (ruleJson.has("serve") && !ruleJson.get("serve").isJsonNull()) {
                        JsonObject serveJson = ruleJson.getAsJsonObject("serve");
                        serve = createServeFromJson(serveJson);
                    }
                    
                    // Each toggle rule is given the owning toggle key.
                    Rule rule = new Rule(conditions, serve, key);
                    rules.add(rule);
                }
            }
            
            boolean trackAccessEvents = json.has("trackAccessEvents") && !json.get("trackAccessEvents").isJsonNull() ? 
                    json.get("trackAccessEvents").getAsBoolean() : false;
            
            // 創建Toggle實例
            return new Toggle(
                    key, enabled, version, variations, prerequisites,
                    defaultServe, rules, disabledServe, trackAccessEvents
            );
            
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            PlatformLog.e("Repository", "Error creating Toggle from JSON: " + e.getMessage());
            return null;
        }
    }
    
    /**
     * 從JSON創建Serve對象
     */
    private static Serve createServeFromJson(JsonObject json) {
        if (json == null) {
            return null;
        }
        
        // select stays null when absent or null, and a non-numeric value throws; the split is
        // optional as well.
        Integer select = json.has("select") && !json.get("select").isJsonNull() ? 
                json.get("select").getAsInt() : null;
        
        Split split = null;
        if (json.has("split") && !json.get("split").isJsonNull()) {
            JsonObject splitJson = json.getAsJsonObject("split");
            split = createSplitFromJson(splitJson);
        }
        
        return new Serve(select, split);
    }
    
    /**
     * 從JSON創建Split對象
     */
    private static Split createSplitFromJson(JsonObject json) {
        if (json == null) {
            return null;
        }
        
        // 解析分配
        List<List<int[]>> distribution = new ArrayList<>();
        // distribution is a list of groups, each a list of two-int buckets; for example,
        // [[[0,5000]],[[5000,10000]]] becomes two groups holding {0,5000} and {5000,10000}.
        if (json.has("distribution") && json.get("distribution").isJsonArray()) {
            JsonArray distributionArray = json.getAsJsonArray("distribution");
            for (int i = 0; i < distributionArray.size(); i++) {
                JsonArray bucketsArray = distributionArray.get(i).getAsJsonArray();
                List<int[]> buckets = new ArrayList<>();
                for (int j = 0; j < bucketsArray.size(); j++) {
                    JsonArray bucketArray = bucketsArray.get(j).getAsJsonArray();
                    // Buckets with fewer than two numbers are dropped and extra numbers are
                    // ignored, so [1,2,3] keeps {1,2} and [7] is skipped.
                    if (bucketArray.size() >= 2) {
                        int[] bucket = new int[2];
                        bucket[0] = bucketArray.get(0).getAsInt();
                        bucket[1] = bucketArray.get(1).getAsInt();
                        buckets.add(bucket);
                    }
                }
                // A group is added even if all its buckets were dropped, which keeps group
                // positions aligned with the JSON.
                distribution.add(buckets);
            }
        }
        
        // 解析其他字段
        String bucketBy = json.has("bucketBy") && !json.get("bucketBy").isJsonNull() ? 
                json.get("bucketBy").getAsString() : null;
        
        String salt = json.has("salt") && !json.get("salt").isJsonNull() ? 
                json.get("salt").getAsString() : null;
        
        // The first argument is always a new empty list; only distribution, salt and bucketBy come
        // from the JSON.
        return new Split(new ArrayList<>(), distribution, salt, bucketBy);
    }
    
    /**
     * 從JSON創建Segment對象
     */
    private static Segment createSegmentFromJson(JsonObject json, String key) {
        // Nothing here is wrapped in try, unlike the toggle parser, so any type mismatch
        // propagates to fromJson and beyond.
        if (json == null) {
            return null;
        }
        
        // The camel-case key wins when both spellings are present; with neither, uniqueId is null.
        String uniqueId = json.has("uniqueId") && !json.get("uniqueId").isJsonNull() ? 
                json.get("uniqueId").getAsString() : 
                (json.has("unique_id") && !json.get("unique_id").isJsonNull() ? 
                json.get("unique_id").getAsString() : null);
        
        int version = json.has("version") && !json.get("version").isJsonNull() ? 
                json.get("version").getAsInt() : 1;
        
        // 解析規則
        List<Rule> rules = new ArrayList<>();
        if (json.has("rules") && json.get("rules").isJsonArray()) {
            JsonArray rulesArray = json.getAsJsonArray("rules");
            for (int i = 0; i < rulesArray.size(); i++) {
                // Conditions are parsed the same way as in createToggleFromJson, so a change to
                // one parser is not picked up by the other.
                JsonObject ruleJson = rulesArray.get(i).getAsJsonObject();
                
                // 解析條件
                List<Condition> conditions = new ArrayList<>();
                if (ruleJson.has("conditions") && ruleJson.get("conditions").isJsonArray()) {
                    JsonArray conditionsArray = ruleJson.getAsJsonArray("conditions");
                    for (int j = 0; j < conditionsArray.size(); j++) {
                        JsonObject conditionJson = conditionsArray.get(j).getAsJsonObject();
                        
                        String subject = conditionJson.has("subject") && !conditionJson.get("subject").isJsonNull() ? 
                                conditionJson.get("subject").getAsString() : null;
                        
                        List<String> objects = new ArrayList<>();
                        if (conditionJson.has("objects") && conditionJson.get("objects").isJsonArray()) {
                            JsonArray objectsArray = conditionJson.getAsJsonArray("objects");
                            for (int k = 0; k < objectsArray.size(); k++) {
                                if (!objectsArray.get(k).isJsonNull()) {
                                    objects.add(objectsArray.get(k).getAsString());
                                }
                            }
                        }
                        
                        String type = conditionJson.has("type") && !conditionJson.get("type").isJsonNull() ? 
                                conditionJson.get("type").getAsString() : null;
                        
                        String predicate = conditionJson.has("predicate") && !conditionJson.get("predicate").isJsonNull() ? 
                                conditionJson.get("predicate").getAsString() : null;
                        
                        Condition condition = new Condition(subject, objects, type, predicate);
                        conditions.add(condition);
                    }
                }
                
                // 解析服務
                Serve serve = null;
                if (ruleJson.has("serve") && !ruleJson.get("serve").isJsonNull()) {
                    JsonObject serveJson = ruleJson.getAsJsonObject("serve");
                    serve = createServeFromJson(serveJson);
                }
                
                // Segment rules are built with the two-argument constructor and carry no owning
                // key.
                Rule rule = new Rule(conditions, serve);
                rules.add(rule);
            }
        }
        
        // 創建Segment實例
        return new Segment(key, uniqueId, version, rules);
    }
    
    /**
     * 獲取指定key的開關
     */
    public Toggle getToggle(String key) {
        // Every lookup is logged at info level; a missing key returns null, and a null key throws
        // while the map is still the ConcurrentHashMap made by a constructor.
        PlatformLog.i("Toggle getToggle :"+key);
        return toggles.get(key);
    }
    
    /**
     * 獲取所有開關
     */
    public Map<String, Toggle> getToggles() {
        // Returns the live map, so a caller's changes affect later lookups.
        return toggles;
    }
    
    /**
     * 設置所有開關
     */
    public void setToggles(Map<String, Toggle> toggles) {
        // Stores the given map itself, without copying it into a concurrent map.
        this.toggles = toggles;
    }
    
    /**
     * 獲取所有區段
     */
    public Map<String, Segment> getSegments() {
        return segments;
    }
    
    /**
     * 設置所有區段
     */
    public void setSegments(Map<String, Segment> segments) {
        this.segments = segments;
    }
    
    /**
     * 是否已初始化
     */
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * 設置是否已初始化
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }
    
    /**
     * 獲取更新時間戳
     */
    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }
    
    /**
     * 設置更新時間戳
     */
    public void setUpdatedTimestamp(long updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }
    
    /**
     * 獲取調試截止時間
     */
    public long getDebugUntilTime() {
        return debugUntilTime;
    }
    
    /**
     * 設置調試截止時間
     */
    public void setDebugUntilTime(long debugUntilTime) {
        this.debugUntilTime = debugUntilTime;
    }
    
    /**
     * 清空Repository
     */
    public void clear() {
        // Empties the maps in place, so maps obtained earlier from the getters become empty too,
        // then resets the flag and times to their constructor values.
        toggles.clear();
        segments.clear();
        initialized = false;
        updatedTimestamp = 0;
        debugUntilTime = 0;
    }
}
