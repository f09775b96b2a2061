package com.sdk.plugin.notification;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.sdk.platform.base.plugin.IPush;

/**
 * 推送渠道
 */
public interface IChannel<T extends IPush> {

    /**
     * 创建Channel
     */
    ChannelData createChannel(T pushData, Context context, NotificationManagerCompat notificationManager,
                              String channelId, String channelName);

    /**
     * 获取声音对应的渠道ID
     */
    String getSoundChannelId(String channelId,String sound);
}
