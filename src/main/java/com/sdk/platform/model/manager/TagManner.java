/*
 * Keeps user tags in a singleton, loading cached values from the "TAG" store and polling the
 * server every 30 seconds until a country label is known. initTagConfig must run before start,
 * because each successful response is written to tagConfig. start builds the runnable and
 * schedules it at once and then with a fixed 30 s delay. Each tick requests tags only while
 * on30Enable is set by onResume and cleared by onStop. Once the install is organic or the label is
 * non-empty, the tick shuts the executor down.
 */
package com.sdk.platform.model.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.model.bean.Tags;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Polls user tags until a country label is known or the install is organic. Results
 * are cached in the "TAG" config.
 */
public class TagManner {

    private static TagManner tagManner;

    /**
     * Creates the instance on the first call, taking the class lock only while none exists.
     */
    public static TagManner me() {
        if (tagManner == null) {
            synchronized (TagManner.class) {
                if (tagManner == null) {
                    tagManner = new TagManner();
                }
            }
        }
        return tagManner;
    }
    ShareConfig tagConfig;
    private String afCountryLabel;
    private String clientTags;
    private boolean on30Enable = true;
    private Runnable runnable;
    private ScheduledExecutorService scheduledExecutorService;

    public void initTagConfig(Context context) {
        tagConfig = new ShareConfig(context, "TAG", 0);
        // The defaults "" and "{}" leave the label empty, so polling runs, and keep clientTags a
        // valid empty JSON object.
        afCountryLabel = tagConfig.getString("afCountryLabel", "");
        clientTags = tagConfig.getString("clientTags", "{}");
    }

    public ShareConfig getTagConfig() {
        return tagConfig;
    }

    public String getClientTags() {
        return clientTags;
    }

    public String getAfCountryLabel() {
        return afCountryLabel;
    }


    /**
     * Only creates a one-thread scheduler and the tick; scheduling happens in start.
     */
    public void thirtySecondLoop() {
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        runnable = new Runnable() {
            public void run() {
                // The stop condition is checked again on every tick.
                if (!SDKPlatform.config().organic() && TextUtils.isEmpty(afCountryLabel)) {
                    // While stopped, a tick does nothing but the executor keeps running, so
                    // polling resumes after onResume.
                    if (on30Enable) {
                        NetPlatform.me().getUserTags(new OnCallback<String>() {
                            @Override
                            public void onCallback(ApiResult<String> result) {
                                if (result.ok()) {
                                    Tags tags = SDKPlatform.gson.fromJson(result.getData(), Tags.class);
                                    // A non-empty label here ends polling at the next tick.
                                    afCountryLabel = tags.getAfCountryLabel();

                                    String mediaLabel = tags.getMediaLabel();
                                    String campaignLabel = tags.getCampaignLabel();
                                    tagConfig.commitString("afCountryLabel", afCountryLabel);
                                    tagConfig.commitString("mediaLabel", mediaLabel);
                                    tagConfig.commitString("campaignLabel", campaignLabel);

                                    // The raw JSON is cached, kept in memory and reported as the
                                    // "client_tags" event.
                                    tagConfig.commitString("clientTags", result.getData());
                                    clientTags = result.getData();
                                    SDKPlatform.game().biEvent("client_tags", result.getData());
                                } else {
                                    PlatformLog.w(result.toString());
                                }
                            }
                        });
                    }
                } else {
                    onDestroy();
                }
            }
        };
    }

    public void start() {
        thirtySecondLoop();
        // The delay counts from the end of one run; since the request is asynchronous, ticks fall
        // about 30 s apart whatever the response time.
        scheduledExecutorService.scheduleWithFixedDelay(runnable, 0, 30000, TimeUnit.MILLISECONDS);
    }

    public void onResume() {
        on30Enable = true;
    }

    public void onStop() {
        on30Enable = false;
    }

    public void onDestroy() {
        // Lets a running tick finish and stops all later ticks.
        scheduledExecutorService.shutdown();
    }

}
