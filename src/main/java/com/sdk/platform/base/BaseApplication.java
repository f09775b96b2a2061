/*
 * Times and logs application startup, forwards the attach, create and terminate events to
 * SDKPlatform.lifecycle(), and tracks whether the app is in the foreground. A lifecycle callback
 * registered in onCreate keeps a static count of started activities, which the static
 * isAppInForeground reads, so the count is shared by the whole process.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.sdk.platform.SDKPlatform;

public class BaseApplication extends MultiDexApplication {

    /**
     * Static so the static isAppInForeground can read it. Starting A and then B gives 2, and
     * stopping A leaves 1, so the app still counts as in the foreground.
     */
    private static int activityCount;

    private boolean isFullScreenIntentActive = false;

    @Override
    protected void attachBaseContext(Context base) {
        long st = System.currentTimeMillis();
        Log.d("SDKPlatform", "BaseApplication.attachBaseContext start: " + st);
        super.attachBaseContext(base);
        Log.d("SDKPlatform", "BaseApplication.onCreate end: " + (System.currentTimeMillis() - st));
        // Forwarded only after super.attachBaseContext, so the base context is already attached
        // when the platform receives it.
        SDKPlatform.lifecycle().attachAppBaseContext(base);
    }

    @Override
    public void onCreate() {
        long st = System.currentTimeMillis();
        Log.d("SDKPlatform", "BaseApplication.onCreate start: " + st);
        super.onCreate();
        Log.d("SDKPlatform", "BaseApplication.onCreate end: " + (System.currentTimeMillis() - st));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When the flag is set, this start is not counted and the flag is cleared, so
                // exactly one start is skipped.
                if (isFullScreenIntentActive) {
                    isFullScreenIntentActive = false;
                } else {
                    activityCount++;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        SDKPlatform.lifecycle().onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("SDKPlatform", "BaseApplication onAppTerminate");
        SDKPlatform.lifecycle().onAppTerminate();
    }

    public static boolean isAppInForeground() {
        return activityCount > 0;
    }
}
