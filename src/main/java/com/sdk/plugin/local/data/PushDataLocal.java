package com.sdk.plugin.local.data;

import com.sdk.platform.base.plugin.IPush;

/**
 * A stored local push handed to the display code. The push id is the entity's; the content id is
 * set by whoever shows it.
 */
public class PushDataLocal implements IPush {
    private final PushEntity pushEntity;
    private String contentId;

    public PushDataLocal(PushEntity pushEntity) {
        this.pushEntity = pushEntity;
    }

    public PushEntity getPushEntity() {
        return pushEntity;
    }

    public String getPushId() {
        return pushEntity.getPushId();
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
