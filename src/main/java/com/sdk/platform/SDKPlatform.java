/*
 * Static entry point that lazily creates one Core and hands it out as the lifecycle, game and
 * config interfaces, so all three views share the same object.
 */
package com.sdk.platform;

import com.google.gson.Gson;
import com.sdk.platform.api.ConfigInterface;
import com.sdk.platform.api.GameInterface;
import com.sdk.platform.api.LifecycleInterface;
import com.sdk.platform.core.Core;

public class SDKPlatform {
    public final static String TAG = "SDKPlatform";

    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed Core to
     * other threads.
     */
    private static volatile Core core;
    public static Gson gson = new Gson();

    private static Core instance() {
        if (core == null) {
            synchronized (SDKPlatform.class) {
                // The second check stops two threads that both saw null from creating separate
                // Cores.
                if (core == null) {
                    core = new Core();
                }
            }
        }
        return core;
    }

    /**
     * 生命周期
     */
    public static LifecycleInterface lifecycle() {
        return instance();
    }

    /**
     * 游戏操作
     */
    public static GameInterface game() {
        return instance();
    }

    /**
     * 获取配置
     */
    public static ConfigInterface config() {
        return instance();
    }

}
