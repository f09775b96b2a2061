/*
 * Contract for a consent provider that reports GDPR and CCPA applicability, initializes with a
 * callback and requests or shows consent forms.
 */
package com.sdk.platform.base.plugin;

import com.sdk.platform.base.callback.ComplianceCallback;

public interface ComplianceInterface {

    boolean isGDPR();

    boolean isCCPA();

    void complianceInit(ComplianceCallback callback);

    void requestConsentInfoUpdate();

    void showConsentIfRequired();

    void showCmpForExistingUser();
}
