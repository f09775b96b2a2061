/*
 * Holds the result of evaluating one toggle: the value, the rule, variation and version that
 * produced it, a reason text, and a hit flag. ABProbe builds misses with null indices and
 * serializes instances with Gson, so the field names become JSON keys.
 */
package com.sdk.platform.ab;

public class FPToggleDetail<T> {
    private final T value;
    private final Integer ruleIndex;
    private final Integer variationIndex;
    private final Integer version;
    private final String reason;
    private final Boolean hit;

    public FPToggleDetail(T value, Integer ruleIndex, Integer variationIndex, Integer version, String reason) {
        this.value = value;
        this.ruleIndex = ruleIndex;
        this.variationIndex = variationIndex;
        this.version = version;
        this.reason = reason;
        // Hit only when both indices are present: (v, 0, 1, ...) is a hit, while (v, 0, null, ...)
        // is not.
        this.hit = !(ruleIndex == null || variationIndex == null);
    }

    public FPToggleDetail(T value, Integer ruleIndex, Integer variationIndex, Integer version, String reason, Boolean isHit) {
        this.value = value;
        this.ruleIndex = ruleIndex;
        this.variationIndex = variationIndex;
        this.version = version;
        this.reason = reason;
        // The flag is set explicitly and may disagree with the indices.
        this.hit = isHit;
    }

    public T getValue() {
        return value;
    }

    public Integer getRuleIndex() {
        return ruleIndex;
    }

    public Integer getVariationIndex() {
        return variationIndex;
    }

    public Integer getVersion() {
        return version;
    }

    public String getReason() {
        return reason;
    }

    public Boolean isHit() {
        return hit;
    }

    @Override
    public String toString() {
        return "FPToggleDetail{" +
                "value=" + value +
                ", ruleIndex=" + ruleIndex +
                ", variationIndex=" + variationIndex +
                ", version=" + version +
                ", reason='" + reason + '\'' +
                ", hit=" + hit +
                '}';
    }
}
