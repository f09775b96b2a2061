/*
 * String key constants for local push values: push id, content, source, type, event id, click
 * intent, notification id and a click disposable key.
 */
package com.sdk.plugin.local.notification;

public class LocalPushConstants {
    // 推送id
    public static final String EXTRA_LOCAL_PUSH_CONTENT_ID = "local_push_content_id";
    // 推送内容
    public static final String EXTRA_LOCAL_PUSH_CONTENT_DATA = "local_push_content_data";
    // source
    public static final String EXTRA_VS_SOURCE = "vs_source";
    // type
    public static final String EXTRA_VS_TYPE = "vs_type";

    // event_id
    public static final String EXTRA_LOCAL_PUSH_EVENT_ID = "local_push_event_id";
    public static final String EXTRA_LOCAL_PUSH_CLICK_INTENT = "local_push_click_intent";
    // 通知id
    public static final String EXTRA_LOCAL_PUSH_NOTIFICATION_ID = "local_push_notification_id";
    public static final String EXTRA_LOCAL_PUSH_CLICK_DISPOSABLE_KEY = "local_push_click_disposable_key";
}
