/*
 * Turns a stored local push into an Android notification on the given channel. The push's entity
 * supplies the title, text, vibration flag and float flag; LocalNotificationManager supplies the
 * small icon and its colour, and the channel supplies the sound. The tap target is the app's
 * launch intent, tagged with the push extras and passed to AlarmUtils with the entity's id. A
 * floating push reuses that same tagged intent when it asks FullScreenIntentManager for a
 * full-screen target. Any exception during the build is logged and gives a null result, so callers
 * must check for null.
 */
package com.sdk.plugin.local.notification;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.plugin.local.alarm.AlarmUtils;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.local.data.PushEntity;
import com.sdk.plugin.notification.ChannelData;
import com.sdk.plugin.notification.FullScreenIntentManager;

public class LocalNotificationProvider {

    /**
     * Builds the notification of a local push on the given channel. A tap opens the game's launch
     * activity with the extras Core records as a push click; a floating push also gets the
     * full-screen intent. Returns null when the notification can't be built.
     */
    public static Notification provideNotification(Application application, PushDataLocal pushDataLocal, ChannelData channelData) {
        try {
            PushEntity pushEntity = pushDataLocal.getPushEntity();
            LocalNotificationManager manager = LocalNotificationManager.getInstance();
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the putExtra below would then throw, and the catch turns that into a null result.
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            intent.putExtra(LocalPushConstants.EXTRA_VS_SOURCE, "push");
            intent.putExtra(LocalPushConstants.EXTRA_LOCAL_PUSH_CLICK_INTENT, true);
            intent.putExtra(LocalPushConstants.EXTRA_LOCAL_PUSH_NOTIFICATION_ID, pushDataLocal.getPushId());
            intent.putExtra(LocalPushConstants.EXTRA_LOCAL_PUSH_CONTENT_ID, pushDataLocal.getContentId());
            intent.putExtra("local_push_type", pushEntity.getKind());
            // The entity's id and FLAG_UPDATE_CURRENT go to AlarmUtils together with the tagged
            // intent, for both the tap target here and the full-screen target below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(application, channelData.getChannelId())
                    .setSmallIcon(manager.getSmallIcon())
                    .setColor(ContextCompat.getColor(application, ResKit.getColor(manager.getSmallIconBgColor())))
                    .setContentTitle(pushEntity.getTitle())
                    .setContentText(pushEntity.getContent())
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setContentIntent(AlarmUtils.getImmutableActivityIntent(application, pushEntity.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // With no channel sound, the builder's own default stays in place.
            if (channelData.getSoundUri() != null) {
                builder.setSound(channelData.getSoundUri());
            }
            if (pushEntity.isVibrate()) {
                builder.setVibrate(LocalNotification.DEFAULT_VIBRATION_PATTERN);
            }
            if (pushEntity.isFloat()) {
                // FullPushIntentProvider answers an empty Intent when it can't build one.
                Intent fullIntent = FullScreenIntentManager.get().getIntent(application, intent, pushDataLocal);
                // This check rejects both null (no provider is registered) and an Intent without a
                // component; in either case the notification is built without a full-screen
                // intent.
                if (fullIntent != null && fullIntent.getComponent() != null) {
                    builder.setFullScreenIntent(AlarmUtils.getImmutableActivityIntent(application, pushEntity.getId(), fullIntent, PendingIntent.FLAG_UPDATE_CURRENT), true);
                }
            }
            return builder.build();
        } catch (Exception e) {
            PlatformLog.e(e);
            return null;
        }
    }
}
