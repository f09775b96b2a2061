/*
 * Wraps a Volley request for the platform's JSON API. A request is either a GET with no body or a
 * POST with a UTF-8 JSON string body, and each is signed through ApiHeaders when Volley asks for
 * its headers. Responses are parsed as an envelope of code, msg and data: code 0 hands data to the
 * NetHandler's parser, and other codes become errors. Success and failure both end in
 * NetHandler.onResult with an ApiResult built by the nested listener classes. PlatformNetwork's
 * queue listener reads the loading message to show or hide its loading dialog.
 */
package com.sdk.platform.network;

import android.os.SystemClock;
import android.util.Log;

import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.network.api.NetHandler;
import com.android.volley.AuthFailureError;
import com.sdk.platform.network.volley.BanError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest<T> extends Request<T> {

    protected static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /** Lock to guard mListener as it is cleared on cancel() and read on delivery. */
    private final Object mLock = new Object();

    private Response.Listener<T> mListener;
    private final String body;
    private final NetHandler<T> netHandler;
    // Loading Dialog Message
    private String loading = "";
    // Wait (ms) on the network thread before each send
    private int sleep;

    public ApiRequest(String url, NetHandler<T> netHandler) {
        super(Method.GET, url, new ApiErrorListener<T>(netHandler));
        this.mListener = new ApiListener<T>(netHandler);
        this.body = null;
        this.netHandler = netHandler;
    }

    public ApiRequest(String url, String requestBody, NetHandler<T> netHandler) {
        super(Method.POST, url, new ApiErrorListener<T>(netHandler));
        this.mListener = new ApiListener<T>(netHandler);
        this.body = requestBody;
        this.netHandler = netHandler;
    }

    /**
     * Setting loading to null turns off the loading dialog for this request. The empty default
     * still shows the dialog, keeping its current message.
     */
    public ApiRequest<T> disableLoading() {
        return loading(null);
    }

    public ApiRequest<T> loading(String loading) {
        this.loading = loading;
        return this;
    }

    public String getLoading() {
        return loading;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    /**
     * Clearing the listener under the lock means any response that arrives after cancel is dropped
     * in deliverResponse.
     */
    @Override
    public void cancel() {
        super.cancel();
        synchronized (mLock) {
            mListener = null;
        }
    }

    @Override
    protected void deliverResponse(T response) {
        Response.Listener<T> listener;
        // The listener is copied under the lock and called outside it. A concurrent cancel
        // therefore cannot null it between the check and the call, and onResponse never runs while
        // the lock is held.
        synchronized (mLock) {
           listener = mListener;
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * @deprecated Use {@link #getBodyContentType()}.
     */
    @Override
    @Deprecated
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /**
     * @deprecated Use {@link #getBody()}.
     */
    @Override
    @Deprecated
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // GET requests have no body, so this returns null for them.
        if (this.body == null) return null;
        return this.body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley asks for headers when it performs the request, so the optional sleep and the
        // signed timestamp both happen at send time.
        if (sleep > 0) SystemClock.sleep(sleep);
        Map<String, String> headers = ApiHeaders.getInstance().headers(this);
        addMarker("Request Headers:\n" + buildHeaders(headers)); // Request Headers
        return headers;
    }

    /**
     * For example, {"code":0,"msg":"ok","data":"..."} gives Response.success with the parsed data.
     * Code 1 gives a BanError and any other code an ApiError, both carrying msg and the raw data
     * string. A missing code or msg throws JSONException, which ends as a ParseError.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            addMarker("Response StatusCode:" + response.statusCode); // Response StatusCode
            addMarker("Response Headers:\n" + buildHeaders(response.headers)); // Response Headers
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            int length = jsonString.length();
            // Bodies over 102400 characters are logged by size only; 150000 characters log as
            // 146KB.
            if (length > 100 * 1024) { // too big
                addMarker("Response Data: it too Big,size:" + length/1024 + "KB"); // Response Data
            } else {
                addMarker("Response Data:\n" + jsonString + "\n"); // Response Data
            }
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            // Platform response
            JSONObject object = new JSONObject(jsonString);
            int code = object.getInt("code");
            String msg = object.getString("msg");
            // A JSON null becomes Java null; any other data value reaches the parser in its string
            // form.
            String data = object.isNull("data") ? null : object.getString("data");
            try {
                if (code == 0) { // SUCCESS
                    return Response.success(netHandler.onParser(data), cacheEntry);
                } else if (1 == code) {
                    return Response.error(new BanError(msg, code, data));
                } else {
                    return Response.error(new ApiError(msg, code, data));
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseError(e);
            }
        } catch (UnsupportedEncodingException e) {
            addMarker("network-parse:UnsupportedEncodingException"); // network-parse
            return Response.error(new ParseError(e));
        }  catch (ParseError e) { // ParseError
            addMarker("network-parse:UnsupportedParserException"); // network-parse
            return Response.error(e);
        } catch (JSONException e) { // JSON response
            addMarker("network-parse:JSONException"); // network-parse
            return Response.error(new ParseError(e));
        }
    }


    /**
     * Formats headers as [name=value] pairs for request markers; a null map prints NULL.
     */
    private String buildHeaders(Map<String, String> headers) {
        if (headers!=null) {
            StringBuilder builder = new StringBuilder();
            for (String header: headers.keySet()) {
                builder.append("[").append(header).append("=").append(headers.get(header)).append("]");
            }
            return builder.toString();
        }
        return "NULL";
    }
    /**
     * Wraps a parsed success in an ApiResult with code 0 and message ok, then hands it to the
     * NetHandler.
     */
    private static class ApiListener<T> implements Response.Listener<T> {
        private final NetHandler<T> netHandler;

        private ApiListener(NetHandler<T> netHandler) {
            this.netHandler = netHandler;
        }

        @Override
        public void onResponse(T response) {
            ApiResult<T> apiResult = new ApiResult<>(0, false, "ok", response);
            netHandler.onResult(apiResult);
        }
    }

    private static class ApiErrorListener<T> implements Response.ErrorListener {
        private final NetHandler<T> netHandler;

        private ApiErrorListener(NetHandler<T> netHandler) {
            this.netHandler = netHandler;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // The code stays -1 when there is no HTTP response or the status is 200, such as after
            // a timeout. Other statuses, such as 503, are kept.
            int statusCode = -1;
            if (error.networkResponse!=null && error.networkResponse.statusCode!=200) {
                statusCode = error.networkResponse.statusCode;
            }
            // Starts from a generic server message, which the checks below replace by error type.
            // ApiError and BanError also replace the code and data and mark the result as an API
            // error.
            ApiResult<T> apiResult = new ApiResult<>(statusCode, ResKit.getRString("platform_network_server"));
            if (error instanceof ApiError) {
                ApiError apiError = (ApiError) error;
                apiResult.setCode(apiError.getCode());
                apiResult.setMsg(apiError.getMsg());
                apiResult.setErrorData(apiError.getData());
                apiResult.setApiError(true);
            } else if (error instanceof AuthFailureError) {
                apiResult.setMsg(ResKit.getRString("platform_network_server"));
            } else if (error instanceof ServerError) {
                apiResult.setMsg(ResKit.getRString("platform_network_server"));
            } else if (error instanceof NoConnectionError) {
                apiResult.setMsg(ResKit.getRString("platform_network_connection"));
            } else if (error instanceof NetworkError) {
                apiResult.setMsg(ResKit.getRString("platform_network_connection"));
            } else if (error instanceof TimeoutError) {
                apiResult.setMsg(ResKit.getRString("platform_network_timeout"));
            } else if (error instanceof ParseError) {
                apiResult.setMsg(ResKit.getRString("platform_network_parser"));
            } else if (error instanceof BanError) {
                BanError banError = (BanError) error;
                apiResult.setCode(banError.getCode());
                apiResult.setErrorData(banError.getData());
                apiResult.setMsg(banError.getResMsg());
                apiResult.setApiError(true);
            }
            Log.e(VolleyLog.TAG, "Error code=" + apiResult.getCode());
            // The full result and stack trace are logged on a background thread, while onResult is
            // still called on the current thread.
            ThreadKit.runOnBackgroundThread(() -> {
                Log.e(VolleyLog.TAG, apiResult.toString());
                if (error != null) {
                    error.printStackTrace();
                }
            });
            netHandler.onResult(apiResult);
        }
    }

}
