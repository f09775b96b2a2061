package com.sdk.service.model.entity;

/**
 * A question of the player. status is an AskStatus name.
 */
public class Ask {
    private int id;
    private String content;
    private String status;
    private String createTime;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
