/*
 * Sends the SDK's account and order HTTP requests through one shared Volley queue and hands each
 * response to the caller's listener. A single lazily created instance reads the host and the queue
 * once from PlatformNetwork. Each public method builds a URL from that host plus a NetWorkUrl
 * path, usually a JSON body from ApiParam, and a NetHandler, wraps them in an ApiRequest and
 * enqueues it. The handler's onParser converts the response text, and onResult delivers the
 * ApiResult to the listener. Login, register and bind calls parse into OpenBean, while the delete
 * and order calls keep the raw string.
 */
package com.sdk.overseas.model.network;

import android.app.Activity;

import com.sdk.overseas.model.entity.OpenBean;
import com.sdk.overseas.model.listener.AccountBindListener;
import com.sdk.overseas.model.listener.AccountDeleteListener;
import com.sdk.overseas.model.listener.AccountLoginListener;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.network.ApiParam;
import com.sdk.platform.network.ApiRequest;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.NetHandler;
import com.sdk.platform.network.api.OnCallback;
import com.android.volley.RequestQueue;

import org.json.JSONException;

public class NetWork {

    /**
     * Base URL read once in the constructor; later changes to what PlatformNetwork returns are not
     * seen by this instance.
     */
    private final String host;
    /**
     * Every request built here is added to this queue, so all calls share its dispatching.
     */
    private final RequestQueue queue;

    /**
     * volatile so that the double-checked locking in instance() makes a fully constructed object
     * visible to other threads.
     */
    private static volatile NetWork me;

    /**
     * The first check skips locking once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each building one.
     */
    private static NetWork instance() {
        if (me == null) {
            synchronized (NetWork.class) {
                if (me == null) {
                    me = new NetWork();
                }
            }
        }
        return me;
    }

    /**
     * Only delegates to instance(), so the first call here triggers construction and the reads
     * from PlatformNetwork.
     */
    public static NetWork me() {
        return instance();
    }

    private NetWork() {
        host = PlatformNetwork.me().host();
        queue = PlatformNetwork.me().queue();
    }

    /**
     * Quick Login
     */
    public void quickLogin(AccountLoginListener listener) {
        PlatformLog.d("quickLogin");
        // No separator is inserted: every path constant starts with a slash, so the URL is the
        // host followed directly by the path.
        String url = host + NetWorkUrl.LOGIN_QUICK;
        // This constructor takes no body; quick login sends no parameters, unlike the token-based
        // calls.
        ApiRequest<OpenBean> request = new ApiRequest<>(url, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                // The raw response text is turned into an OpenBean here, before the listener sees
                // anything.
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                PlatformLog.d("quickLogin onResult");
                // The whole ApiResult, success or failure, is forwarded unchanged, so the listener
                // decides what a failure means.
                listener.onCallback(result);
            }
        }).disableLoading();
        // disableLoading was applied only to this request and to the two order requests; the other
        // account requests keep the default.
        queue.add(request);
    }

    /**
     * Google Login
     */
    public void googleLogin(String idToken, AccountLoginListener listener) {
        // Google calls send the token in the JSON body under the key idToken.
        String url = host + NetWorkUrl.LOGIN_GOOGLE;
        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String json = param.json();
        ApiRequest<OpenBean> request = new ApiRequest<>(url, json, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Facebook Login
     */
    public void facebookLogin(String inputToken, AccountLoginListener listener) {
        // Facebook calls use the body key inputToken rather than idToken.
        String url = host + NetWorkUrl.LOGIN_FACEBOOK;
        ApiParam param = new ApiParam();
        param.put("inputToken", inputToken);
        String json = param.json();
        ApiRequest<OpenBean> request = new ApiRequest<>(url, json, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Google Register Account
     */
    public void googleReg(String idToken, AccountLoginListener listener) {
        // Same body, parsing and forwarding as googleLogin; only the endpoint path differs.
        String url = host + NetWorkUrl.REG_GOOGLE;
        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String json = param.json();
        ApiRequest<OpenBean> request = new ApiRequest<>(url, json, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Facebook Register Account
     */
    public void facebookReg(String inputToken, AccountLoginListener listener) {
        // Same as facebookLogin except for the registration path.
        String url = host + NetWorkUrl.REG_FACEBOOK;
        ApiParam param = new ApiParam();
        param.put("inputToken", inputToken);
        String json = param.json();
        ApiRequest<OpenBean> request = new ApiRequest<>(url, json, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Google Bind Account
     */
    public void googleBind(String idToken, AccountBindListener listener) {
        // Takes an AccountBindListener instead of an AccountLoginListener but forwards the parsed
        // ApiResult the same way.
        String url = host + NetWorkUrl.BIND_GOOGLE;
        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String json = param.json();
        ApiRequest<OpenBean> request = new ApiRequest<>(url, json, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Facebook Bind Account
     */
    public void facebookBind(Activity activity, String inputToken, AccountBindListener listener) {
        // Same body and parsing as facebookLogin, sent to the bind path; the activity argument is
        // not used in building the request.
        String url = host + NetWorkUrl.BIND_FACEBOOK;
        ApiParam param = new ApiParam();
        param.put("inputToken", inputToken);
        String json = param.json();
        ApiRequest<OpenBean> request = new ApiRequest<>(url, json, new NetHandler<OpenBean>() {
            @Override
            public OpenBean onParser(String data) throws JSONException {
                return OpenBean.parser(data);
            }

            @Override
            public void onResult(ApiResult<OpenBean> result) {
                listener.onCallback(result);
            }
        });
        queue.add(request);
    }

    /**
     * Quick Login Delete Account
     */
    public void quickDelete(AccountDeleteListener listener) {
        String url = host + NetWorkUrl.DEL_QUICK;
        // The parser passes the response text through unchanged, because only success or failure
        // is reported to the listener.
        ApiRequest<String> request = new ApiRequest<>(url, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                // ok() chooses the branch: on success the body is dropped and onSuccess gets no
                // data; otherwise the result's message goes to onFailed.
                if (result.ok()) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(result.getMsg());
                }
            }

            @Override
            public String onParser(String data) throws JSONException {
                return data;
            }
        });
        queue.add(request);
    }

    /**
     * Google Login Delete Account
     */
    public void googleDelete(String idToken, AccountDeleteListener listener) {
        // Same outcome mapping as quickDelete, with the token sent as idToken.
        String url = host + NetWorkUrl.DEL_GOOGLE;
        ApiParam param = new ApiParam();
        param.put("idToken", idToken);
        String json = param.json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.ok()) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(result.getMsg());
                }
            }

            @Override
            public String onParser(String data) throws JSONException {
                return data;
            }
        });
        queue.add(request);
    }

    /**
     * Facebook Login Delete Account
     */
    public void facebookDelete(String inputToken, AccountDeleteListener listener) {
        // Same outcome mapping as quickDelete, with the token sent as inputToken.
        String url = host + NetWorkUrl.DEL_FACEBOOK;
        ApiParam param = new ApiParam();
        param.put("inputToken", inputToken);
        String json = param.json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.ok()) {
                    listener.onSuccess();
                } else {
                    listener.onFailed(result.getMsg());
                }
            }

            @Override
            public String onParser(String data) throws JSONException {
                return data;
            }
        });
        queue.add(request);
    }

    /**
     * Order verification
     */
    public void checkOrder(String channelProductId, String roleId, String userId, int serverId,
                           String channelOrderId, OnCallback<String> callback) {
        // Sends the five order fields as one JSON object, in which serverId is the only numeric
        // value.
        String url = host + NetWorkUrl.ORDER_VERIFY_RESULT;
        ApiParam param = new ApiParam();
        param.put("channelOrderId", channelOrderId);
        param.put("channelProductId", channelProductId);
        param.put("roleId", roleId);
        param.put("serverId", serverId);
        param.put("userId", userId);
        String json = param.json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                // Unlike the delete calls, the raw ApiResult is passed on, so the caller checks
                // success itself.
                callback.onCallback(result);
            }

            @Override
            public String onParser(String data) throws JSONException {
                return data;
            }
        }).disableLoading();
        queue.add(request);
    }

    /**
     * Consumed Order
     */
    public void changeOrderStatus(String channelProductId, String roleId, String userId, int serverId,
                                  String channelOrderId, OnCallback<String> callback) {
        // The body is built exactly as in checkOrder and only the endpoint differs, so keep both
        // methods in step if the field set changes.
        String url = host + NetWorkUrl.ORDER_CHANGE_STATUS;
        ApiParam param = new ApiParam();
        param.put("channelOrderId", channelOrderId);
        param.put("channelProductId", channelProductId);
        param.put("roleId", roleId);
        param.put("serverId", serverId);
        param.put("userId", userId);
        String json = param.json();
        ApiRequest<String> request = new ApiRequest<>(url, json, new NetHandler<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                callback.onCallback(result);
            }

            @Override
            public String onParser(String data) throws JSONException {
                return data;
            }
        }).disableLoading();
        queue.add(request);
    }
}
