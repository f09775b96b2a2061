package com.sdk.service.model.network;

import com.android.volley.RequestQueue;
import com.google.gson.reflect.TypeToken;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.network.ApiParam;
import com.sdk.platform.network.ApiRequest;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.PlatformNetwork;
import com.sdk.platform.network.api.NetHandler;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.service.model.entity.Ask;
import com.sdk.service.model.entity.AskItem;
import com.sdk.service.model.entity.Faq;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Customer-service requests (FAQ and asks) on the platform host, beside its feedback calls.
 */
public class NetService {

    private final String host;
    private final RequestQueue queue;

    private static volatile NetService me;

    public static NetService me() {
        if (me == null) {
            synchronized (NetService.class) {
                if (me == null) {
                    me = new NetService();
                }
            }
        }
        return me;
    }

    private NetService() {
        host = PlatformNetwork.me().host();
        queue = PlatformNetwork.me().queue();
    }

    /**
     * FAQ topics with their questions and answers; loaded in the background.
     */
    public void faq(OnCallback<List<Faq>> callback) {
        queue.add(get("/service-operate/client/faq/list", new TypeToken<List<Faq>>() {}.getType(), callback).disableLoading());
    }

    /**
     * The player's asks; loaded in the background.
     */
    public void askList(OnCallback<List<Ask>> callback) {
        queue.add(get("/service-operate/client/ask/list", new TypeToken<List<Ask>>() {}.getType(), callback).disableLoading());
    }

    /**
     * Messages of one ask, oldest first.
     */
    public void askDetails(int id, OnCallback<List<AskItem>> callback) {
        queue.add(get("/service-operate/client/ask/details?id=" + id, new TypeToken<List<AskItem>>() {}.getType(), callback));
    }

    /**
     * A new ask. img1 and img2 are Base64 data URIs, or null.
     */
    public void askCreate(String type, String content, String img1, String img2, OnCallback<Boolean> callback) {
        ApiParam param = new ApiParam();
        param.put("type", type);
        param.put("content", content);
        param.put("img1", img1);
        param.put("img2", img2);
        post("/service-operate/client/ask/create", param, callback);
    }

    /**
     * A further message of the player to ask id.
     */
    public void askAppend(int id, String content, String img1, String img2, OnCallback<Boolean> callback) {
        ApiParam param = new ApiParam();
        param.put("id", id);
        param.put("content", content);
        param.put("img1", img1);
        param.put("img2", img2);
        post("/service-operate/client/ask/append", param, callback);
    }

    public void askClose(int id, OnCallback<Boolean> callback) {
        ApiParam param = new ApiParam();
        param.put("id", id);
        post("/service-operate/client/ask/close", param, callback);
    }

    /**
     * GET whose data is JSON of the given type.
     */
    private <T> ApiRequest<T> get(String path, final Type type, final OnCallback<T> callback) {
        return new ApiRequest<>(host + path, new NetHandler<T>() {
            @Override
            public T onParser(String data) {
                return SDKPlatform.gson.fromJson(data, type);
            }

            @Override
            public void onResult(ApiResult<T> result) {
                callback.onCallback(result);
            }
        });
    }

    /**
     * POST of param as JSON. The data "true" gives true, anything else (also none) false, so the
     * result is never null.
     */
    private void post(String path, ApiParam param, final OnCallback<Boolean> callback) {
        queue.add(new ApiRequest<>(host + path, param.json(), new NetHandler<Boolean>() {
            @Override
            public Boolean onParser(String data) {
                return Boolean.parseBoolean(data);
            }

            @Override
            public void onResult(ApiResult<Boolean> result) {
                callback.onCallback(result);
            }
        }));
    }
}
