// Stand-in for the AppLovin SDK (not available here): consent is logged; no additional consent is known.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean consent) {
        Log.i("AppLovinSdk", "setHasUserConsent " + consent);
    }

    /** Null: no additional-consent string is stored for the vendor. */
    public static Boolean getAdditionalConsentStatus(int vendorId) {
        return null;
    }
}
