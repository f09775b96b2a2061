// Stand-in for Firebase Crashlytics (not available here): records the user, exceptions and logs by logging them.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    public void recordException(Throwable throwable) {
        Log.i(TAG, "recordException", throwable);
    }

    public void log(String message) {
        Log.i(TAG, "log " + message);
    }
}
