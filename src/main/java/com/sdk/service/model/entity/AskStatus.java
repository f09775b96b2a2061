package com.sdk.service.model.entity;

/**
 * State of an ask. The lower-case name after "service_" names its string.
 */
public enum AskStatus {
    WAITING, REPLIED, CLOSED
}
