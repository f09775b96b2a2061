package com.sdk.platform.network.volley;

/**
 * Volley's default timeout and backoff with the given number of retries.
 */
public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy(int maxNumRetries) {
        super(DEFAULT_TIMEOUT_MS, maxNumRetries, DEFAULT_BACKOFF_MULT);
    }
}
