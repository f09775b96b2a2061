/*
 * Adapts one MAX rewarded ad to the AdAdaptor contract; the ad is obtained through the library's
 * getInstance factory for the unit id and bound to the application context. Loading and readiness
 * go straight to that ad, and showAd shows it on the activity only when it is ready, otherwise it
 * logs an error.
 */
package com.sdk.plugin.adaptor;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sdk.platform.common.PlatformLog;

public class RewardedAdAdaptor extends AdAdaptor {
    private MaxRewardedAd rewardedAd;
    /**
     * Hides the public field inherited from AdAdaptor; both are set to the same activity in the
     * constructor.
     */
    private Activity activity;

    public MaxRewardedAd getRewardedAd() {
        return rewardedAd;
    }

    public RewardedAdAdaptor(Activity activity, String adUnitId, MaxAdListener adLoaderListener) {
        super(activity, adUnitId, adLoaderListener);
        this.activity = activity;
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity.getApplicationContext());
        // The listener must also implement MaxRewardedAdListener, or this cast throws
        // ClassCastException.
        rewardedAd.setListener((MaxRewardedAdListener) adLoaderListener);
    }

    @Override
    public void loadAd() {
        rewardedAd.loadAd();
    }

    @Override
    public void showAd() {
        if (isReady()){
            rewardedAd.showAd(activity);
        }else{
            PlatformLog.e("rewardedAd is not ready");
        }
    }

    @Override
    public void destroy() {
        if(rewardedAd != null)
            rewardedAd.destroy();
    }

    @Override
    public boolean isReady() {
        return rewardedAd.isReady();
    }
}
