/*
 * Single-method callback that is handed the finished ApiResult of a request.
 */
package com.sdk.platform.network.api;

import com.sdk.platform.network.ApiResult;

public interface OnCallback<T> {
    void onCallback(ApiResult<T> result);
}
