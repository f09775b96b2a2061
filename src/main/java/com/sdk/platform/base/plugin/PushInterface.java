package com.sdk.platform.base.plugin;

public interface PushInterface {
    boolean available();

    void setNotificationCanShow(boolean toShow);

    boolean isNotificationCanShow();

    void setLocalPushDataVersion(int version);

    void addMultiLocalPush(String id);

    void addSingleLocalPush(String id);

    void removeLocalPush(String id);

    void removeAllLocalPush();

    void requestNotificationPermission();

    void requestFullScreenIntentPermission();

    void requestNotificationPermission(String title, String content, String confirmText, String cancelText, String tip);

    void showNotification(String msgJSON, IPush push);

    boolean isGotoSettingEnabled();
}
