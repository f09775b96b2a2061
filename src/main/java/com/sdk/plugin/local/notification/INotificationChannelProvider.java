/*
 * Supplies the notification channel id and display name for a local push.
 */
package com.sdk.plugin.local.notification;

import com.sdk.plugin.local.data.PushDataLocal;

public interface INotificationChannelProvider {
    String getChannelId(PushDataLocal pushDataLocal);

    String getChannelName(PushDataLocal pushDataLocal);
}
