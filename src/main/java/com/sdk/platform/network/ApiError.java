package com.sdk.platform.network;

import com.android.volley.VolleyError;

/**
 * A reply whose code is neither 0 nor 1: the server's message, the code and the reply's data.
 */
public class ApiError extends VolleyError {
    private final int code;
    private final String data;

    public ApiError(String msg, int code, String data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }

    public String getData() {
        return data;
    }
}
