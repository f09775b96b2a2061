package com.sdk.service.model.entity;

/**
 * Types of a new ask, in the order of the "spinner" string array.
 */
public enum AskType {
    ACCOUNT, PAYMENT, BUG, SUGGESTION, OTHER
}
