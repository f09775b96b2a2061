package com.sdk.platform.network.volley;

import com.android.volley.VolleyError;

/**
 * Code 1 of the server's reply (ban): the server's message, the code and the reply's data.
 */
public class BanError extends VolleyError {
    private final int code;
    private final String data;

    public BanError(String msg, int code, String data) {
        super(msg);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getResMsg() {
        return getMessage();
    }
}
