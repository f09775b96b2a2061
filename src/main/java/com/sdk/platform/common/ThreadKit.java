/*
 * Routes work onto threads: a fresh thread per background task, the main looper for UI work, and
 * two lazily started, named looper threads that run plugin and pay tasks one at a time in posting
 * order.
 */
package com.sdk.platform.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadKit {
    private static Handler payHandler;
    private static Handler pluginHandler;
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runOnBackgroundThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * synchronized so concurrent first calls create only one HandlerThread; the thread is never
     * quit here, so it lasts for the process.
     */
    public static synchronized void runOnPluginThread(Runnable runnable) {
        if (pluginHandler == null) {
            HandlerThread pluginThread = new HandlerThread("vs_plugin");
            pluginThread.start();
            pluginHandler = new Handler(pluginThread.getLooper());
        }
        pluginHandler.post(runnable);
    }

    public static synchronized void runOnPayThread(Runnable runnable) {
        if (payHandler == null) {
            HandlerThread payThread = new HandlerThread("vs_pay");
            payThread.start();
            payHandler = new Handler(payThread.getLooper());
        }
        payHandler.post(runnable);
    }

}
