/*
 * Holds shared constants; Split.invalidIndex is the value -1.
 */
package com.sdk.platform.ab.evaluate;

/**
 * 默認常量類
 */
public class Defaults {
    /**
     * 分割常量
     */
    public static class Split {
        public static final int invalidIndex = -1;
    }
}
