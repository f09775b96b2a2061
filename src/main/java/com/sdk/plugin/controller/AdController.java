/*
 * Base for ad controllers. It holds the activity and one slot per ad format, and gives subclasses
 * factory helpers that build adaptors bound to that activity, plus a helper that flattens a JSON
 * object of unit ids into a list. The rewarded and interstitial helpers start loading immediately,
 * while the banner helper only builds and attaches the view.
 */
package com.sdk.plugin.controller;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.sdk.plugin.adaptor.BannerAdAdaptor;
import com.sdk.plugin.adaptor.InterstitialAdAdaptor;
import com.sdk.plugin.adaptor.RewardedAdAdaptor;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdController {

    public Activity activity;

    protected RewardedAdAdaptor rewardedAdAdaptor;

    protected InterstitialAdAdaptor interstitialAdAdaptor;

    protected BannerAdAdaptor bannerAdAdaptor;

    public AdController(Activity activity,String jsonString) {
        this.activity = activity;
    }

    public abstract String getBannerUnitId();

    public abstract String getInterstitialUnitId();

    public abstract String getRewardUnitId();

    public abstract void initAd();

    public abstract void showInterstitial();

    public abstract void showRewarded();

    public abstract void showBanner();

    public abstract void hideBanner();

    public abstract void destroy();

    public abstract boolean isRewardedReady();

    public abstract boolean isInterstitialReady();

    public abstract boolean isBannerReady();

    public abstract List<String> getRewardAdUnitIds();

    public abstract List<String> getInterstitialAdUnitIds();

    public RewardedAdAdaptor initRewardedAd(String adUnitId,MaxAdListener listener) {
        RewardedAdAdaptor rewardedAdAdaptorInner = new RewardedAdAdaptor(activity, adUnitId, listener);
        rewardedAdAdaptorInner.loadAd();
        return rewardedAdAdaptorInner;
    }

    public InterstitialAdAdaptor initInterstitialAd(String adUnitId, MaxAdListener listener) {
        InterstitialAdAdaptor interstitialAdAdaptorInner = new InterstitialAdAdaptor(activity, adUnitId, listener);
        interstitialAdAdaptorInner.loadAd();
        return interstitialAdAdaptorInner;
    }

    public BannerAdAdaptor initBannerAd(String adUnitId, MaxAdListener listener) {
        // No load happens here; a banner first loads when its adaptor's showAd is called.
        return new BannerAdAdaptor(activity, adUnitId, listener);
    }

    /**
     * Appends every value of the object in key iteration order and ignores the key names; for
     * {"a":"id1","b":"id2"} it adds id1 and id2. If reading a value throws, the ids added before
     * it stay in the list.
     */
    public void populateAdUnitIds(JSONObject jsonObject,List<String> adUnitIds) throws JSONException
    {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext())
        {
            String key =  keys.next();
            String id = jsonObject.getString(key);
            adUnitIds.add(id);
        }
    }

}
