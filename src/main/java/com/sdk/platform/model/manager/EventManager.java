/*
 * Queues analytics events on the device, keeps them as one JSON array in shared preferences, and
 * uploads them in batches while the network is up; it also tracks first-launch time and counters
 * that fire milestone events. saveEvent appends under eventLock on the single-thread executor,
 * rewrites the whole store and backfills missing timestamps. retryBIEvent then marks unsent ids in
 * processingEvents and hands them to processBatch in groups of ten, where each success removes its
 * event by id and rewrites the store. init must run first: it restores the queue and schedules
 * checkLocalEvents, which sends stored A/B sample hits. playOnce, levelUp, adIpu and logAdRevenue
 * compare counters kept in gameConfig with threshold maps inside 24-hour and 7-day windows
 * measured from the first launch.
 */
package com.sdk.platform.model.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.DeviceIdKit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.model.bean.AdRevenue;
import com.sdk.platform.model.bean.CustomData;
import com.sdk.platform.model.bean.OfflineEvent;
import com.sdk.platform.model.bean.SampleHit;
import com.sdk.platform.model.bean.launch.DynamicPointConfig;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Process-wide singleton. The three ShareConfig stores hold different data: the offline event
 * queue, the game counters with first-launch times, and pending A/B sample hits.
 */
public class EventManager {
    private final ShareConfig shareConfig;
    private final ShareConfig gameConfig;
    private final ShareConfig abConfig;
    private static final String TAG = "EventManager";
      /**
       * KEY_EVENTS_NEW holds the entire queue as one JSON array, and every change rewrites all of
       * it rather than appending.
       */
      private static final String SP_NAME = "offline_events";
    private static final String KEY_EVENTS_NEW = "pending_events_new";
     private static final String SP_AB = "ab_events";
     private static final String AB_EVENTS = "ab_events";

    private static final String SP_GAME = "game_events";

    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_FIRST_SERVER_TIME = "first_sever_time";
    private static final String KEY_FIRST_LOCAL_TIME = "first_local_time";
    private static final String KEY_GAME_COUNT = "game_count";
    private static final String KEY_AD_COUNT = "ad_count";
    /**
     * Number of events processBatch waits on together; 23 queued events become batches of 10, 10
     * and 3.
     */
    private static final int BATCH_SIZE = 10;
    /**
     * Delay in seconds before the first checkLocalEvents run, and the delay between the end of one
     * run and the start of the next.
     */
    private static final int INIT_INTERVAL = 5;
    private static final int UPLOAD_INTERVAL = 5;
    private static final int MAX_EVENTS = 500;

    /**
     * Set by isFirstLaunch. checkLocalEvents uses it once to record the server time of the first
     * launch, then clears it.
     */
    private boolean  isFirst = false;
    /**
     * Threshold maps: the key is the count reached and the value is the event name to send. They
     * are static and mutable because updateDynamicPoint can clear and refill them at runtime.
     */
    private static final Map<Integer, String> FIRST_DAY_IPU = new HashMap<Integer, String>() {{
        put(5, "s_24h_ipu_5");
        put(8, "s_24h_ipu_8");
        put(10, "s_24h_ipu_10");
        put(12, "s_24h_ipu_12");
    }};

    private static final Map<Integer, String> FIRST_WEEK_IPU = new HashMap<Integer, String>() {{
        put(20, "s_168h_ipu_20");
        put(30, "s_168h_ipu_30");
        put(40, "s_168h_ipu_40");
        put(50, "s_168h_ipu_50");
    }};

    private static final Map<Integer, String> FIRST_DAY_EVENTS = new HashMap<Integer, String>() {{
        put(8, "game_end_8_24h");
        put(10, "game_end_10_24h");
        put(12, "game_end_12_24h");
        put(15, "game_end_15_24h");
        put(18, "game_end_18_24h");
        put(20, "game_end_20_24h");
    }};

    private static final Map<Integer, String> FIRST_WEEK_EVENTS = new HashMap<Integer, String>() {{
        put(20, "game_end_20_168h");
        put(30, "game_end_30_168h");
        put(40, "game_end_40_168h");
        put(50, "game_end_50_168h");
        put(60, "game_end_60_168h");
    }};

    private static final Map<Integer, String> FIRST_DAY_LEVEL = new HashMap<Integer, String>() {{
        put(10, "level_10_24h");
        put(12, "level_12_24h");
        put(15, "level_15_24h");
        put(20, "level_20_24h");
    }};

    private static final Map<Integer, String> FIRST_WEEK_LEVEL = new HashMap<Integer, String>() {{
        put(20, "level_20_168h");
        put(25, "level_25_168h");
        put(30, "level_30_168h");
        put(35, "level_35_168h");
        put(40, "level_40_168h");
        put(45, "level_45_168h");
        put(50, "level_50_168h");
    }};

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile EventManager instance;
    /**
     * Events in insertion order; the last element's timestamp is the anchor for backfilling
     * earlier zero timestamps. Reads and writes go through eventLock.
     */
    private List<OfflineEvent> eventList;
    Gson gson;
    /**
     * Lets only one retryBIEvent pass claim the queue at a time. Every early return clears it, and
     * processBatch clears it when a batch ends.
     */
    private final AtomicBoolean isRetrying = new AtomicBoolean(false);
    /**
     * Single thread, so save tasks and retry passes run in submission order and a retry queued
     * after a save sees that event.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Runs the individual uploads of one batch in parallel, with twice as many threads as there
     * are processors.
     */
    private final ExecutorService uploadExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    /**
     * Ids of events whose upload is in flight, so a later pass does not send them again; an id is
     * removed when its callback finishes or its call throws.
     */
    private final Set<String> processingEvents = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    Context context;
    private EventManager(Context context) {
        this.eventList = Collections.synchronizedList(new ArrayList<>());
        this.shareConfig = new ShareConfig(context, SP_NAME, 0);
        this.gameConfig = new ShareConfig(context, SP_GAME, 0);
        this.abConfig = new ShareConfig(context, SP_AB, 0);
        this.gson = SDKPlatform.gson;
        this.context=context;
    }

    public static EventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    // Keeps the application context so no Activity is held. The first caller's
                    // context wins; the argument is ignored on later calls.
                    instance = new EventManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void init(){
        // isFirstLaunch writes the flag to false on its first call, so the local first-launch time
        // is recorded once per install; it also sets isFirst for checkLocalEvents.
        if(isFirstLaunch()){
            gameConfig.commitLong(KEY_FIRST_LOCAL_TIME,System.currentTimeMillis());
        }
        PlatformLog.d("EventManager init");
        // Restores the events left by earlier sessions; the "[]" default gives an empty list on a
        // fresh install.
        String json = shareConfig.getString(KEY_EVENTS_NEW, "[]");
        Type type = new TypeToken<List<OfflineEvent>>() {}.getType();
        eventList = gson.fromJson(json, type);
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        // Backfills restored events that have a zero timestamp before any upload pass runs.
        checkEventsTimes();
        // Fixed delay, not fixed rate: each run starts 5 s after the previous one ends, so runs
        // never overlap.
        scheduler.scheduleWithFixedDelay(
                this::checkLocalEvents, INIT_INTERVAL, UPLOAD_INTERVAL, TimeUnit.SECONDS
        );
    }


    public void saveEvent(OfflineEvent event) {
        PlatformLog.d("saveEvent");
        executor.execute(()->{
            synchronized (eventLock) {
                eventList.add(event);
                // The list is persisted before any upload, so the event survives process death
                // even if sending never starts.
                shareConfig.commitString(KEY_EVENTS_NEW, gson.toJson(eventList));
                // Only a timed event can anchor the backfill; an untimed one waits until a later
                // timed event arrives.
                if(event.getTimestamp()!= 0L){
                    checkEventsTimes();
                }
            }
        });
        // Called on the caller's thread, but its task queues behind the save task on the same
        // single-thread executor, so the new event is already in the list.
        retryBIEvent();
    }


    /**
     * One pass skips when offline, when another pass holds isRetrying, or when the queue is empty.
     * It then requires a timed last event, picks events not in flight, marks them, and uploads
     * them batch by batch on the executor thread.
     */
    public void retryBIEvent() {
        PlatformLog.d("retryBIEvent size:" + eventList.size());
        executor.execute(()->{
            if (!NetPlatform.me().pingPlatform.isNetworkAvailable()) {
                return;
            }
            if (!isRetrying.compareAndSet(false, true)) {
                PlatformLog.d(TAG, "已有上传任务在进行中，跳过");
                return;
            }
            if (eventList.isEmpty()) {
                PlatformLog.d(TAG, "事件列表为空，跳过");
                isRetrying.set(false);
                return;
            }

            synchronized (eventLock) {
                // A zero timestamp at the tail means earlier events cannot be backfilled yet, so
                // the pass waits for a later timed save or the next init.
                if (eventList.get(eventList.size() - 1).getTimestamp() == 0L) {
                    PlatformLog.d(TAG, "队列最后一个元素时间为0，无法作为基准");
                    isRetrying.set(false);
                    return;
                }
            }

            List<OfflineEvent> toUpload = new ArrayList<>();
            // Selection and marking happen under one lock so an upload callback removing events
            // cannot interleave with them.
            synchronized (eventLock) {
                for (OfflineEvent event : eventList) {
                    if (!processingEvents.contains(event.getEventId())) {
                        toUpload.add(event);
                    }
                }
                for (OfflineEvent event : toUpload) {
                    processingEvents.add(event.getEventId());
                }
            }

            if (toUpload.isEmpty()) {
                isRetrying.set(false);
                return;
            }

            // subList views over toUpload. Each processBatch call blocks this executor thread
            // until its batch is answered or 30 s pass, so the next batch and any queued saves
            // wait behind it.
            for (int i = 0; i < toUpload.size(); i += BATCH_SIZE) {
                processBatch(toUpload.subList(i, Math.min(toUpload.size(), i + BATCH_SIZE)));
            }
        });
    }

    private void processBatch(List<OfflineEvent> batch) {
        if (batch == null || batch.isEmpty()) return;
        // One count per event. Each upload counts down exactly once, in the callback's finally or
        // in the catch, so await returns once every event has an answer.
        final CountDownLatch latch = new CountDownLatch(batch.size());
        for (final OfflineEvent event : batch) {
            PlatformLog.d(event.getEventName() + ":processBatch");
            PlatformLog.d("Processing event: " + event.getEventId());
            uploadExecutor.execute(() -> {
                try {
                    NetPlatform.me().biEvent(event, new OnCallback<String>() {
                        @Override
                        public void onCallback(ApiResult<String> result) {
                            try {
                                // A failed event stays in the list and the store; because its id
                                // is released below, a later pass sends it again.
                                if (result.ok()) {
                                    synchronized (eventLock) {
                                        PlatformLog.d("Before remove, eventList size: " + eventList.size());
                                        Iterator<OfflineEvent> iterator = eventList.iterator();
                                        while (iterator.hasNext()) {
                                            // Matches by event id and removes only the first
                                            // match.
                                            if (iterator.next().getEventId().equals(event.getEventId())) {
                                                iterator.remove();
                                                // The store is rewritten right after removal so a
                                                // sent event is not sent again after a restart.
                                                shareConfig.commitString(KEY_EVENTS_NEW, gson.toJson(eventList));
                                                PlatformLog.d(TAG, "事件删除成功: " + event.getEventId());
                                                break;
                                            }
                                        }
                                    }
                                }
                            } finally {
                                // Releasing the id in finally keeps the event eligible for retry
                                // even if the removal above throws.
                                processingEvents.remove(event.getEventId());
                                latch.countDown();
                            }
                        }
                    });
                } catch (Exception e) {
                    processingEvents.remove(event.getEventId());
                    PlatformLog.e(TAG, "打点上传异常:",e);
                    latch.countDown();
                }
            });
        }
        try {
            // Waits at most 30 s. Uploads still pending after a timeout can finish later; their
            // callbacks then remove the event and release the id.
            if (!latch.await(30, TimeUnit.SECONDS)) {
                PlatformLog.w(TAG, "批次上传超时");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            PlatformLog.e(TAG, "biEvent 批量上传中断:",e);
        } finally {
            isRetrying.set(false);
        }
    }
    /**
     * Walks from newest to oldest and gives each zero-timestamp event a time 1000 ms per step
     * before the nearest later timed event. For times [0,0,5000,0,9000], index 3 becomes 8000,
     * index 2 keeps 5000 and resets the step, index 1 becomes 4000 and index 0 becomes 3000.
     */
    private void checkEventsTimes() {
        long t = 0L;
        int n = 0;
        synchronized (eventLock) {
            if (eventList.isEmpty()) {
                return;
            }
            final int size = eventList.size();
            final OfflineEvent lastEvent = eventList.get(size - 1);
            PlatformLog.d("lastEvent:" + lastEvent.toJson());
            // With no timed tail there is nothing to count back from, so the list is left
            // unchanged.
            if(lastEvent.getTimestamp()== 0L){
                PlatformLog.d("Event lastEvent.getTimestamp()==0");
                return;
            }
            t = lastEvent.getTimestamp();
            for (int i = size - 2; i >= 0; i--) {
                OfflineEvent event = eventList.get(i);
                PlatformLog.d(event.getEventName() + ":checkEventsTime");
                if (event.getTimestamp() == 0L) {
                    n++;
                    event.setTimestamp(t - n * 1000L);
                } else {
                    t = event.getTimestamp();
                    n = 0;
                }
            }
            // Persisted so the filled-in timestamps survive a restart.
            shareConfig.commitString(KEY_EVENTS_NEW, gson.toJson(eventList));
        }
    }
    /**
     * Guards the abEvents deque and the AB_EVENTS store, which saveAbEvent and checkLocalEvents
     * both change.
     */
    private final Object abEventLock = new Object();
    /**
     * In-memory copy of the pending hits; it stays null until the first saveAbEvent loads it.
     */
    Deque<SampleHit> abEvents ;
    public void saveAbEvent(SampleHit hit) {
        // Appends under abEventLock and persists the whole deque, so hits survive a restart until
        // checkLocalEvents sends them. The first save of a session starts from the stored hits.
        executor.execute(()->{
            synchronized (abEventLock){
                if (abEvents==null){
                    abEvents = gson.fromJson(abConfig.getString(AB_EVENTS, "[]"), new TypeToken<ArrayDeque<SampleHit>>() {}.getType());
                }
                abEvents.add(hit);
                abConfig.commitString(AB_EVENTS, gson.toJson(abEvents));
            }
        });
    }
    /**
     * Guards eventList and every write of KEY_EVENTS_NEW. Instance field initializers run before
     * the constructor body, so it is set before any method uses it.
     */
    private final Object eventLock = new Object();

    private List<OfflineEvent> trimEventsAndReturnNew(List<OfflineEvent> batch) {
        PlatformLog.d("trimEvents");

        // Create a copy to avoid modifying the original list passed as argument
        List<OfflineEvent> sortedEventsCopy = new ArrayList<>(batch.size());
        for (OfflineEvent event : batch) {
            if (event != null) { // Defensive coding: skip null events
                sortedEventsCopy.add(event);
            }
        }

        // Sort events by timestamp, newest events will be at the beginning
        Collections.sort(sortedEventsCopy, (event1, event2) -> {
            return Long.compare(event2.getTimestamp(), event1.getTimestamp());
        });

        List<OfflineEvent> keptEvents = new ArrayList<>();

        // Keep the most recent events up to MAX_EVENTS
        for (int i = 0; i < Math.min(MAX_EVENTS, sortedEventsCopy.size()); i++) {
            OfflineEvent event = sortedEventsCopy.get(i);
            keptEvents.add(event);
        }
        return keptEvents;
    }
    /**
     * Runs every 5 s after init. On a first launch it records the server sync time once; when
     * offline it stops there, and otherwise it sends the stored A/B hits on a background thread.
     */
    public void checkLocalEvents(){
        if(isFirst){
            // Once stored, this server time takes precedence over the local first-launch time in
            // every time-window check.
            gameConfig.commitLong(KEY_FIRST_SERVER_TIME,TimeManager.me().getSyncTime());
            isFirst=false;
        }
        if(!NetPlatform.me().pingPlatform.isNetworkAvailable()){
            return;
        }
        ThreadKit.runOnBackgroundThread(()->{
            synchronized (abEventLock){
                String abJson = abConfig.getString(AB_EVENTS, "[]");
                Type type = new TypeToken<Deque<SampleHit>>() {}.getType();
                Deque<SampleHit> abEvents = gson.fromJson(abJson, type);
                // The store is emptied before sending, so each stored hit goes out once per pass;
                // failed hits come back through saveAbEvent.
                if (!abEvents.isEmpty()) {
                    abConfig.commitString(AB_EVENTS, "[]");
                    // saveAbEvent writes its whole deque to the store, so stale entries left here
                    // would reappear there and be sent again.
                    if (this.abEvents!=null&&!this.abEvents.isEmpty()){
                        this.abEvents.clear();
                    }
                    for (SampleHit sampleHit : abEvents) {
                        String json = gson.toJson(sampleHit);
                        NetPlatform.me().abSampleHit(json, new OnCallback<String>() {
                            @Override
                            public void onCallback(ApiResult<String> result) {
                                if (!result.ok()) {
                                    // A failed hit is re-queued on the executor and retried by a
                                    // later pass.
                                    saveAbEvent(sampleHit);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    private void removeProcessedEvents(List<OfflineEvent> processed) {
        synchronized (this) {
            String json = shareConfig.getString(KEY_EVENTS_NEW, "[]");
            Type type = new TypeToken<List<OfflineEvent>>(){}.getType();
            List<OfflineEvent> current = gson.fromJson(json, type);
            Set<String> processedIds = new HashSet<>();
            for (OfflineEvent event : processed) {
                processedIds.add(event.getEventId());
            }
            Iterator<OfflineEvent> iterator = current.iterator();
            while (iterator.hasNext()) {
                OfflineEvent event = iterator.next();
                if (processedIds.contains(event.getEventId())) {
                    iterator.remove();
                }
            }
            shareConfig.commitString(KEY_EVENTS_NEW, gson.toJson(current));
        }
    }

    /**
     * Play and ad counters live in gameConfig, so they keep counting across sessions.
     */
    private void saveGamePlayCount(int count) {
        PlatformLog.d("saveGamePlayCount");
        gameConfig.commitInt(KEY_GAME_COUNT, count);
    }

    private int getGamePlayCount() {
        PlatformLog.d("getGamePlayCount");
        return gameConfig.getInt(KEY_GAME_COUNT, 0);
    }

    private void saveAdIpuCount(int count) {
        PlatformLog.d("saveAdIpuCount");
        gameConfig.commitInt(KEY_AD_COUNT, count);
    }

    private int getAdIpuCount() {
        PlatformLog.d("getAdIpuCount");
        return gameConfig.getInt(KEY_AD_COUNT, 0);
    }

    /**
     * No level counter is stored here, so calling again with the same threshold level fires the
     * same events again.
     */
    public void levelUp(int count) {
        long firstTime = gameConfig.getLong(KEY_FIRST_SERVER_TIME, 0L);
        long now = TimeManager.me().getSyncTime();
        // A zero server time means none was recorded, so both ends of the window switch to the
        // local clock and the two clocks are never mixed.
        if(firstTime == 0L){
            firstTime = gameConfig.getLong(KEY_FIRST_LOCAL_TIME);
            now = System.currentTimeMillis();
        }
        boolean is24h = DeviceIdKit.isIn24Hours(firstTime,now);
        boolean is168h = DeviceIdKit.isIn7Days(firstTime, now);
        PlatformLog.i("levelUp is24h ="+is24h);
        PlatformLog.i("levelUp levelIndex ="+count);
        PlatformLog.i("FIRST_DAY_EVENTS.containsKey(count):"+FIRST_DAY_LEVEL.containsKey(count));
        PlatformLog.i("FIRST_WEEK_EVENTS.containsKey(count):"+FIRST_DAY_LEVEL.containsKey(count));
        // Both maps can fire on one call: level 20, with both window checks true, sends
        // level_20_24h and level_20_168h.
        if (is24h&& FIRST_DAY_LEVEL.containsKey(count)) {
            String event = FIRST_DAY_LEVEL.get(count);
            SDKPlatform.game().tripartiteEvent(event,"");
            SDKPlatform.game().biEvent(event,"");
        }
        if(is168h&& FIRST_WEEK_LEVEL.containsKey(count)){
            String event = FIRST_WEEK_LEVEL.get(count);
            SDKPlatform.game().tripartiteEvent(event,"");
            SDKPlatform.game().biEvent(event,"");
        }
    }

    /**
     * The count is the stored value plus one, so the 8th game inside the first day fires
     * game_end_8_24h. The counter is saved after the checks and increases whether or not a window
     * applies.
     */
    public void playOnce() {
        int count = getGamePlayCount()+1;

        long firstTime = gameConfig.getLong(KEY_FIRST_SERVER_TIME, 0L);
        long now = TimeManager.me().getSyncTime();
        if(firstTime == 0L){
            firstTime = gameConfig.getLong(KEY_FIRST_LOCAL_TIME);
            now = System.currentTimeMillis();
        }
        boolean is24h = DeviceIdKit.isIn24Hours(firstTime,now);
        boolean is168h = DeviceIdKit.isIn7Days(firstTime, now);

        PlatformLog.i("playOnce is24h ="+is24h);
        PlatformLog.i("playOnce count ="+count);
        PlatformLog.i("FIRST_DAY_EVENTS.containsKey(count):"+FIRST_DAY_EVENTS.containsKey(count));
        PlatformLog.i("FIRST_WEEK_EVENTS.containsKey(count):"+FIRST_WEEK_EVENTS.containsKey(count));
        if (is24h&& FIRST_DAY_EVENTS.containsKey(count)) {
            String event = FIRST_DAY_EVENTS.get(count);
            SDKPlatform.game().tripartiteEvent(event,"");
            SDKPlatform.game().biEvent(event,"");
        }
        if(is168h&& FIRST_WEEK_EVENTS.containsKey(count)){
            String event = FIRST_WEEK_EVENTS.get(count);
            SDKPlatform.game().tripartiteEvent(event,"");
            SDKPlatform.game().biEvent(event,"");
        }
        saveGamePlayCount(count);
    }


    /**
     * Same scheme as playOnce for ad counts: the 5th call inside the first day sends s_24h_ipu_5,
     * and the 20th inside the 7-day window sends s_168h_ipu_20.
     */
    public void adIpu() {
        long firstTime = gameConfig.getLong(KEY_FIRST_SERVER_TIME, 0L);
        long now = TimeManager.me().getSyncTime();
        if(firstTime == 0L){
            firstTime = gameConfig.getLong(KEY_FIRST_LOCAL_TIME);
            now = System.currentTimeMillis();
        }
        boolean is24h = DeviceIdKit.isIn24Hours(firstTime,now);
        boolean is168h = DeviceIdKit.isIn7Days(firstTime, now);
        PlatformLog.i("adIpu is24h ="+is24h);
        PlatformLog.i("adIpu is168h ="+is168h);
        int count = getAdIpuCount() + 1;
        PlatformLog.i("adIpu count ="+count);
        PlatformLog.i("FIRST_DAY_IPU.containsKey(count):"+FIRST_DAY_IPU.containsKey(count));
        PlatformLog.i("FIRST_WEEK_IPU.containsKey(count):"+FIRST_WEEK_IPU.containsKey(count));
        if (is24h&& FIRST_DAY_IPU.containsKey(count)) {
            String event = FIRST_DAY_IPU.get(count);
            SDKPlatform.game().tripartiteEvent(event,"");
            SDKPlatform.game().biEvent(event,"");
        }
        if(is168h&&FIRST_WEEK_IPU.containsKey(count)){
            String event = FIRST_WEEK_IPU.get(count);
            SDKPlatform.game().tripartiteEvent(event,"");
            SDKPlatform.game().biEvent(event,"");
        }
        saveAdIpuCount(count);
    }
    /**
     * Each non-null, non-empty array replaces its whole map with limit-to-pointName entries; a
     * null or empty one keeps the current map. The level maps are not touched. A JSONException
     * ends the update, leaving earlier maps replaced and the current one possibly partly filled.
     */
    public void updateDynamicPoint(DynamicPointConfig config) {
        try {
            if (config.getS_24h_ipu_X()!=null){
                if (config.getS_24h_ipu_X().length()>0){
                    JSONArray entries = config.getS_24h_ipu_X();
                    FIRST_DAY_IPU.clear();
                    for (int i = 0; i < entries.length(); i++) {
                        FIRST_DAY_IPU.put(
                                Integer.parseInt(entries.getJSONObject(i).getString("limit")),
                                entries.getJSONObject(i).getString("pointName")
                        );
                    }
                    PlatformLog.i(FIRST_DAY_IPU.toString());
                }
            }
            if (config.getS_168h_ipu_X()!=null){
                if (config.getS_168h_ipu_X().length()>0){
                    JSONArray entries = config.getS_168h_ipu_X();
                    FIRST_WEEK_IPU.clear();
                    for (int i = 0; i < entries.length(); i++) {
                        FIRST_WEEK_IPU.put(
                                Integer.parseInt(entries.getJSONObject(i).getString("limit")),
                                entries.getJSONObject(i).getString("pointName")
                        );
                    }
                    PlatformLog.i(FIRST_WEEK_IPU.toString());
                }
            }
            if (config.getGame_end_X_24h()!=null){
                if (config.getGame_end_X_24h().length()>0){
                    JSONArray entries = config.getGame_end_X_24h();
                    FIRST_DAY_EVENTS.clear();
                    for (int i = 0; i < entries.length(); i++) {
                        FIRST_DAY_EVENTS.put(
                                Integer.parseInt(entries.getJSONObject(i).getString("limit")),
                                entries.getJSONObject(i).getString("pointName")
                        );
                    }
                    PlatformLog.i(FIRST_DAY_EVENTS.toString());
                }
            }
            if (config.getGame_end_X_168h()!=null){
                if (config.getGame_end_X_168h().length()>0){
                    JSONArray entries = config.getGame_end_X_168h();
                    FIRST_WEEK_EVENTS.clear();
                    for (int i = 0; i < entries.length(); i++) {
                        FIRST_WEEK_EVENTS.put(
                                Integer.parseInt(entries.getJSONObject(i).getString("limit")),
                                entries.getJSONObject(i).getString("pointName")
                        );
                    }
                    PlatformLog.i(FIRST_WEEK_EVENTS.toString());
                }
            }
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }
    /**
     * Empty input is ignored, and revenue only counts inside the 7-day window. The same
     * time-source fallback as the counters applies.
     */
    public void logAdRevenue(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)){
            long firstTime = gameConfig.getLong(KEY_FIRST_SERVER_TIME, 0L);
            long now = TimeManager.me().getSyncTime();
            if(firstTime == 0L){
                firstTime = gameConfig.getLong(KEY_FIRST_LOCAL_TIME);
                now = System.currentTimeMillis();
            }
            if (!DeviceIdKit.isIn7Days(firstTime,now)){
                return;
            }
            try {
                // On a JsonSyntaxException the error is logged and no counter changes.
                AdRevenue entity = gson.fromJson(jsonString, AdRevenue.class);
                String adFormat = entity.getAdFormat();
                Double revenue = entity.getRevenue();
                eventLoopIpu(adFormat);
                eventLoopROAS(revenue);
                eventLTVRevenue(revenue,firstTime,now);
            } catch (JsonSyntaxException e) {
                PlatformLog.e("JSON解析失败: " + e.getMessage());
            }
        }
    }
    /**
     * Runs only with a country label and before the 48-hour limit. Every call adds to the 48 h
     * total. Inside 24 h it also adds to the 24 h total and checks per-country absolute
     * thresholds; after that it checks the ratio of the 48 h total to the 24 h total. The stored
     * flags make each event fire at most once per window.
     */
    private void eventLTVRevenue(Double revenue,long firstTime,long now) {
        String afCountryLabel = TagManner.me().getAfCountryLabel();
        boolean isTimeExceeded = DeviceIdKit.isTimeExceeded(firstTime, now,48);
         if (TextUtils.isEmpty(afCountryLabel)||isTimeExceeded){
            return;
        }
        float revenue24_c = gameConfig.getFloat("revenue24h", 0.0f);
        float revenue48_c = gameConfig.getFloat("revenue48h", 0.0f);
        boolean isIn24Hours = DeviceIdKit.isIn24Hours(firstTime, now);
        // Example after the first day: revenue24h 0.4, revenue48h 0.4 and a new 0.2 give
        // revenue48_x 0.6 and a ratio of 0.6/0.4 = 1.5, compared against thresholds.second.
        float revenue48_x = (float) (revenue48_c+revenue);
        gameConfig.commitFloat("revenue48h",revenue48_x);
        if (isIn24Hours) {
            float revenue24h_x = (float) (revenue24_c+revenue);
            gameConfig.commitFloat("revenue24h",revenue24h_x);
            boolean customValue_one = gameConfig.getBoolean("custom_value1_24",false);
            Pair<Double, Double> thresholds = CustomData.customValueOne.get(afCountryLabel);
            if (thresholds!=null){
                if (!customValue_one&&revenue24h_x>=thresholds.first){
                    triggerEvent("custom_value1");
                    gameConfig.commitBoolean("custom_value1_24",true);
                }
            }

            boolean customValue_two = gameConfig.getBoolean("custom_value2_24",false);
            Double threshold = CustomData.customValueTwo.get(afCountryLabel);
            if (threshold!=null){
                if (!customValue_two&&revenue24h_x>=threshold){
                    triggerEvent("custom_value2");
                    gameConfig.commitBoolean("custom_value2_24",true);
                }
            }
        }else {
            boolean customValue_one = gameConfig.getBoolean("custom_value1_48",false);
            Pair<Double, Double> thresholds = CustomData.customValueOne.get(afCountryLabel);
            if (thresholds!=null){
                // The positive check avoids dividing by zero; with no first-day revenue the ratio
                // event never fires.
                if (!customValue_one&&revenue24_c>0f){
                    float ratio = revenue48_x/revenue24_c;
                    if (ratio>=thresholds.second){
                        triggerEvent("custom_value1");
                        gameConfig.commitBoolean("custom_value1_48",true);
                    }
                }
            }
        }

    }
    /**
     * Four independent accumulators. When one reaches its threshold it fires its event and resets
     * to zero, dropping the overshoot. Example: 0.03 then 0.03 brings the 0.05 cache to 0.06,
     * which fires custom_value3 and resets it, while the 0.1 cache stores 0.06.
     */
    private void eventLoopROAS(Double revenue) {
        float cache005 = gameConfig.getFloat("previousROASCache005", 0.0f);
        float cache01 = gameConfig.getFloat("previousROASCache01", 0.0f);
        float cache03 = gameConfig.getFloat("previousROASCache03", 0.0f);
        float cache05 = gameConfig.getFloat("previousROASCache05", 0.0f);
        float cache005_x = (float) (cache005+revenue);
        float cache01_x = (float) (cache01+revenue);
        float cache03_x = (float) (cache03+revenue);
        float cache05_x = (float) (cache05+revenue);
        if (cache005_x>=0.05) {
            triggerEvent("custom_value3");
            gameConfig.commitFloat("previousROASCache005", 0.0f);
        }else {
            gameConfig.commitFloat("previousROASCache005", cache005_x);
            PlatformLog.i("previousROASCache005:"+ cache005_x);
        }
        if (cache01_x>=0.1) {
            triggerEvent("custom_value4");
            gameConfig.commitFloat("previousROASCache01", 0.0f);
        }else {
            gameConfig.commitFloat("previousROASCache01", cache01_x);
            PlatformLog.i("previousROASCache01:"+ cache01_x);
        }
        if (cache03_x>=0.3) {
            triggerEvent("custom_value5");
            gameConfig.commitFloat("previousROASCache03", 0.0f);
        }else {
            gameConfig.commitFloat("previousROASCache03", cache03_x);
            PlatformLog.i("previousROASCache03:"+ cache03_x);
        }
        if (cache05_x>=0.5) {
            triggerEvent("custom_value6");
            gameConfig.commitFloat("previousROASCache05", 0.0f);
        }else {
            gameConfig.commitFloat("previousROASCache05", cache05_x);
            PlatformLog.i("previousROASCache05:"+ cache05_x);
        }
    }

    /**
     * Counts ads whose format is neither Banner nor Leader; every 5th one fires loop_ipu5 and
     * resets the count to zero.
     */
    private void eventLoopIpu(String adFormat) {
        int loopIpu5 = gameConfig.getInt("loop_ipu5", 0);
        if (!adFormat.equals("Banner")&&!adFormat.equals("Leader")){
            loopIpu5 = loopIpu5 + 1;
            if (loopIpu5>=5){
                triggerEvent("loop_ipu5");
                gameConfig.commitInt("loop_ipu5",0);
            }else{
                gameConfig.commitInt("loop_ipu5",loopIpu5);
            }
        }
    }
    /**
     * Sends to the BI channel first, then the tripartite channel, both with null parameters.
     */
    private void triggerEvent(String eventName) {
        SDKPlatform.game().biEvent(eventName,  null);
        SDKPlatform.game().tripartiteEvent(eventName,  null);
    }

    /**
     * Returns true only on the first call per install, because it writes the flag to false at
     * once; it also sets isFirst. init relies on calling it exactly once.
     */
    public boolean isFirstLaunch() {
        isFirst = gameConfig.getBoolean(KEY_FIRST_OPEN,true);
        if (isFirst) {
            gameConfig.commitBoolean(KEY_FIRST_OPEN,false);
        }
        return isFirst;
    }
}
