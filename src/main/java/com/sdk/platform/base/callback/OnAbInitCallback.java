/*
 * Callback reporting either success or a failure with its message text.
 */
package com.sdk.platform.base.callback;

public interface OnAbInitCallback {
    void onSuccess();
    void onFailure(String msg);
}
