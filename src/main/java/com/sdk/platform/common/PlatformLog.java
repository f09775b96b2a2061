package com.sdk.platform.common;

import android.util.Log;

/**
 * SDK log over android.util.Log. d and i print only while debug logging is on; w and e always print.
 */
public class PlatformLog {
    private static final String TAG = "SDKPlatform";
    private static boolean debugLog = false;

    public static void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debugLog) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }
}
