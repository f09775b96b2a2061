package com.sdk.platform.ab.evaluate;

/**
 * 前置條件：另一個開關的 key 及其須返回的值
 */
public class Prerequisite {
    private final String key;
    private final Object value;

    public Prerequisite(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
