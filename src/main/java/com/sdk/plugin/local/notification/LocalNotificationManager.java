/*
 * Process-wide singleton that keeps the small icon settings passed to init. It also registers a
 * display callback with the shared NotificationManager under the "local" key. The getters return
 * null and no callback is registered until init runs.
 */
package com.sdk.plugin.local.notification;

import android.app.Application;
import android.content.Context;

import com.sdk.platform.base.plugin.IPush;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.local.LocalPushSdk;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.notification.IDisplayPush;
import com.sdk.plugin.notification.NotificationManager;

public class LocalNotificationManager {
    /**
     * A holder class gives lazy, thread-safe creation of the singleton on the first getInstance
     * call.
     */
    private static class LocalNotificationManagerHelper {
        private static final LocalNotificationManager instance = new LocalNotificationManager();
    }

    public static LocalNotificationManager getInstance() {
        return LocalNotificationManagerHelper.instance;
    }

    private String smallIconBgColor;
    private Integer smallIcon;

    public void init(LocalPushSdk.InitParameter initParameter) {
        setDisplayNotificationCallback(initParameter.getDisplayNotification());
        smallIcon = initParameter.getSmallIcon();
        smallIconBgColor = initParameter.getSmallIconBackGroundColor();
    }

    public Integer getSmallIcon() {
        return smallIcon;
    }

    public String getSmallIconBgColor() {
        return smallIconBgColor;
    }

    private void setDisplayNotificationCallback(final IDisplayNotification displayNotification) {
        IDisplayPush displayPush = new IDisplayPush() {
            @Override
            public boolean show(Context context, IPush push) {
                PlatformLog.d("setDisplayNotificationCallback:show");
                // A custom displayer passed at init takes precedence over the default one.
                if (displayNotification != null) {
                    return displayNotification.show((PushDataLocal) push);
                } else {
                    // Without a custom displayer, a new default LocalNotification is built for
                    // each push; this cast assumes the context is the Application.
                    return new LocalNotification((Application) context).show((PushDataLocal) push);
                }
            }

            @Override
            public boolean isForegroundShow(IPush push) {
                PlatformLog.d("setDisplayNotificationCallback:isForegroundShow");
                // Foreground display is off unless a custom displayer exists and agrees.
                return displayNotification != null && displayNotification.isForegroundShow((PushDataLocal) push);
            }
        };
        NotificationManager.getInstance().add("local", displayPush);
    }

}
