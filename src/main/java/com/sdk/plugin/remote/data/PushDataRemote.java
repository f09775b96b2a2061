package com.sdk.plugin.remote.data;

import com.sdk.platform.base.plugin.IPush;

/**
 * A push received from the push server, read from its data payload. hmsStyle is the full-push UI
 * style as a number in text.
 */
public class PushDataRemote implements IPush {
    private String hmsId;
    private String contentId;
    private String title;
    private String content;
    private String btnContent;
    private String hmsStyle;
    private String soundUrl;
    private boolean vibrate;

    public String getHmsId() {
        return hmsId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public String getHmsStyle() {
        return hmsStyle;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public boolean isVibrate() {
        return vibrate;
    }
}
