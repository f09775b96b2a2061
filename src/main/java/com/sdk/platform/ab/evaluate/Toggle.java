package com.sdk.platform.ab.evaluate;

import com.sdk.platform.ab.FPToggleDetail;
import com.sdk.platform.ab.FPUser;

import java.util.List;
import java.util.Map;

/**
 * 開關：關閉時給 disabledServe；先查前置條件，再按序匹配規則（首個命中者生效），否則給 defaultServe
 */
public class Toggle {
    private final String key;
    private final boolean enabled;
    private final int version;
    private final List<Object> variations;
    private final List<Prerequisite> prerequisites;
    private final Serve defaultServe;
    private final List<Rule> rules;
    private final Serve disabledServe;
    private final boolean trackAccessEvents;

    public Toggle(String key, boolean enabled, int version, List<Object> variations, List<Prerequisite> prerequisites,
                  Serve defaultServe, List<Rule> rules, Serve disabledServe, boolean trackAccessEvents) {
        this.key = key;
        this.enabled = enabled;
        this.version = version;
        this.variations = variations;
        this.prerequisites = prerequisites;
        this.defaultServe = defaultServe;
        this.rules = rules;
        this.disabledServe = disabledServe;
        this.trackAccessEvents = trackAccessEvents;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public <T> FPToggleDetail<T> eval(FPUser user, Map<String, Toggle> toggles, Map<String, Segment> segments,
                                      int prerequisiteMaxDeep, T defaultValue) {
        if (!enabled) {
            return serve(disabledServe, user, null, "Toggle disabled", defaultValue);
        }
        if (prerequisiteMaxDeep <= 0) {
            return serve(defaultServe, user, null, "prerequisite deep overflow", defaultValue);
        }
        if (prerequisites != null) {
            for (Prerequisite prerequisite : prerequisites) {
                Toggle toggle = toggles.get(prerequisite.getKey());
                if (toggle == null) {
                    return serve(defaultServe, user, null, "prerequisite not exist", defaultValue);
                }
                Object value = toggle.eval(user, toggles, segments, prerequisiteMaxDeep - 1, null).getValue();
                if (value == null || !value.equals(prerequisite.getValue())) {
                    return serve(defaultServe, user, null, "Default rule hit. prerequisite '" + prerequisite.getKey() + "' not match", defaultValue);
                }
            }
        }
        String warning = "";
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                IHitResult hit = rules.get(i).hit(user, segments, key);
                if (hit.hit()) {
                    return serve(hit, i, "Rule " + i + " hit", defaultValue);
                }
                if (hit.reason() != null) {
                    warning = hit.reason();
                }
            }
        }
        return serve(defaultServe, user, null, "Default rule hit. " + warning, defaultValue);
    }

    private <T> FPToggleDetail<T> serve(Serve serve, FPUser user, Integer ruleIndex, String reason, T defaultValue) {
        if (serve == null) {
            return new FPToggleDetail<>(defaultValue, null, null, version, reason + " (no serve)");
        }
        return serve(serve.evalIndex(user, key), ruleIndex, reason, defaultValue);
    }

    @SuppressWarnings("unchecked")
    private <T> FPToggleDetail<T> serve(IHitResult hit, Integer ruleIndex, String reason, T defaultValue) {
        Integer index = hit.index();
        if (!hit.hit() || index == null || index < 0 || index >= variations.size()) {
            return new FPToggleDetail<>(defaultValue, null, null, version, reason + " (" + hit.reason() + ")");
        }
        return new FPToggleDetail<>((T) variations.get(index), ruleIndex, index, version, reason);
    }
}
