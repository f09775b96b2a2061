// Stand-in for the AppLovin SDK (not available here): one instance per process; initialize answers on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private final AppLovinEventService eventService = new AppLovinEventService();
    private boolean initialized;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    /** The application context the SDK was first asked with; ad views are built on it. */
    public static Context context() {
        return instance.context;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only logs the configuration and reports success on the main thread, unlike AppLovin, which
     * sets up its mediated networks first.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initialize " + config);
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(configuration);
        });
    }

    /**
     * Only logs; AppLovin opens its debugging screen here.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "showMediationDebugger");
    }
}
