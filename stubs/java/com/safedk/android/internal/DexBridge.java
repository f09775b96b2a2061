// Stand-in for the ad SDK's build-time instrumentation hook (not available here): a log line.
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}
