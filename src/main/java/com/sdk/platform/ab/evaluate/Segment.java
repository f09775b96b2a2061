package com.sdk.platform.ab.evaluate;

import com.sdk.platform.ab.FPUser;

import java.util.List;
import java.util.Map;

/**
 * 用戶區段：任一規則的條件全部成立即屬於該區段
 */
public class Segment {
    private final String key;
    private final String uniqueId;
    private final int version;
    private final List<Rule> rules;

    public Segment(String key, String uniqueId, int version, List<Rule> rules) {
        this.key = key;
        this.uniqueId = uniqueId;
        this.version = version;
        this.rules = rules;
    }

    public boolean contains(FPUser user, Map<String, Segment> segments) {
        for (Rule rule : rules) {
            if (rule.met(user, segments)) {
                return true;
            }
        }
        return false;
    }
}
