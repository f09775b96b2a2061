// Stand-in for the ad SDK's build-time instrumentation hook (not available here): a log line.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
