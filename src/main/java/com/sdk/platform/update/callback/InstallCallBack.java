/*
 * Outcome of an install step: either success, or failure with its exception.
 */
package com.sdk.platform.update.callback;

public interface InstallCallBack {
    void onSuccess();

    void onFail(Exception e);
}
