/*
 * Pairs a notification channel ID with its sound URI, set once in the constructor.
 * ChannelManager's fallback path leaves the sound URI null.
 */
package com.sdk.plugin.notification;

import android.net.Uri;

public class ChannelData {

    private String channelId;
    private Uri soundUri;

    public ChannelData(String channelId,Uri soundUri) {
        this.channelId = channelId;
        this.soundUri=soundUri;
    }

    public String getChannelId() {
        return channelId;
    }

    public Uri getSoundUri() {
        return soundUri;
    }
}
