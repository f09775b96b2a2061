/*
 * Evaluates remotely configured feature toggles for an FPUser. The constructor resolves the
 * endpoint URLs and builds three objects: a Repository, a Synchronizer that fills it from
 * togglesUrl, and an EventRecorder for access events. start and startAsync each trigger a sync,
 * then poll every 100 ms until the repository reports itself initialized or the configured timeout
 * passes; on timeout they fall back to the repository JSON stored by saveRepository. The value
 * getters all go through the private toggleDetail. It returns the caller's default while the
 * repository is uninitialized, evaluates the Toggle, checks the value type, reports hits through
 * SDKPlatform.game().abSampleEvent and, in debug mode only, records an AccessEvent.
 */
package com.sdk.platform.ab;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.ab.evaluate.Repository;
import com.sdk.platform.ab.evaluate.Toggle;
import com.sdk.platform.ab.event.AccessEvent;
import com.sdk.platform.ab.event.EventRecorder;
import com.sdk.platform.ab.sync.Synchronizer;
import com.sdk.platform.base.callback.OnAbInitCallback;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;

import java.net.URISyntaxException;
import java.util.concurrent.CountDownLatch;

public class ABProbe {

    /**
     * Used only by the public toggleDetail overload, to turn its results into JSON.
     */
    Gson gson = new Gson();
    /**
     * Private "vs_ab_test" store. saveRepository writes the repository JSON under
     * VS_AB_REPOSITORY, and both start paths read it back when initialization times out.
     */
    ShareConfig shareConfig;
    private final FPConfig config;
    private final String VS_AB_TEST ="vs_ab_test";
    private final String VS_AB_REPOSITORY ="vs_ab_repository";

    private final String serverSdkKey;
    private final int refreshInterval;
    private final String remoteUrl;
    private final String togglesUrl;
    private final String eventsUrl;
    private final String realtimeUrl;
    /**
     * Handed unchanged to every Toggle.eval call.
     */
    private final int prerequisiteMaxDeep;
    private final Repository repository;

    private final Synchronizer toggleSyncer;
    private final EventRecorder eventRecorder;

    /**
     * Volatile because the start threads write it and callers read it from other threads.
     */
    private volatile boolean initialized = false;

    private volatile RuntimeException initException = null; // 用于在超时时设置
    /**
     * A CountDownLatch cannot be reset, so once it has been counted down any later await on this
     * instance returns at once.
     */
    private CountDownLatch initLatch = new CountDownLatch(1); // 用于阻塞等待Repository的初始化

    public ABProbe(Context context, FPConfig config) throws URISyntaxException {

        // These checks repeat those in FPConfig.Builder.build, but here an empty string also
        // counts as missing.
        if (config.getServerSdkKey() == null || config.getServerSdkKey().isEmpty()) {
            throw new IllegalArgumentException("non-empty serverSdkKey is required");
        }
        if (config.getRefreshInterval() <= 0) {
            throw new IllegalArgumentException("invalid refreshInterval");
        }

        String remoteUrl = config.getRemoteUrl();
        String togglesUrl = config.getTogglesUrl();
        String eventsUrl = config.getEventsUrl();
        String realtimeUrl = config.getRealtimeUrl();

        // Each endpoint needs either its own URL or a remoteUrl. For example, remoteUrl null with
        // togglesUrl "T" passes this check, but the next one throws if eventsUrl is null.
        if ((remoteUrl == null || remoteUrl.isEmpty()) && (togglesUrl == null || togglesUrl.isEmpty())) {
            throw new IllegalArgumentException("remoteUrl or togglesUrl is required");
        }
        if ((remoteUrl == null || remoteUrl.isEmpty()) && (eventsUrl == null || eventsUrl.isEmpty())) {
            throw new IllegalArgumentException("remoteUrl or eventsUrl is required");
        }
        if ((remoteUrl == null || remoteUrl.isEmpty()) && (realtimeUrl == null || realtimeUrl.isEmpty())) {
            throw new IllegalArgumentException("remoteUrl or realtimeUrl is required");
        }


        this.config = config;
        this.shareConfig = new ShareConfig(context,VS_AB_TEST, Context.MODE_PRIVATE);

        this.serverSdkKey = config.getServerSdkKey();
        this.refreshInterval = config.getRefreshInterval();

        // Only a null URL is replaced. For example, remoteUrl "R" with togglesUrl null gives
        // "R/api/server-sdk/toggles". A config from FPConfig.Builder.build already has every URL
        // filled, so these defaults apply only to null values.
        this.remoteUrl = remoteUrl != null ? remoteUrl : "";
        this.togglesUrl = togglesUrl != null ? togglesUrl : (this.remoteUrl + "/api/server-sdk/toggles");
        this.eventsUrl = eventsUrl != null ? eventsUrl : (this.remoteUrl + "/api/events");
        this.realtimeUrl = realtimeUrl != null ? realtimeUrl : (this.remoteUrl + "/realtime");
        this.prerequisiteMaxDeep = config.getPrerequisiteMaxDeep();



        // Shared by three users: the Synchronizer fills it, toggleDetail and getToggleState read
        // it, and close clears it.
        this.repository = new Repository();

        // Always built, but stop and flushNow are only called on it when FPConfig.isDebug is set.
        this.eventRecorder = new EventRecorder(serverSdkKey, this.eventsUrl, refreshInterval,config);
        this.toggleSyncer = new Synchronizer(serverSdkKey, this.togglesUrl, refreshInterval, repository,this.config);




    }

    // isInitialized 检查仓库是否已经初始化
    public boolean isInitialized() {
        // The start paths set initialized even after a timeout or an exception, so the
        // repository's own flag decides whether toggle data is actually loaded.
        return this.initialized && this.repository.isInitialized();
    }

    /**
     * Returns at once. A new thread does the sync and the wait, and the outcome arrives through
     * callback.
     */
    public void startAsync(OnAbInitCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long endTime;
                // The start time is taken before syncNow, so sync time counts against the timeout:
                // with a 5000 ms timeout and a 1200 ms sync, about 3800 ms of polling remain.
                long startTime = System.currentTimeMillis();

                try {
                    syncNow();

                    if (config.getTimeout() > 0) {
                        endTime = startTime + config.getTimeout();

                        PlatformLog.i("ABProbe client initialization endTime: " + endTime);

                        // Checks every 100 ms, so a 5000 ms timeout gives at most about 50 checks.
                        while (System.currentTimeMillis() < endTime) {
                            if (repository.isInitialized()) {
                                PlatformLog.i("ABProbe client started, initialization cost " + (System.currentTimeMillis() - startTime) + " ms");
                                initialized = true; // 更新初始化状态
                                // 回调成功，通知完成
                                callback.onSuccess();
                                break;
                            }
                            try {
                                Thread.sleep(100); // 每隔100ms检查一次是否初始化完成
                            } catch (InterruptedException e) {
                                // An interrupt ends polling early; the check below then decides
                                // between success and the timeout path.
                                break;
                            }
                        }

                        // Skipped after a successful break, since the repository then reports
                        // itself initialized.
                        if (!repository.isInitialized()) {
                            initException = new RuntimeException(new TimeoutException("init repository timeout, over " + config.getTimeout() + "ms"));
                            PlatformLog.e("ABProbe client initialization timed out after " + config.getTimeout() + "ms");
                            // Fallback to the JSON stored by saveRepository. onSuccess is called
                            // once processResponse returns, without checking the repository flag
                            // again.
                            String repositoryStr = shareConfig.getString(VS_AB_REPOSITORY,"");
                            if (!TextUtils.isEmpty(repositoryStr)){
                                toggleSyncer.processResponse(repositoryStr);
                                callback.onSuccess();
                            }else {
                                callback.onFailure(initException.getMessage());
                            }

                            initialized = true; // 更新初始化状态
                            // 超时，释放等待线程
                            initLatch.countDown();

                        }
                    } else {
                        // A non-positive timeout skips waiting and reports success right after
                        // syncNow.
                        initialized = true; // 更新初始化状态
                        initLatch.countDown();
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    // Catches any Exception from syncNow, from the cache fallback or from the
                    // callbacks themselves, marks the probe initialized and reports the message
                    // through onFailure.
                    initialized = true; // 更新初始化状态
                    // 异常处理
                    initLatch.countDown();
                    callback.onFailure(e.getMessage());
                }
            }
        }).start();
    }



    /**
     * Blocks the caller. A watcher thread polls the repository while this thread waits on
     * initLatch.
     */
    public void start() {
        long endTime;
        long startTime = System.currentTimeMillis();
        syncNow();
        // With a non-positive timeout, start returns right after syncNow without setting
        // initialized, so isInitialized stays false.
        if (config.getTimeout() > 0) {
            endTime = startTime + config.getTimeout();

            // Made a daemon so it does not keep the JVM alive on its own.
            Thread timeoutThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (System.currentTimeMillis() < endTime) {
                        if (repository.isInitialized()) {
                            PlatformLog.i("ABProbe client started, initialization cost " + (System.currentTimeMillis() - startTime) + " ms");
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }

                    // Same cache fallback as startAsync, with no callback. initException is still
                    // set, so start throws even when cached data was processed.
                    if (!repository.isInitialized()) {
                        initException = new RuntimeException(new TimeoutException("init repository timeout, over " + config.getTimeout() + "ms"));
                        PlatformLog.e("ABProbe client initialization timed out after " + config.getTimeout() + "ms");
                        String repositoryStr = shareConfig.getString(VS_AB_REPOSITORY,"");
                        if (!TextUtils.isEmpty(repositoryStr)){
                            toggleSyncer.processResponse(repositoryStr);
                        }


                    }
                    // Runs on both the success and the timeout path, so the await below is always
                    // released once the watcher finishes.
                    initialized = true; // 更新初始化状态
                    initLatch.countDown();
                }

            });
            timeoutThread.setDaemon(true);
            timeoutThread.start();

            // 阻塞主线程，等待初始化完成或超时
            try {
                // Waits for the watcher, which counts down once the timeout has passed, so
                // initException is set by then.
                initLatch.await();
                // The watcher sets initException before it counts down, so a timeout is visible
                // here. Wrapping the checked TimeoutException in a RuntimeException lets start
                // throw it without a throws clause.
                if (initException != null) {
                    throw initException; // 抛出初始化超时异常
                }
            } catch (InterruptedException e) {
                // If the wait is interrupted, start logs it and returns normally without throwing.
                PlatformLog.e("ABTEST", "ABProbe initialization was interrupted", e);
            }



        }

    }

    // syncNow synchronize the data from the remote server right now.
    public void syncNow() {
        this.toggleSyncer.syncNow();
    }

    // close stops the synchronization, and clean up the cached data.
    public void close() {
       // Matches flush: the recorder is stopped only in debug mode, the same mode in which
       // toggleDetail feeds it events.
       if (FPConfig.isDebug){
           this.eventRecorder.stop();
       }
        this.toggleSyncer.stop();
        this.repository.clear();
    }

    // flush attempt to synchronize the access event to the remote server right now.
    public void flush() {
        if (FPConfig.isDebug){
            this.eventRecorder.flushNow();
        }
    }

    // hit 如果toggle在当前状态下可用，即toggle执行中已经命中某个配置项，则返回true
    public boolean hit(String key, FPUser user) {
        // Passes a null default with checkTypeMatch false, so any value type counts. The result is
        // only whether evaluation matched, but a hit is still sampled and, in debug mode,
        // recorded.
        return toggleDetail(key, user, null, "json",false).isHit();
    }

    // booleanValue 返回toggle的布尔值
    public boolean booleanValue(String key, FPUser user, boolean defaultValue) {
        FPToggleDetail<Boolean> result = toggleDetail(key, user, defaultValue, "boolean",true);
        // The default is returned both on a miss and on a hit whose value is null.
        return result.isHit() && result.getValue() != null ? result.getValue() : defaultValue;
    }

    // numberValue 返回toggle的数值
    public double numberValue(String key, FPUser user, double defaultValue) {
        FPToggleDetail<Double> result = toggleDetail(key, user, defaultValue, "number",true);
        return result.isHit() && result.getValue() != null ? result.getValue() : defaultValue;
    }

    // stringValue 返回toggle的字符串值
    public String stringValue(String key, FPUser user, String defaultValue) {
        FPToggleDetail<String> result = toggleDetail(key, user, defaultValue, "string",true);
        return result.isHit() && result.getValue() != null ? result.getValue() : defaultValue;
    }

    // jsonValue 返回toggle的JSON值
    public Object jsonValue(String key, FPUser user, Object defaultValue) {
        // Under "json" any value other than a Boolean, Number or String passes the type check,
        // including null; a null value then falls back to the default.
        FPToggleDetail<Object> result = toggleDetail(key, user, defaultValue, "json",true);
        return result.isHit() && result.getValue() != null ? result.getValue() : defaultValue;
    }


    //查询开关状态
    public boolean getToggleState(String key, FPUser user){
        // Reads only the Toggle's enabled flag. The user is null-checked but never evaluated, and
        // nothing is sampled or recorded.
        PlatformLog.i("ABProbe getToggleStat");
        if( key==null || key.isEmpty()){
            PlatformLog.i("ABProbe getToggleState key == null || key.isEmpty()");
            return false;
        }

        if (user == null) {
            PlatformLog.i("ABProbe getToggleState user == null");
            return false;
        }

        if (!this.repository.isInitialized()) {
            PlatformLog.i("ABProbe getToggleState repository not initialized");
            return false;
        }

        Toggle toggle = repository.getToggle(key);
        if (toggle == null) {
            PlatformLog.i("ABProbe getToggleState toggle == null");
            return false;
        }

        return toggle.isEnabled();
    }

    // toggleDetail 获取toggle的详细信息
    private <T> FPToggleDetail<T> toggleDetail(String key, FPUser user, T defaultValue, String valueType, boolean checkTypeMatch) {
        // 检查 key 是否为空或空字符串
        PlatformLog.i("ABProbe toggleDetail start");
        // Each early exit returns the default with null indices, so hit is false and nothing is
        // sampled or recorded. A null key gives the reason "toggle 'null' not exist.".
        if( key==null || key.isEmpty()){
            PlatformLog.i("ABProbe toggleDetail key == null || key.isEmpty()");
            return new FPToggleDetail<>(defaultValue, null, null, null, "toggle '" + key + "' not exist.");
        }

        if (user == null) {
            PlatformLog.i("ABProbe toggleDetail user == null");
            return new FPToggleDetail<>(defaultValue, null, null, null, "user is null");
        }

        if (!this.repository.isInitialized()) {
            PlatformLog.i("ABProbe toggleDetail repository not initialized");
            return new FPToggleDetail<>(defaultValue, null, null, null, "not initialized");
        }

        // 根据 key 获取 toggle
        Toggle toggle = repository.getToggle(key);
        if (toggle == null) {
            PlatformLog.i("ABProbe toggleDetail toggle == null");
            return new FPToggleDetail<>(defaultValue, null, null, null, "toggle '" + key + "' not exist.");
        }

        // 评估 toggle
        FPToggleDetail<T> result = toggle.eval(user, this.repository.getToggles(), this.repository.getSegments(),
                this.prerequisiteMaxDeep, defaultValue);

        // For example, stringValue on a toggle whose value is a Boolean gets the default with
        // reason "value type not match", and the mismatch also skips sampling and event recording.
        if (checkTypeMatch && !isTypeMatch(result.getValue(), valueType)) {
            PlatformLog.i("ABProbe toggleDetail !isTypeMatch(result.getValue(), valueType)");
            return new FPToggleDetail<>(defaultValue, null, null, null, "value type not match");
        }

        // Hits are sampled in every build, but the debug access event below is recorded whether or
        // not the toggle hit.
        if (result.isHit()){
            SDKPlatform.game().abSampleEvent(key,result.getRuleIndex(),result.getVariationIndex(),String.valueOf(result.getValue()),0,"",result.getVersion());
        }

        // 如果事件记录是开启的，记录访问事件（仅在调试模式下）
        if (FPConfig.isDebug) {
            // A missing variation becomes -1 and a missing version 0; ruleIndex is passed on as is
            // and may be null.
            int variationIndex = result.getVariationIndex() != null ? result.getVariationIndex() : -1;
            Integer ruleIndex = result.getRuleIndex();
            int version = result.getVersion() != null ? result.getVersion() : 0;

            AccessEvent event = new AccessEvent(
                    key,
                    result.getValue(),
                    variationIndex,
                    ruleIndex,
                    version,
                    user.getKey()
            );
            PlatformLog.i("ABProbe toggleDetail recordAccessEvent");
            this.eventRecorder.recordAccessEvent(event);
            PlatformLog.i("ABProbe toggleDetail end");

        }

        // 返回评估的 FPToggleDetail<T> 结果
        return result;
    }

    /**
     * JSON variant with no type check and a null default. Every early exit, including a null user
     * or an uninitialized repository, reports "toggle '<key>' not exist.".
     */
    public String toggleDetail(String key, FPUser user) {
        // 检查 key 是否为空或空字符串
        PlatformLog.i("ABProbe toggleDetail start");
        if( key==null || key.isEmpty()){
            PlatformLog.i("ABProbe toggleDetail key == null || key.isEmpty()");
            return gson.toJson(new FPToggleDetail<>(null, null, null, null, "toggle '" + key + "' not exist."));
        }
        PlatformLog.i("ABProbe toggleDetail 1");
        if (user == null) {
            PlatformLog.i("ABProbe toggleDetail user == null");
            return gson.toJson(new FPToggleDetail<>(null, null, null, null, "toggle '" + key + "' not exist."));

        }
        PlatformLog.i("ABProbe toggleDetail 2");
        if (!this.repository.isInitialized()) {
            PlatformLog.i("ABProbe toggleDetail repository not initialized");
            return gson.toJson(new FPToggleDetail<>(null, null, null, null, "toggle '" + key + "' not exist."));

        }
        PlatformLog.i("ABProbe toggleDetail 3");
        // 根据 key 获取 toggle
        Toggle toggle = repository.getToggle(key);
        PlatformLog.i("ABProbe toggleDetail 4");

        if (toggle == null) {
            PlatformLog.i("ABProbe toggleDetail toggle == null");
            return gson.toJson(new FPToggleDetail<>(null, null, null, null, "toggle '" + key + "' not exist."));

        }
        PlatformLog.i("ABProbe toggleDetail 5");
        // 评估 toggle
        FPToggleDetail result = toggle.eval(user, this.repository.getToggles(), this.repository.getSegments(),
                this.prerequisiteMaxDeep, null);
        PlatformLog.i("ABProbe toggleDetail 6");
        PlatformLog.i("ABProbe toggleDetail result:" + result.toString());

        if (result.isHit()){
            PlatformLog.i("ABProbe toggleDetail result.isHit()");
            // Missing indices become -1 before sampling, unlike the generic overload, which passes
            // ruleIndex as is.
            int ruleIndex = result.getRuleIndex() != null ? result.getRuleIndex() : -1;
            int variationIndex = result.getVariationIndex() != null ? result.getVariationIndex() : -1;

            SDKPlatform.game().abSampleEvent(key,ruleIndex,variationIndex,String.valueOf(result.getValue()),0,"",result.getVersion());
        }
        PlatformLog.i("ABProbe toggleDetail 7");

        // 如果事件记录是开启的，记录访问事件（仅在调试模式下）
        if (FPConfig.isDebug) {
            int variationIndex = result.getVariationIndex() != null ? result.getVariationIndex() : -1;
            int ruleIndex = result.getRuleIndex() != null ? result.getRuleIndex() : -1;
            int version = result.getVersion() != null ? result.getVersion() : 0;

            AccessEvent event = new AccessEvent(
                    key,
                    result.getValue(),
                    variationIndex,
                    ruleIndex,
                    version,
                    user.getKey()
            );
            PlatformLog.i("ABProbe toggleDetail recordAccessEvent");
            this.eventRecorder.recordAccessEvent(event);

        }

        PlatformLog.i("ABProbe toggleDetail 8");

        // 返回评估结果的 JSON
        PlatformLog.i("ABProbe toggleDetail end");
        // Gson writes the fields value, ruleIndex, variationIndex, version, reason and hit.
        return gson.toJson(result);
    }


    // isTypeMatch 检查值是否与给定的类型匹配
    private boolean isTypeMatch(Object value, String valueType) {
        // Any unrecognised valueType accepts every value.
        switch (valueType) {
            case "boolean":
                return value instanceof Boolean;
            case "number":
                return value instanceof Number;
            case "string":
                return value instanceof String;
            case "json":
                return !(value instanceof Boolean || value instanceof Number || value instanceof String);
            default:
                return true;
        }
    }

    /**
     * The stored string is what both start paths pass to toggleSyncer.processResponse when
     * initialization times out.
     */
    public void saveRepository(String repositoryStr){
        shareConfig.commitString(VS_AB_REPOSITORY,repositoryStr);
    }

    // TimeoutException 定义超时异常
    public static class TimeoutException extends Exception {
        public TimeoutException(String message) {
            super(message);
        }
    }
}
