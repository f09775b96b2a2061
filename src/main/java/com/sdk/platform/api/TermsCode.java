/*
 * The four page kinds that GameInterface.showTerms takes.
 */
package com.sdk.platform.api;

public enum TermsCode {
    PRIVACY_POLICY,
    TERMS_SERVICE,
    TERMS_SUBS,
    TIPS_AGE
}
