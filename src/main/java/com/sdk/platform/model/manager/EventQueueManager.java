/*
 * Buffers offline analytics events in a FIFO queue that is mirrored to shared preferences as a
 * JSON list, so queued events survive a restart. trackEvent appends and persists. When the event
 * has a nonzero timestamp, it also starts an upload: under the lock the queue is copied, cleared
 * and persisted, and a background thread then sends the copy one event at a time. Failed sends go
 * back into the queue. The queue is changed only under the lock object. The single instance is
 * created lazily from the first Context passed in.
 */
package com.sdk.platform.model.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.model.bean.OfflineEvent;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class EventQueueManager {
    private static final String SP_NAME = "queue_events";
    private static final String KEY_EVENT_QUEUE = "key_event_queue";

    private final Queue<OfflineEvent> eventQueue = new LinkedList<>();
    private final Object lock = new Object();
    /**
     * volatile lets the double-checked locking below publish a fully constructed instance to other
     * threads.
     */
    private static volatile EventQueueManager instance;

    ShareConfig shareConfig;
    Gson gson;
    Context context;

    // 单例实例化时加载持久化数据
    private EventQueueManager(Context context) {
        this.shareConfig = new ShareConfig(context, SP_NAME, 0);
        this.context = context;
        this.gson = new Gson();
        loadEventQueueFromStorage();
    }

    /**
     * Only the first caller's context is kept. Later calls ignore their argument.
     */
    public static EventQueueManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EventQueueManager.class) {
                if (instance == null) {
                    instance = new EventQueueManager(context);
                }
            }
        }
        return instance;
    }

    // 从持久化存储加载队列数据
    private void loadEventQueueFromStorage() {
        eventQueue.clear(); // 清空现有队列，避免重复加载
        // A missing key falls back to "[]", giving an empty queue on first run. Null entries are
        // skipped.
        String json = shareConfig.getString(KEY_EVENT_QUEUE, "[]");
        Type type = new TypeToken<List<OfflineEvent>>() {}.getType();
        List<OfflineEvent> events = gson.fromJson(json, type);

        if (events != null) {
            for (OfflineEvent event : events) {
                if (event != null) {
                    eventQueue.add(event);
                }
            }
        }
    }

    // 持久化当前队列数据到磁盘
    private void persistEventQueue() {
        // The whole queue is rewritten on every change. Every caller in this class holds the lock.
        List<OfflineEvent> events = new ArrayList<>(eventQueue);
        String json = gson.toJson(events);
        shareConfig.commitString(KEY_EVENT_QUEUE, json);
    }

    public void trackEvent(OfflineEvent event) {
        synchronized (lock) {
            PlatformLog.d("EventQueueManager trackEvent:" + event.getEventName());
            eventQueue.add(event);
            persistEventQueue();
            // Entering the lock again inside checkTimeTrigger is allowed because Java monitors are
            // reentrant.
            checkTimeTrigger(event);
        }
    }

    private void checkTimeTrigger(OfflineEvent event) {
        synchronized (lock) {
            if (!eventQueue.isEmpty() && event.getTimestamp()!=0) {
                PlatformLog.i("uploadEvents last is:" + event.getEventName());
                // A timestamped event flushes the queue on a background thread.
                uploadEvents(event.getTimestamp());
            }
        }
    }

    private void uploadEvents(long lastTimeStamp) {
        // When the network is down nothing is sent. The events stay queued until the next
        // timestamped event.
        if (!NetPlatform.me().pingPlatform.isNetworkAvailable()) {
            return;
        }
        ThreadKit.runOnBackgroundThread(() -> {
            final Deque<OfflineEvent> batchToUpload;
            synchronized (lock) {
                if (eventQueue.isEmpty()) {
                    return;
                }
                // The copy, clear and persist happen together under the lock. Events tracked
                // during the upload land in the fresh queue, not in this batch.
                batchToUpload = new LinkedList<>(eventQueue);
                eventQueue.clear();
                persistEventQueue();
            }

            int time = 1;
            while (!batchToUpload.isEmpty()) {
                final OfflineEvent event = batchToUpload.removeLast();
                PlatformLog.i("uploadBatch:" + event.getEventName());
                if (event.getTimestamp() == 0){
                    // Events are taken newest first. With a queue of A(0), B(0), C(100000), C
                    // keeps 100000, B gets 99000 and A gets 98000, one second apart before the
                    // trigger.
                    event.setTimestamp(lastTimeStamp - time * 1000L);
                    PlatformLog.i("uploadBatch setTimestamp:" + event.getEventName());
                    time++;
                }
                NetPlatform.me().biEvent(event, new OnCallback<String>() {
                    @Override
                    public void onCallback(ApiResult<String> apiResult) {
                        if (!apiResult.ok()) {
                            synchronized (lock) {
                                // A failed event is added back with the timestamp it was given, so
                                // it is not re-stamped. It waits for the next trigger.
                                eventQueue.add(event);
                                persistEventQueue();
                            }
                        }
                    }
                });
            }
        });
    }
}
