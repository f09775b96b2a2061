/*
 * Handed to callbacks as the outcome of one request: a code, a message, the parsed data of type T
 * and, on failure, the raw error data. The two-argument constructor makes a failure with no data
 * and apiError false.
 */
package com.sdk.platform.network;

/**
 * Result of one API request. Code 0 is success; apiError marks a code that came from the server.
 */
public class ApiResult<T> {
    private int code;
    private boolean apiError;
    private String msg;
    private T data;
    /**
     * No constructor sets it, so it stays null until setErrorData is called.
     */
    private String errorData;

    public ApiResult(int code, boolean apiError, String msg, T data) {
        this.code = code;
        this.apiError = apiError;
        this.msg = msg;
        this.data = data;
    }

    public ApiResult(int code, String msg) {
        this(code, false, msg, null);
    }

    /**
     * Looks only at code, so apiError, msg and data play no part in success.
     */
    public boolean ok() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isApiError() {
        return apiError;
    }

    public void setApiError(boolean apiError) {
        this.apiError = apiError;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public String getErrorData() {
        return errorData;
    }

    public void setErrorData(String errorData) {
        this.errorData = errorData;
    }

    @Override
    public String toString() {
        return "ApiResult{code=" + code + ", apiError=" + apiError + ", msg='" + msg + "', data=" + data
                + ", errorData='" + errorData + "'}";
    }
}
