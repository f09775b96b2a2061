/*
 * Immutable record of one flag access: key, served value, variation and rule indexes, version and
 * user, stamped with the wall-clock time in milliseconds when constructed.
 */
package com.sdk.platform.ab.event;

/**
 * 访问事件
 */
public class AccessEvent {
    private final String kind;
    private final long time;
    private final String key;
    private final Object value;
    private final int variationIndex;
    /**
     * Boxed so it can be null; the aggregation in AccessCounter reads only key, value, variation
     * index, version and time, not this or the user.
     */
    private final Integer ruleIndex;
    private final int version;
    private final String user;

    public AccessEvent(String key, Object value, int variationIndex,
                       Integer ruleIndex, int version, String user) {
        // Every instance gets the same kind, "access".
        this.kind = "access";
        this.time = System.currentTimeMillis();
        this.key = key;
        this.value = value;
        this.variationIndex = variationIndex;
        this.ruleIndex = ruleIndex;
        this.version = version;
        this.user = user;
    }

    public String getKind() {
        return kind;
    }

    public long getTime() {
        return time;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public int getVariationIndex() {
        return variationIndex;
    }

    public Integer getRuleIndex() {
        return ruleIndex;
    }

    public int getVersion() {
        return version;
    }

    public String getUser() {
        return user;
    }
}
