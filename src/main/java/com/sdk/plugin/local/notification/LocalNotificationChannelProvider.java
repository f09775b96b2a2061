/*
 * Default channel provider: every local push goes to one fixed channel id and name, whatever its
 * data.
 */
package com.sdk.plugin.local.notification;

import com.sdk.plugin.local.data.PushDataLocal;

public class LocalNotificationChannelProvider implements INotificationChannelProvider {

    @Override
    public String getChannelId(PushDataLocal pushDataLocal) {
        return "vs-local-channel";
    }

    @Override
    public String getChannelName(PushDataLocal pushDataLocal) {
        return "NotificationLocal";
    }
}
