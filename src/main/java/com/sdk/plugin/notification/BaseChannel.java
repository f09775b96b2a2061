/*
 * Provides a shared base for push channel implementations. It has a default sound-channel lookup
 * that returns an empty string, and a protected helper that registers a high-importance Android
 * notification channel. The helper can add a sound and the default vibration pattern.
 * Implementations still supply createChannel from IChannel and can build their channels through
 * the helper.
 */
package com.sdk.plugin.notification;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.sdk.platform.base.plugin.IPush;
import com.sdk.plugin.local.notification.LocalNotification;

public abstract class BaseChannel<T extends IPush> implements IChannel<T> {


    /**
     * Returns an empty string whatever the arguments are; a subclass can override it to map a
     * sound to a channel ID.
     */
    @Override
    public String getSoundChannelId(String channelId, String sound) {
        return "";
    }

    protected void createChannel(NotificationManagerCompat notificationManager, String channelId,
                                 String channelName, Uri sound, boolean vibration) {
        // NotificationChannel exists only from API 26 (Android O), so on older devices this method
        // registers nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, importance);
            // A null sound leaves the system default sound on the channel; a non-null one is
            // tagged as notification sonification.
            if (sound != null) {
                notificationChannel.setSound(sound,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());
            }
            if (vibration) {
                notificationChannel.setVibrationPattern(LocalNotification.DEFAULT_VIBRATION_PATTERN);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
