// Stand-in for Google's User Messaging Platform (not available here): forms close at once without error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class UserMessagingPlatform {
    private static final ConsentInformation CONSENT_INFORMATION = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return CONSENT_INFORMATION;
    }

    /**
     * Always sets OBTAINED, whatever the status; UMP leaves status alone when no form is required.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UMP", "consent form shown and dismissed");
        CONSENT_INFORMATION.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Log.i("UMP", "privacy options form shown and dismissed");
        listener.onConsentFormDismissed(null);
    }
}
