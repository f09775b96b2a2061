// Stand-in for the AppLovin SDK (not available here): an interstitial or rewarded ad unit. A load
// succeeds unless the unit id is empty; a show displays, pays, rewards (rewarded) and closes at once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Nothing is fetched: the load succeeds in one main-thread task unless the unit id is empty.
     */
    public void loadAd() {
        final long start = System.currentTimeMillis();
        MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5001, "Invalid ad unit id"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format, System.currentTimeMillis() - start);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * Nothing is drawn: display, revenue and close come in one task, unlike AppLovin, where the ad
     * stays up until the user closes it.
     */
    public void showAd(Activity activity) {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        MAIN.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, format, 0), new MaxError(-23, "Ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** Called between display and close. */
    void onShown(MaxAd ad) {
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }
}
