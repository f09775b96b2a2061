/*
 * Contract for showing a local push notification and reporting foreground display.
 */
package com.sdk.plugin.local.notification;

import com.sdk.plugin.local.data.PushDataLocal;

public interface IDisplayNotification {
    boolean show(PushDataLocal pushDataLocal);

    boolean isForegroundShow(PushDataLocal pushDataLocal);
}
