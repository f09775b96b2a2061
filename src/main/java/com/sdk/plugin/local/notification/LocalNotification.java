/*
 * Shows a local push as a system notification through NotificationManagerCompat and returns
 * whether it was posted. show runs its checks in a fixed order: valid push data, then the game's
 * notification switch, then permission for the channel. Only then does it create the channel and
 * build the notification. The channel id and name come from the channel provider, which defaults
 * to fixed local values.
 */
package com.sdk.plugin.local.notification;

import android.app.Application;
import android.app.Notification;

import androidx.core.app.NotificationManagerCompat;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.PushPlugin;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.notification.ChannelData;
import com.sdk.plugin.notification.ChannelManager;

@SuppressWarnings("ALL")
public class LocalNotification implements IDisplayNotification {
    /**
     * Vibration timings in milliseconds: wait 0, vibrate 300, pause 200, vibrate 300.
     */
    public static final long[] DEFAULT_VIBRATION_PATTERN = {0, 300, 200, 300};
    private final INotificationChannelProvider channelProvider;
    private final Application application;

    public LocalNotification(Application application) {
        this.application = application;
        this.channelProvider = new LocalNotificationChannelProvider();
    }

    /**
     * Lets callers supply their own channel id and name instead of the fixed local ones.
     */
    public LocalNotification(Application application, INotificationChannelProvider channelProvider) {
        this.application = application;
        this.channelProvider = channelProvider;
    }

    @Override
    public boolean show(PushDataLocal pushDataLocal) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(application);
        if (pushDataLocal == null || pushDataLocal.getPushEntity() == null || pushDataLocal.getPushId() == null) {
            PlatformLog.d("local push show fail, LocalPushData is illegal.");
            return false;
        }

        if (!SDKPlatform.game().isNotificationCanShow()) {
            PlatformLog.d("local push show fail, push enable is false");
            return false;
        }

        String channelId = channelProvider.getChannelId(pushDataLocal);
        // The permission check needs the channel id, so the id is fetched first; the name is only
        // needed once the channel is created.
        if (!PushPlugin.checkPushPermissions(application, channelId)) {
            PlatformLog.d("local push show fail, not permissions");
            return false;
        }
        String channelName = channelProvider.getChannelName(pushDataLocal);
        ChannelData channelData = ChannelManager.get().createChannel("local", pushDataLocal, application, notificationManager, channelId, channelName);


        Notification notification = LocalNotificationProvider.provideNotification(application, pushDataLocal, channelData);
        // Any notification already posted under the same entity id is removed first, so a new post
        // replaces it. The old one is cancelled even when building the new notification fails.
        notificationManager.cancel(pushDataLocal.getPushEntity().getId());
        if (notification != null) {
            notificationManager.notify(pushDataLocal.getPushEntity().getId(), notification);
            return true;
        } else {
            PlatformLog.d("local push show fail, notification is null.");
            return false;
        }
    }

    @Override
    public boolean isForegroundShow(PushDataLocal pushDataLocal) {
        // Local notifications from this class are never shown while in the foreground.
        return false;
    }
}
