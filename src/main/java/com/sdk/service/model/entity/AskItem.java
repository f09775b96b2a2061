package com.sdk.service.model.entity;

/**
 * One message of an ask: the player's (sys false) or the service's reply (sys true), with up to
 * two picture URLs.
 */
public class AskItem {
    private boolean sys;
    private String content;
    private String img1;
    private String img2;
    private String createTime;

    public boolean isSys() {
        return sys;
    }

    public String getContent() {
        return content;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getCreateTime() {
        return createTime;
    }
}
