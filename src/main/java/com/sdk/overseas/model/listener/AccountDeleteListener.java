/*
 * Callback pair reporting either an account deletion's success or its failure message.
 */
package com.sdk.overseas.model.listener;

public interface AccountDeleteListener {
    public void onSuccess() ;
    public void onFailed(String msg) ;
}
