package com.sdk.platform.ab;

import java.util.HashMap;
import java.util.Map;

public class FPUser {

    private String key; // 用户的唯一标识符
    private final Map<String, String> attrs; // 用户的附加属性

    // 构造函数
    public FPUser(String key) {
        // Without a key, the creation time in milliseconds is used, so users created in the same
        // millisecond share a key.
        this.key = (key == null) ? String.valueOf(System.currentTimeMillis()) : key; // 使用当前时间戳作为默认值
        this.attrs = new HashMap<>(); // 初始化 attrs 为空的 HashMap
    }

    // 无参构造函数
    public FPUser() {
        this(null);
    }

    // 返回用户的 key
    public String getKey() {
        return this.key;
    }

    // 返回用户的所有属性
    public Map<String, String> getAttrs() {
        return new HashMap<>(this.attrs); // 返回 attrs 的副本以避免外部修改
    }

    // 设置稳定的 key，并返回 FPUser 对象
    public FPUser stableRollout(String key) {
        // Replaces the key without a null check, unlike the constructor.
        this.key = key;
        return this;
    }

    // 设置用户属性，并返回更新后的 FPUser 对象
    public FPUser with(String name, String value) {
        // An existing attribute with the same name is overwritten.
        this.attrs.put(name, value);
        return this;
    }

    // 扩展用户属性，批量添加或更新属性，并返回更新后的 FPUser 对象
    public FPUser extendAttrs(Map<String, String> attrs) {
        if (attrs != null) {
            this.attrs.putAll(attrs);
        }
        return this;
    }

    // 获取特定属性值
    public String getAttr(String name) {
        return this.attrs.get(name);
    }


}
