/*
 * Base type for the banner, interstitial and rewarded adaptors. It holds the hosting activity and
 * the ad unit id, and each subclass implements loading, showing, readiness and teardown on its own
 * ad object.
 */
package com.sdk.plugin.adaptor;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public abstract class AdAdaptor
{

    public Activity activity;
    public String adUnitId;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdAdaptor(Activity activity, String adUnitId, MaxAdListener listener) {
        this.activity = activity;
        setAdUnitId(adUnitId);
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void destroy();

    public abstract boolean isReady();
}
