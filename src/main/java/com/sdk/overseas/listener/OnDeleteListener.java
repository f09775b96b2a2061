/*
 * Single-method callback notified when an account deletion succeeds.
 */
package com.sdk.overseas.listener;

public interface OnDeleteListener  {
    void onDeleteSuccess();
}
