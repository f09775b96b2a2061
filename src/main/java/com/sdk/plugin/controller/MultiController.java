/*
 * Drives banner, interstitial and rewarded ads from one JSON config string. The constructor fills
 * three ad unit id lists from the config and then calls initAd. initAd builds a banner adaptor
 * from the first banner id and starts an interstitial loader and a rewarded loader on their full
 * lists, skipping any ad type whose list is empty. Banner listener events are forwarded to
 * AdEventCallback.me() as named events and as handle calls. The show and ready methods read each
 * loader's two slots, trying the secondary ad before the primary, and destroy releases both
 * loaders and the banner.
 */
package com.sdk.plugin.controller;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.AdEventCallback;
import com.sdk.plugin.loader.InterstitialAdLoader;
import com.sdk.plugin.loader.RewardedAdLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MultiController extends AdController {


    /**
     * Filled once by initParamKeyList before initAd reads them; an empty list means that ad type
     * is never set up.
     */
    private final List<String> bannerAdUnitIds = new ArrayList<>();
    private final List<String> rewardAdUnitIds = new ArrayList<>();
    private final List<String> interstitialAdUnitIds = new ArrayList<>();

    /**
     * Stays null when the interstitial list is empty, which is why every method that uses it
     * checks for null first.
     */
    private InterstitialAdLoader interstitialLoader;
    private RewardedAdLoader rewardedAdLoader;

    /**
     * Order matters: initParamKeyList must fill the lists before initAd runs, or every ad type
     * would be skipped as empty.
     */
    public MultiController(Activity activity, String config) {
        super(activity, config);
        initParamKeyList(config);
        initAd();
    }

    /**
     * Expects an object with banner, reward and interstitial sections, read in that order.
     * getJSONObject throws on a missing or non-object key, so a config without a banner section
     * leaves all three lists empty. A config missing only the reward section keeps banner ids and
     * loses interstitial ids. The error is only logged, and the constructor still goes on to
     * initAd.
     */
    public void initParamKeyList(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            populateAdUnitIds(json.getJSONObject("banner"), bannerAdUnitIds);
            populateAdUnitIds(json.getJSONObject("reward"), rewardAdUnitIds);
            populateAdUnitIds(json.getJSONObject("interstitial"), interstitialAdUnitIds);
        } catch (Exception e) {
            PlatformLog.e("JSON解析失败" + e.toString());
        }
    }

    @Override
    public List<String> getRewardAdUnitIds() {
        return rewardAdUnitIds;
    }

    @Override
    public List<String> getInterstitialAdUnitIds() {
        return interstitialAdUnitIds;
    }

    /**
     * Only the first banner id is used, and any further banner ids in the config are ignored. Both
     * loaders call loadAd right away, so loading begins as soon as the controller is built.
     */
    @Override
    public void initAd() {
        if (!bannerAdUnitIds.isEmpty()) {
            bannerAdAdaptor = initBannerAd(bannerAdUnitIds.get(0), new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // Reports the load twice: as a named banner event with the ad's network
                    // details, and through handle.adLoadSuccess with the id, DSP name and revenue.
                    AdEventCallback
                            .me()
                            .bannerEvent("banner_load_success"
                                    , maxAd.getAdUnitId()
                                    , maxAd.getDspName()
                                    , maxAd.getNetworkName()
                                    , maxAd.getNetworkPlacement()
                                    , maxAd.getPlacement()
                                    , maxAd.getDspId());

                    AdEventCallback.me().handle.adLoadSuccess(AdEventCallback.me().adParams(0
                            , maxAd.getAdUnitId()
                            , maxAd.getDspName()
                            , maxAd.getRevenue()));

                }

                // Mirrors onAdLoaded: a banner_click event plus handle.adClicked with the same
                // parameters.
                @Override
                public void onAdClicked(MaxAd maxAd) {
                    AdEventCallback.me()
                            .bannerEvent("banner_click",
                                    maxAd.getAdUnitId()
                                    , maxAd.getDspName()
                                    , maxAd.getNetworkName()
                                    , maxAd.getNetworkPlacement()
                                    , maxAd.getPlacement()
                                    , maxAd.getDspId());

                    AdEventCallback.me().handle.adClicked(AdEventCallback.me().adParams(0
                            , maxAd.getAdUnitId()
                            , maxAd.getDspName()
                            , maxAd.getRevenue()));

                }

                // Left empty, so banner display and hide raise no events here; the banner_display
                // event comes from onAdExpanded instead.
                @Override
                @Deprecated
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                @Deprecated
                public void onAdHidden(MaxAd maxAd) {
                }

                // Only the ad unit id is available on failure, so the banner event carries just
                // that id. The error code and message go to handle.adLoadFailed as one string.
                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    AdEventCallback
                            .me()
                            .bannerEvent("banner_load_failed", adUnitId);
                    AdEventCallback.me().handle.adLoadFailed("AdLoadFailed code is" + maxError.getCode() + " message is " + maxError.getMessage());
                }

                // Sends no named banner event, only the error text to handle.adDisplayedFailed.
                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    AdEventCallback.me().handle.adDisplayedFailed("AdLoadFailed code is" + maxError.getCode() + " message is " + maxError.getMessage());
                }


                // Reports banner_display when the banner expands, together with handle.adExpanded.
                @Override
                public void onAdExpanded(MaxAd maxAd) {
                    AdEventCallback
                            .me()
                            .bannerEvent("banner_display"
                                    , maxAd.getAdUnitId()
                                    , maxAd.getDspName()
                                    , maxAd.getNetworkName()
                                    , maxAd.getNetworkPlacement()
                                    , maxAd.getPlacement()
                                    , maxAd.getDspId());

                    AdEventCallback.me().handle.adExpanded(AdEventCallback.me().adParams(0
                            , maxAd.getAdUnitId()
                            , maxAd.getDspName()
                            , maxAd.getRevenue()));

                }

                // A collapse goes only to handle.adCollapsed, with no named banner event.
                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                    AdEventCallback.me().handle.adCollapsed(AdEventCallback.me().adParams(0
                            , maxAd.getAdUnitId()
                            , maxAd.getDspName()
                            , maxAd.getRevenue()));
                }
            });
        } else {
            PlatformLog.e("bannerAdUnitIds is Empty");
        }

        // The loader receives the whole interstitial list, and loadAd is called at once so an ad
        // can be ready before the first show call.
        if (!interstitialAdUnitIds.isEmpty()) {
            interstitialLoader = new InterstitialAdLoader(activity
                    , interstitialAdUnitIds);
            interstitialLoader.loadAd();
        } else {
            PlatformLog.e("interstitialAdUnitIds is Empty");
        }
        if (!rewardAdUnitIds.isEmpty()) {
            rewardedAdLoader = new RewardedAdLoader(activity
                    , rewardAdUnitIds);
            rewardedAdLoader.loadAd();
        } else {
            PlatformLog.e("rewardAdUnitIds is Empty");
        }
    }

    /**
     * The secondary slot wins over the primary, matching the order showInterstitial tries them.
     * Returns an empty string when there is no loader (the interstitial list was empty) or neither
     * slot holds an ad.
     */
    @Override
    public String getInterstitialUnitId() {
        if (interstitialLoader == null) return "";
        if (interstitialLoader.secondaryAd != null) {
            return interstitialLoader.secondaryAd.getAdUnitId();
        }
        if (interstitialLoader.primaryAd != null) {
            return interstitialLoader.primaryAd.getAdUnitId();
        }
        return "";
    }

    /**
     * Uses the same slot order and the same empty-string results as getInterstitialUnitId, but
     * reads the rewarded loader.
     */
    @Override
    public String getRewardUnitId() {
        if (rewardedAdLoader == null) return "";
        if (rewardedAdLoader.secondaryAd != null) {
            return rewardedAdLoader.secondaryAd.getAdUnitId();
        }
        if (rewardedAdLoader.primaryAd != null) {
            return rewardedAdLoader.primaryAd.getAdUnitId();
        }
        return "";
    }

    @Override
    public String getBannerUnitId() {
        // Returns an empty string when no banner was built because the banner list was empty.
        if (bannerAdAdaptor == null) {
            return "";
        }
        return bannerAdAdaptor.getAdUnitId();
    }


    /**
     * Tries the secondary slot first, then the primary. The first ready ad is reported as
     * inter_display_start and shown, and usePrimary records which slot it came from. If neither
     * slot is ready, only debug logs are written and no ad is shown or requested.
     */
    @Override
    public void showInterstitial() {
        if (interstitialLoader == null) return;
        if (interstitialLoader.secondaryAd != null && interstitialLoader.secondaryAd.isReady()) {
            PlatformLog.d("showInterstitial 第2条 isReady");

            AdEventCallback.me().interEvent("inter_display_start", interstitialLoader.secondaryAd.getAdUnitId());

            // usePrimary is updated before showAd, so the flag already names the slot being shown.
            interstitialLoader.usePrimary = false;
            interstitialLoader.secondaryAd.showAd(activity);
            return;
        } else {
            PlatformLog.d("showInterstitial 第2条 not Ready");

        }
        if (interstitialLoader.primaryAd != null && interstitialLoader.primaryAd.isReady()) {
            PlatformLog.d("showInterstitial 第1条 isReady");


            AdEventCallback.me().interEvent("inter_display_start", interstitialLoader.primaryAd.getAdUnitId());
            interstitialLoader.usePrimary = true;
            interstitialLoader.primaryAd.showAd(activity);
            return;
        } else {
            PlatformLog.d("showInterstitial 第1条 not Ready");
        }
    }

    /**
     * Uses the same slot order as showInterstitial: secondary first, then primary. Without a
     * rewarded loader nothing is shown.
     */
    @Override
    public void showRewarded() {
        if (rewardedAdLoader == null) return;
        if (rewardedAdLoader.secondaryAd != null && rewardedAdLoader.secondaryAd.isReady()) {

            PlatformLog.d("showInterstitial 第2条 isReady");
            // Rewarded shows are reported as rv_display_start, the rewarded counterpart of
            // inter_display_start.
            AdEventCallback.me().rewardEvent("rv_display_start", rewardedAdLoader.secondaryAd.getAdUnitId());
            rewardedAdLoader.usePrimary = false;
            rewardedAdLoader.secondaryAd.showAd(activity);
            return;
        } else {

            PlatformLog.d("showInterstitial 第2条 not Ready");
        }
        if (rewardedAdLoader.primaryAd != null && rewardedAdLoader.primaryAd.isReady()) {
            PlatformLog.d("showInterstitial 第1条 isReady");

            AdEventCallback.me().rewardEvent("rv_display_start", rewardedAdLoader.primaryAd.getAdUnitId());
            rewardedAdLoader.usePrimary = true;
            rewardedAdLoader.primaryAd.showAd(activity);
            return;
        } else {
            PlatformLog.d("showInterstitial 第1条 not Ready");
        }

    }

    /**
     * Does nothing when no banner was created; hideBanner uses the same null guard.
     */
    @Override
    public void showBanner() {
        if (bannerAdAdaptor != null) {
            bannerAdAdaptor.showAd();
        }
    }


    @Override
    public void hideBanner() {
        if (bannerAdAdaptor != null) {
            bannerAdAdaptor.hideBannerView();
        }
    }

    /**
     * Each part is checked for null because any ad type may have been skipped for an empty list.
     * The loaders are released first, then the banner.
     */
    @Override
    public void destroy() {
        if (rewardedAdLoader != null) {
            rewardedAdLoader.destroy();
        }
        if (interstitialLoader != null) {
            interstitialLoader.destroy();
        }

        if (bannerAdAdaptor != null) {
            bannerAdAdaptor.destroy();
        }
    }


    /**
     * True if the loader exists and either slot holds a ready ad. && binds tighter than ||, so
     * each null check guards its own isReady call.
     */
    @Override
    public boolean isRewardedReady() {
        return rewardedAdLoader != null && (rewardedAdLoader.primaryAd != null && rewardedAdLoader.primaryAd.isReady() ||
                rewardedAdLoader.secondaryAd != null && rewardedAdLoader.secondaryAd.isReady());
    }

    /**
     * Follows the same rule as isRewardedReady but for the interstitial loader: true only if the
     * loader exists and either slot holds a ready ad.
     */
    @Override
    public boolean isInterstitialReady() {
        return interstitialLoader != null && (interstitialLoader.primaryAd != null && interstitialLoader.primaryAd.isReady() ||
                interstitialLoader.secondaryAd != null && interstitialLoader.secondaryAd.isReady());
    }

    /**
     * False when no banner adaptor exists; otherwise returns whatever the adaptor reports.
     */
    @Override
    public boolean isBannerReady() {
        return bannerAdAdaptor != null && bannerAdAdaptor.isReady();
    }
}
