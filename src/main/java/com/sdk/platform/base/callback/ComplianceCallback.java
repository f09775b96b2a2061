/*
 * Callbacks fired when initialization, compliance info and consent-close events happen.
 */
package com.sdk.platform.base.callback;

public interface ComplianceCallback {

    void onSdkInitialized();

    void onSdkComplianceInfo();

    void onComplianceConsentClose();
}
