package com.sdk.platform.network.api;

import com.sdk.platform.network.ApiResult;

import org.json.JSONException;

/**
 * onParser turns the data of a code 0 reply into T on the network thread; onResult gets every result
 * on the main thread.
 */
public interface NetHandler<T> {
    T onParser(String data) throws JSONException;

    void onResult(ApiResult<T> result);
}
