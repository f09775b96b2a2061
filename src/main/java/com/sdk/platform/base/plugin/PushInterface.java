/*
 * Contract for local notifications: a show flag, a data version, adding single or multiple pushes
 * from JSON, removing by id or all at once, permission requests, and showing a notification for an
 * IPush payload.
 */
package com.sdk.platform.base.plugin;

public interface PushInterface {
    boolean available();

    void setNotificationCanShow(boolean toShow);

    boolean isNotificationCanShow();

    void setLocalPushDataVersion(int version);

    void addMultiLocalPush(String json);

    void addSingleLocalPush(String json);

    void removeLocalPush(String id);

    void removeAllLocalPush();

    void requestNotificationPermission();

    void requestFullScreenIntentPermission();

    void requestNotificationPermission(String title, String content, String confirmText, String cancelText, String tip);

    void showNotification(String type, IPush push);

    boolean isGotoSettingEnabled();
}
