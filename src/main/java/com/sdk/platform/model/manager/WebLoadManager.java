/*
 * Shows one of four terms pages in a single WebLightDialog created in the constructor. Each case
 * joins the current network host with a path from PlatformUrl, loads it and shows the dialog.
 * Because the dialog is reused, each call replaces the page loaded before.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;

import com.sdk.platform.api.TermsCode;
import com.sdk.platform.model.network.PlatformUrl;
import com.sdk.platform.model.ui.WebLightDialog;
import com.sdk.platform.network.PlatformNetwork;

/**
 * Shows the terms pages in one reusable dialog.
 */
public class WebLoadManager {
    /**
     * Stored and returned as given; opening pages does not use it.
     */
    private final String privacyPolicyKey;
    private final WebLightDialog lightDialog;

    public WebLoadManager(Activity context, String privacyPolicyKey) {
        this.privacyPolicyKey = privacyPolicyKey;
        lightDialog = new WebLightDialog(context);
    }

    public String getPrivacyPolicyKey() {
        return privacyPolicyKey;
    }

    public void openTerms(TermsCode termsCode) {

        // A TermsCode outside these four cases neither loads a page nor shows the dialog.
        switch (termsCode) {
            case TERMS_SERVICE:
                // The host is read on each call, so the current host is always the one used.
                lightDialog.loadUrl(PlatformNetwork.me().host() + PlatformUrl.USER_TERMS_OF_USE);
                lightDialog.show();
                break;
            case PRIVACY_POLICY:
                lightDialog.loadUrl(PlatformNetwork.me().host() + PlatformUrl.USER_PRIVACY_POLICY);
                lightDialog.show();
                break;
            case TERMS_SUBS:
                lightDialog.loadUrl(PlatformNetwork.me().host() + PlatformUrl.USER_TERMS_OF_SUBS);
                lightDialog.show();
                break;
            case TIPS_AGE:
                lightDialog.loadUrl(PlatformNetwork.me().host() + PlatformUrl.USER_TERMS_OF_AGE);
                lightDialog.show();
                break;
        }

    }
}
