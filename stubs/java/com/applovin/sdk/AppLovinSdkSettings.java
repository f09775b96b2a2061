// Stand-in for the AppLovin SDK (not available here): settings are logged.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    public void setUserIdentifier(String userIdentifier) {
        Log.i("AppLovinSdk", "setUserIdentifier " + userIdentifier);
    }

    public void setVerboseLogging(boolean verboseLogging) {
        Log.i("AppLovinSdk", "setVerboseLogging " + verboseLogging);
    }
}
