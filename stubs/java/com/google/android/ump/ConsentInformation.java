// Stand-in for Google's User Messaging Platform (not available here): the update succeeds at once;
// consent is required until the consent form has been dismissed.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { REQUIRED }

    int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation() {
    }

    /**
     * UMP answers asynchronously from its servers; this stub never calls the failure listener.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        Log.i("UMP", "requestConsentInfoUpdate " + params);
        if (consentStatus == ConsentStatus.UNKNOWN) {
            consentStatus = ConsentStatus.REQUIRED;
        }
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    /**
     * Fixed; real UMP can also report NOT_REQUIRED or UNKNOWN.
     */
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
