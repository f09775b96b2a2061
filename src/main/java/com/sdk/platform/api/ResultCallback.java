/*
 * Single-method callback taking a result string. UnityActivity relays it to Unity.
 */
package com.sdk.platform.api;

public interface ResultCallback {
    void onResult(String result);
}
