/*
 * Lists order payment states: not dispatched, still handling, or anything else.
 */
package com.sdk.platform.model.bean;

public enum PayCode {
    /**
     * 未调起订单
     */
    NO_DISPATCH,
    /**
     * 订单仍在处理
     */
    HANDLING,
    OTHER,
}
