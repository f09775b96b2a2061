/*
 * Creates the notification channel for one local push and returns its id with the resolved sound
 * URI. Each distinct sound and vibrate setting gets its own channel id, because an existing
 * channel's sound and vibration cannot be changed afterwards. A sound name is resolved to a raw
 * resource of the app's package.
 */
package com.sdk.plugin.local;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushEntity;
import com.sdk.plugin.notification.BaseChannel;
import com.sdk.plugin.notification.ChannelData;

public class LocalChannel extends BaseChannel<PushDataLocal> {
    @Override
    public ChannelData createChannel(PushDataLocal data, Context context, NotificationManagerCompat notificationManager, String channelIdBase, String channelNameBase) {
        PushEntity pushEntity = data.getPushEntity();
        if (pushEntity == null) {
            // With no entity there are no sound or vibrate settings, so the base id is used with
            // no sound and no vibration.
            createChannel(notificationManager, channelIdBase, channelNameBase, null, false);
            return new ChannelData(channelIdBase, null);
        }
        Uri soundUri = null;
        String channelId = channelIdBase;
        String sound = pushEntity.getSound();
        if (!TextUtils.isEmpty(sound)) {
            soundUri = getSoundUri(context, sound);
        }
        if (soundUri != null) {
            // The sound suffix is added only when the name resolves to a real resource, so an
            // unknown sound name falls back to the plain base id.
            channelId = getSoundChannelId(channelId, sound);
        }
        // Vibration is always encoded last; for example base "local" with vibrate on and no
        // resolvable sound gives "local-v1".
        channelId = channelId + "-v" + (pushEntity.isVibrate() ? "1" : "0");
        createChannel(notificationManager, channelId, channelNameBase, soundUri, pushEntity.isVibrate());
        return new ChannelData(channelId, soundUri);
    }

    Uri getSoundUri(Context context, String soundName) {
        try {
            // Raw resources are looked up without their file extension, so "ding.mp3" becomes
            // "ding"; only the text after the last dot is dropped.
            int lastDotIndex = soundName.lastIndexOf(".");
            if (lastDotIndex != -1) {
                soundName = soundName.substring(0, lastDotIndex);
            }
            int soundRes = context.getResources().getIdentifier(soundName, "raw", context.getPackageName());
            // getIdentifier returns 0 when no raw resource has that name.
            if (soundRes == 0) return null;
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + soundRes);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
