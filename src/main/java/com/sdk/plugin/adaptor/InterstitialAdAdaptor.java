/*
 * Adapts a single MAX interstitial to the AdAdaptor contract. The ad is built with the application
 * context and the given listener, and the stored activity is supplied only at show time. showAd
 * shows the ad only when the library reports it ready and otherwise logs an error.
 */
package com.sdk.plugin.adaptor;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sdk.platform.common.PlatformLog;

public class InterstitialAdAdaptor extends AdAdaptor {

    public MaxInterstitialAd interstitialAd;

    public MaxInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public InterstitialAdAdaptor(Activity activity, String adUnitId, MaxAdListener listener) {
        super(activity, adUnitId, listener);
        interstitialAd = new MaxInterstitialAd(adUnitId,activity.getApplicationContext());
        interstitialAd.setListener(listener);
    }

    @Override
    public void loadAd() {
        interstitialAd.loadAd();
    }

    @Override
    public void showAd() {
        // When the ad has not finished loading, the show is dropped, not queued.
        if (isReady())
            interstitialAd.showAd(activity);
        else
            PlatformLog.e("InterstitialAd is not ready");
    }

    @Override
    public void destroy() {
        if (interstitialAd != null)
            interstitialAd.destroy();
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isReady();
    }
}
