/*
 * Relative endpoint paths that NetWork appends to the platform host, grouped into user login,
 * registration, binding, deletion and order calls.
 */
package com.sdk.overseas.model.network;

/**
 * Each constant begins with a slash, because NetWork joins it to the host by plain concatenation
 * without adding a separator.
 */
public interface NetWorkUrl {

    /**
     * Login api
     */
    String LOGIN_QUICK = "/service-user/client/login/quick";
    String LOGIN_GOOGLE = "/service-user/client/login/google";
    String LOGIN_FACEBOOK = "/service-user/client/login/facebook";
    String REG_GOOGLE = "/service-user/client/reg/google";
    String REG_FACEBOOK = "/service-user/client/reg/facebook";
    /**
     * Bind & Delete api
     */
    String BIND_GOOGLE = "/service-user/client/device/bind/google";
    String BIND_FACEBOOK = "/service-user/client/device/bind/facebook";
    String DEL_QUICK = "/service-user/client/delete/quick";
    String DEL_GOOGLE = "/service-user/client/delete/google";
    String DEL_FACEBOOK = "/service-user/client/delete/facebook";
    /**
     * Order api
     */
    String ORDER_VERIFY_RESULT = "/service-order/client/verify-result";
    String ORDER_CHANGE_STATUS = "/service-order/client/change-status";
}
