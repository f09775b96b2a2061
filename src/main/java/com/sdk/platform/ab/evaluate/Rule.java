package com.sdk.platform.ab.evaluate;

import com.sdk.platform.ab.FPUser;

import java.util.List;
import java.util.Map;

/**
 * 規則：所有條件成立時按 serve 給出變體
 */
public class Rule {
    private final List<Condition> conditions;
    private final Serve serve;

    public Rule(List<Condition> conditions, Serve serve) {
        this.conditions = conditions;
        this.serve = serve;
    }

    /**
     * The toggle key is given again to hit(), so it is not kept.
     */
    public Rule(List<Condition> conditions, Serve serve, String toggleKey) {
        this(conditions, serve);
    }

    public IHitResult hit(FPUser user, Map<String, Segment> segments, String toggleKey) {
        for (Condition condition : conditions) {
            String type = condition.getType();
            // Without the attribute only segment and datetime conditions can hold (datetime then
            // compares the current time).
            if (!"segment".equals(type) && !"datetime".equals(type) && user.getAttr(condition.getSubject()) == null) {
                return Serve.result(false, null, String.format("Warning: User with key '%s' does not have attribute name '%s'", user.getKey(), condition.getSubject()));
            }
            if (!condition.meet(user, segments)) {
                return Serve.result(false, null, null);
            }
        }
        return serve.evalIndex(user, toggleKey);
    }

    boolean met(FPUser user, Map<String, Segment> segments) {
        for (Condition condition : conditions) {
            if (!condition.meet(user, segments)) {
                return false;
            }
        }
        return true;
    }
}
