/*
 * Loads ads from an ordered list of unit ids into two slots, primary and then secondary.
 * loadPrimaryAd walks the list starting from its last id and wraps around until one loads, then
 * starts the secondary request. A secondary request starts at the unit that last filled the
 * secondary slot, if that happened under ten minutes ago. When every id fails, a retry cycle
 * re-requests the last id on a Timer with growing delays until it succeeds. Subclasses supply the
 * actual request through loadConcreteAd and must store the loaded ad in currentAd before reporting
 * success.
 */
package com.sdk.plugin.loader;

import android.content.Context;

import com.sdk.platform.common.PlatformLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseAdLoader<T> {
    /**
     * Ten minutes in milliseconds: how long a secondary success keeps steering where the next
     * secondary request starts.
     */
    private static final long TIME_WINDOW = 10 * 60 * 1000;
    private static final long TIME_OUT_MAX = 15000;
    /**
     * Delays between retry requests; after the fifth, every further retry waits 32000 ms.
     */
    private static final long[] RETRY_DELAYS = {2000, 4000, 8000, 16000, 32000};

    protected final Context context;
    private final List<String> adUnits;
    private final AdTypeValidator<T> typeValidator;

    /**
     * Set only by a secondary success, never by a primary one.
     */
    private String lastSuccessfulUnit = null;
    private long lastSuccessTime = 0;
    /**
     * True from the moment all ids fail until a retry succeeds; while it is set, loadAd does
     * nothing.
     */
    private boolean isRetrying = false;
    private int retryAttempt = 0;
    private Timer retryTimer;

    protected T currentAd;
    public T primaryAd;
    public T secondaryAd;
    /**
     * Written by callers when they show an ad; nothing in this class reads it.
     */
    public boolean usePrimary = true;

    public BaseAdLoader(Context context, List<String> units, AdTypeValidator<T> typeValidator) {
        this.context = context;
        // Copied, so later changes to the caller's list do not affect the order used here.
        this.adUnits = new ArrayList<>(units);
        this.typeValidator = typeValidator;
    }

    // 类型安全方法（避免类型擦除问题）
    protected final T safeCast(Object ad) {
        if (typeValidator.isValidType(ad)) {
            //noinspection unchecked
            return (T) ad;
        }
        throw new IllegalStateException("Type verification failed");
    }

    // 主加载入口
    public void loadAd() {
        if (isRetrying) return;
        loadPrimaryAd();
    }

    // 主请求逻辑
    public void loadPrimaryAd() {
        PlatformLog.d("BaseAdLoader loadPrimaryAd");
        // Starting at the last index with attempt 0 means the last id is tried first, then the
        // list wraps from index 0; with three ids the order is 2, 0, 1.
        loadSequentially(adUnits.size() - 1, 0, true);
    }

    // 第二条广告请求逻辑
    public void loadSecondaryAd() {
        PlatformLog.d("BaseAdLoader loadSecondaryAd");

        int startIndex = calculateStartIndex();
        loadSequentially(startIndex, 0, false);
    }

    private int calculateStartIndex() {
        // lastSuccessTime starts at 0, so before any secondary success this is false and the
        // search starts at index 0. lastSuccessfulUnit is only ever set from ids taken out of
        // adUnits, so indexOf finds it.
        boolean hasSuccessWithin10Min = (System.currentTimeMillis() - lastSuccessTime) < TIME_WINDOW;
        return hasSuccessWithin10Min && lastSuccessfulUnit != null
                ? adUnits.indexOf(lastSuccessfulUnit) : 0;
    }

    private void loadSequentially(final int startIndex, final int attempt, final boolean isPrimary) {

        PlatformLog.i("BaseAdLoader loadSequentially startIndex:" + startIndex + " attempt:" + attempt + " isPrimary:" + isPrimary);
        // Once attempt reaches the list size, every id has been tried once for this request, so
        // control passes to the timed retry cycle.
        if (attempt >= adUnits.size()) {
            startRetryCycle(isPrimary);
            return;
        }

        // The modulo wraps past the end: with four ids and startIndex 2, attempts 0 to 3 try
        // indices 2, 3, 0, 1.
        final int currentIndex = (startIndex + attempt) % adUnits.size();
        final String adUnitId = adUnits.get(currentIndex);

        loadConcreteAd(adUnitId, isPrimary, new AdLoadCallback() {
            @Override
            public void onSuccess(double revenue) {
                // currentAd must already hold the ad loaded for this request. A primary success
                // chains straight into the secondary request, so each primary fill is followed by
                // a secondary one.
                if (isPrimary) {
                    primaryAd = currentAd;
                    PlatformLog.i("BaseAdLoader primaryAd load success:" + adUnitId);
                    loadSecondaryAd();
                } else {
                    secondaryAd = currentAd;
                    PlatformLog.i("BaseAdLoader secondaryAd load success:" + adUnitId);
                    handleSuccess(adUnitId);
                }
            }

            @Override
            public void onFailure() {
                // A failure moves on to the next id in the wrapped order, keeping the same start
                // index.
                loadSequentially(startIndex, attempt + 1, isPrimary);
            }

            @Override
            public void onReady() {
                PlatformLog.i("BaseAdLoader adUnitId onReady:" + adUnitId);
            }
        });
    }

    private void handleSuccess(String adUnitId) {
        lastSuccessfulUnit = adUnitId;
        lastSuccessTime = System.currentTimeMillis();
    }

    private void startRetryCycle(final boolean isPrimary) {
        isRetrying = true;
        retryAttempt = 0;
        scheduleRetry(isPrimary);
    }

    /**
     * Each retry replaces the previous Timer, so at most one retry is pending. The task runs on
     * the Timer's own background thread, so here loadConcreteAd is called off the caller's thread.
     */
    private void scheduleRetry(final boolean isPrimary) {
        cancelPendingRetry();
        retryTimer = new Timer();
        // retryAttempt is capped, so the index stays in range: attempts 0 to 4 wait 2000 to 32000
        // ms, and later attempts reuse 32000.
        final long delay = RETRY_DELAYS[Math.min(retryAttempt, RETRY_DELAYS.length - 1)];
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                PlatformLog.i("循环开始 loadSequentially delay: " + delay);
                // Retries always request the last id in the list, the same id a primary request
                // tries first.
                final String adUnit = adUnits.get(adUnits.size() - 1);
                loadConcreteAd(adUnit, isPrimary, new AdLoadCallback() {
                    @Override
                    public void onSuccess(double revenue) {
                        // The cycle is over: its timer (and thread) goes before a secondary load
                        // may start a cycle of its own.
                        cancelPendingRetry();
                        if (isPrimary) {
                            primaryAd = currentAd;
                            PlatformLog.i("BaseAdLoader primaryAd:" + adUnit);
                            loadSecondaryAd();
                        } else {
                            secondaryAd = currentAd;
                            PlatformLog.i("BaseAdLoader secondaryAd:" + adUnit);
                            handleSuccess(adUnits.get(adUnits.size() - 1));
                        }

                        // Cleared only after the slot is filled and the secondary request has been
                        // started, so loadAd stays blocked until then.
                        BaseAdLoader.this.isRetrying = false;
                    }

                    @Override
                    public void onFailure() {

                        // Clamped at the last index; together with the Math.min in scheduleRetry,
                        // this keeps the delay at 32000 ms for every later failure.
                        retryAttempt++;
                        if (retryAttempt >= RETRY_DELAYS.length) {
                            retryAttempt = RETRY_DELAYS.length - 1;
                        }
                        scheduleRetry(isPrimary);
                    }

                    @Override
                    public void onReady() {
                        PlatformLog.i("BaseAdLoader adUnitId onReady:" + adUnit);
                    }
                });
            }
        }, delay);
    }

    private void cancelPendingRetry() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * Only stops a pending retry; it does not clear the slots or cancel a request already passed
     * to loadConcreteAd.
     */
    public void destroy() {
        cancelPendingRetry();
    }

    /**
     * Must request the ad for adUnit, then either set currentAd and call cb.onSuccess, or call
     * cb.onFailure so the next id is tried.
     */
    protected abstract void loadConcreteAd(String adUnit, boolean isPrimary, AdLoadCallback cb);


    protected abstract T createAdInstance(String adUnit);

    protected interface AdLoadCallback {
        void onReady();

        void onSuccess(double revenue);

        void onFailure();
    }
}
