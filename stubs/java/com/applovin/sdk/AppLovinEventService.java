// Stand-in for the AppLovin SDK (not available here): events are logged.
package com.applovin.sdk;

import android.util.Log;

import java.util.Map;

public class AppLovinEventService {
    public void trackEvent(String event, Map<String, ?> parameters) {
        Log.i("AppLovinSdk", "trackEvent " + event + " " + parameters);
    }
}
