/*
 * Names operation and event codes: init, login, products, payment, account, ad lifecycle, social,
 * notification, compliance, A/B init, and stop and destroy.
 */
package com.sdk.platform.api;

public enum Opcode {
    INIT,

    LOGIN_SUCCESS,
    LOGIN_FAILED,

    PRODUCTS,
    PAY_SUCCESS,
    PAY_FAILED,
    PAY_CANCEL,

    LOGOUT,
    SERVERS,
    ROLES,
    BIND,

    AD_CLICKED_SUCCESS,
    AD_DISPLAYED_SUCCESS,
    AD_DISPLAYED_FAILED,
    AD_LOADED_SUCCESS,
    AD_LOADED_FAILED,

    AD_DISMISS,
    AD_USER_REWARDED,
    AD_EXPANDED,

    AD_COLLAPSED,
    AD_REVENUE_PAID,

    FRIENDS,
    FEEDBACK,
    NOTIFICATION_PERMISSION,
    NOTIFICATION_SETTING,
    NETWORK_RECONNECT,
    COMPLIANCE_INIT,
    COMPLIANCE_INFO,
    COMPLIANCE_CONSENT_CLOSE,

    PAY_SHIPMENT,
    AB_TEST_INIT,
    ON_STOP,
    ON_DESTROY
}
