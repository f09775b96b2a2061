/*
 * Sends notification-channel creation to an IChannel chosen by a type string. A single lazily
 * built instance holds a fixed map with two entries: "online" maps to RemoteChannel and "local" to
 * LocalChannel. Any other type falls back to a plain channel with no sound.
 */
package com.sdk.plugin.notification;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.sdk.platform.base.plugin.IPush;
import com.sdk.plugin.local.LocalChannel;
import com.sdk.plugin.remote.RemoteChannel;

import java.util.HashMap;
import java.util.Map;

public class ChannelManager {

    /**
     * Filled only in the constructor; its keys are the channelType strings that createChannel
     * accepts.
     */
    private final Map<String, IChannel> mChannelMap = new HashMap<>();

    public static ChannelManager get() {
        return Holder.singleton;
    }

    private ChannelManager() {
        mChannelMap.put("online", new RemoteChannel());
        mChannelMap.put("local", new LocalChannel());
    }

    public ChannelData createChannel(String channelType, IPush channelData, Context context,
                                     NotificationManagerCompat notificationManager, String channelId, String channelName) {
        // Because IChannel is used as a raw type, the IPush subtype is not checked here; it must
        // match what the selected channel expects.
        IChannel channel = mChannelMap.get(channelType);
        if (channel != null) {
            return channel.createChannel(channelData, context, notificationManager, channelId, channelName);
        } else {
            // Importance starts as IMPORTANCE_NONE and is raised to HIGH from API 24. The channel
            // is only built on API 26 and up, so in practice it always gets HIGH.
            int importance = android.app.NotificationManager.IMPORTANCE_NONE;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                importance=android.app.NotificationManager.IMPORTANCE_HIGH;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelName, importance);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            return new ChannelData(channelId, null);
        }
    }

    /**
     * The holder class delays building the singleton until get() first touches it, and class
     * initialization runs once.
     */
    private static class Holder {
        private final static ChannelManager singleton = new ChannelManager();
    }

}
