// Stand-in for the AppsFlyer SDK (not available here): records events by logging them and, once
// started, reports an organic install to the conversion listener on the main thread.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;
    private String appInviteOneLink;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "setDebugLog " + debug);
    }

    public void waitForCustomerUserId(boolean wait) {
        Log.i(TAG, "waitForCustomerUserId " + wait);
    }

    /**
     * Ignores the dev key and context; only the listener is kept.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        conversionListener = listener;
        return this;
    }

    public void enableTCFDataCollection(boolean enable) {
        Log.i(TAG, "enableTCFDataCollection " + enable);
    }

    /**
     * Only stores the id; the real SDK also logs a session with it.
     */
    public void setCustomerIdAndLogSession(String customerUserId, Context context) {
        Log.i(TAG, "setCustomerIdAndLogSession " + customerUserId);
        this.customerUserId = customerUserId;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    /**
     * Real attribution comes from AppsFlyer's servers; here it is always a fixed organic first
     * launch.
     */
    public void start(Context context) {
        Log.i(TAG, "start");
        if (conversionListener != null) {
            final AppsFlyerConversionListener listener = conversionListener;
            new Handler(Looper.getMainLooper()).post(() -> {
                Map<String, Object> conversionData = new HashMap<>();
                conversionData.put("af_status", "Organic");
                conversionData.put("is_first_launch", true);
                listener.onConversionDataSuccess(conversionData);
            });
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }

    public void logAdRevenue(AFAdRevenueData adRevenueData, Map<String, Object> additionalParameters) {
        Log.i(TAG, "logAdRevenue " + adRevenueData + " " + additionalParameters);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        appInviteOneLink = oneLinkId;
    }

    public String getAppInviteOneLink() {
        return appInviteOneLink;
    }
}
