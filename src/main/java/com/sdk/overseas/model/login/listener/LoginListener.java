/*
 * Two-outcome login callback: a typed result or an error string.
 */
package com.sdk.overseas.model.login.listener;

public interface LoginListener<T> {

    /**
     * Login success
     */
    void onSuccess(T result);

    /**
     * Login error
     */
    void onFailed(String errStr);
}
