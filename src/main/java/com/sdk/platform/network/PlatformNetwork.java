/*
 * Holds the SDK's shared Volley request queue, API host, DES helper, image loader and loading
 * dialog in a lazily created singleton. initNetwork must run before any accessor, since each
 * accessor throws IllegalStateException until its value is set. The queue's event listener shows
 * the loading dialog when an ApiRequest with a non-null loading message is queued, and hides it
 * when that request finishes.
 */
package com.sdk.platform.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sdk.platform.common.DES;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.ui.LoadingDialog;
import com.sdk.platform.network.cache.BitmapCache;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class PlatformNetwork {
    private static volatile PlatformNetwork instance;
    private PlatformConfig config;
    private RequestQueue queue;
    private String host;
    private DES des;
    private ImageLoader imageLoader;
    /**
     * Queue events can arrive on whichever thread adds or finishes a request, so dialog changes
     * are posted to this main-thread handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoadingDialog loadingDialog;
    private GameInfo gameInfo;

    public static PlatformNetwork me() {
        if (instance == null) {
            synchronized (PlatformNetwork.class) {
                if (instance == null) {
                    instance = new PlatformNetwork();
                }
            }
        }
        return instance;
    }

    private PlatformNetwork(){}

    /**
     * config and gameInfo are replaced on every call. The queue, host, dialog, header values, DES
     * and image loader are built only on the first call, while queue is still null, so later calls
     * do not update ApiHeaders.
     */
    public void initNetwork(Context context, PlatformConfig config, GameInfo gameInfo, String deviceId){
        this.config = config;
        this.gameInfo = gameInfo;
        if (queue == null){
            host = config.getSdkHost();
            queue = Volley.newRequestQueue(context);
            loadingDialog = new LoadingDialog(context);
            ApiHeaders.getInstance().initHeaders(config, gameInfo, deviceId);
            // Log network requests TAG
            VolleyLog.setTag("SDKNetwork");
            queue.addRequestEventListener((request, event) -> {
                if (request instanceof ApiRequest) { // ApiRequest
                    String loadingMessage = ((ApiRequest<?>) request).getLoading();
                    if (loadingMessage != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                switch (event) {
                                    case RequestQueue.RequestEvent.REQUEST_QUEUED:
                                        // An empty message keeps the dialog's current text; a
                                        // non-empty message replaces it before the dialog shows.
                                        if (!loadingMessage.isEmpty()) {
                                            loadingDialog.setMessage(loadingMessage);
                                        }
                                        loadingDialog.show();
                                        break;
                                    case RequestQueue.RequestEvent.REQUEST_FINISHED:
                                        // The text is cleared on finish, so a later request with
                                        // an empty loading message does not show old text.
                                        loadingDialog.setMessage("");
                                        loadingDialog.dismiss();
                                        break;
                                }
                            }
                        });
                    }
                }

            });
            try {
                // Initialises DES with the game key. A failure is logged and rethrown unchecked,
                // which stops initNetwork before the image loader is created.
                des = new DES(config.getGameKey());
            } catch (Exception e) {
                PlatformLog.e(e.getMessage());
                throw new RuntimeException(e);
            }
            imageLoader = new ImageLoader(queue, BitmapCache.me());
        }
    }

    public PlatformConfig config() {
        if (config == null) throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        return config;
    }
    public GameInfo gameInfo(){
        if (gameInfo == null) throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        return gameInfo;
    }
    public RequestQueue queue() {
        if (queue == null) throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        return queue;
    }

    public String host() {
        if (host == null) throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        return host;
    }

    public DES des() {
        if (des == null) throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        return des;
    }

    public ImageLoader imageLoader() {
        if (imageLoader == null) throw new IllegalStateException("Please call PlatformNetwork.initNetwork first");
        return imageLoader;
    }

}
