package com.sdk.plugin.notification;

import android.content.Context;

import com.sdk.platform.base.plugin.IPush;

/**
 * 推送展示
 */
public interface IDisplayPush {

    /**
     * 展示推送
     */
    boolean show(Context context, IPush pushData);

    /**
     * 前台通知展示
     */
    boolean isForegroundShow(IPush pushData);
}
