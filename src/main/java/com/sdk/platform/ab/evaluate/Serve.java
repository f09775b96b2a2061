package com.sdk.platform.ab.evaluate;

import com.sdk.platform.ab.FPUser;

/**
 * 服務：固定的變體索引 (select) 或按比例分組 (split)
 */
public class Serve {
    private final Integer select;
    private final Split split;

    public Serve(Integer select, Split split) {
        this.select = select;
        this.split = split;
    }

    public IHitResult evalIndex(FPUser user, String toggleKey) {
        if (select != null) {
            return result(true, select, "selected " + select + " variation");
        }
        if (split != null) {
            return split.findIndex(user, toggleKey);
        }
        return result(false, null, "no serve");
    }

    static IHitResult result(boolean hit, Integer index, String reason) {
        return new IHitResult() {
            @Override
            public boolean hit() {
                return hit;
            }

            @Override
            public Integer index() {
                return index;
            }

            @Override
            public String reason() {
                return reason;
            }
        };
    }
}
