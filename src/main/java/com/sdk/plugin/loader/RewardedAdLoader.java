/*
 * Loads AppLovin MAX rewarded ads and reports their lifecycle, using the primaryAd/secondaryAd
 * slots, the usePrimary flag and the reload methods inherited from BaseAdLoader. A load request
 * answers at once when the requested ad counts as ready, reloads an existing slot instance, or
 * obtains a MaxRewardedAd through the SDK factory and attaches a rewarded listener and a revenue
 * listener before its first load. Each SDK callback, including the reward grant, becomes a
 * rewardEvent analytics event plus a call on AdEventCallback's handle with ad type 2. Hiding an ad
 * or failing to show it starts a reload, and paid revenue is sent as JSON to the handle and the
 * game layer.
 */
package com.sdk.plugin.loader;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.AdEventCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 激励广告加载器
 */
public class RewardedAdLoader extends BaseAdLoader<MaxRewardedAd> {
    public MaxRewardedAd currentRewardedAd;

    public RewardedAdLoader(Context context, List<String> adUnits) {
        // The validator accepts only a MaxAd whose format is REWARDED; an interstitial MaxAd or
        // any non-MaxAd object returns false.
        super(context, adUnits, new AdTypeValidator<MaxRewardedAd>() {
            @Override
            public boolean isValidType(Object obj) {
                return obj instanceof MaxAd && ((MaxAd) obj).getFormat() == MaxAdFormat.REWARDED;
            }
        });
    }

    /**
     * Same three-step flow as the interstitial loader: answer ready requests, reload an existing
     * slot, or create and load a new instance. The secondary branch adds a unit-id match against
     * the primary slot, and reloads report to the callback captured when the instance was created.
     */
    @Override
    protected void loadConcreteAd(final String adUnitId, boolean isPrimary, final AdLoadCallback callback) {
        // 检查广告是否已加载且可用
        if (isPrimary) {
            if (primaryAd != null && primaryAd.isReady()) {
                callback.onReady();
                return;
            }
        } else if (primaryAd != null) {
            // A primary ad with the same unit id counts as ready without an isReady check: with
            // both slots on unit "A", a secondary request gets onReady even while the primary is
            // still loading.
            if (primaryAd.getAdUnitId().equals(adUnitId)) {
                callback.onReady();
                return;
            } else if (secondaryAd != null && secondaryAd.isReady()) {
                callback.onReady();
                return;
            }
        }

        // Both reuse branches return early, so the create path runs only when the requested slot
        // is null.
        if (primaryAd != null && isPrimary) {
            PlatformLog.i("MaxRewardedAd 新一条开始load :" + adUnitId);
            AdEventCallback.me().rewardEvent("rv_start_load", adUnitId);
            primaryAd.loadAd();
            return;
        }

        if (secondaryAd != null && !isPrimary) {
            PlatformLog.i("MaxRewardedAd 新一条开始load :" + adUnitId);
            AdEventCallback.me().rewardEvent("rv_start_load", adUnitId);
            secondaryAd.loadAd();
            return;
        }

        // Create ad instance
        PlatformLog.i("MaxRewardedAd 新一条初始化 :" + adUnitId);
        AdEventCallback.me().rewardEvent("rv_initialize", adUnitId);
        // Obtained through the SDK's getInstance factory rather than a constructor; listeners are
        // attached before the loadAd at the end so no callback fires without a handler.
        final MaxRewardedAd rewardedAd = createAdInstance(adUnitId);

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(final MaxAd ad, MaxReward maxReward) {
                AdEventCallback.me().rewardEvent(
                        "rv_user_rewarded",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        ad.getRevenue(),
                        ad.getCreativeId(),
                        0L
                );
                PlatformLog.i("MaxRewardedAd 回调 onUserRewarded:" + adUnitId);
                AdEventCallback.me().handle.adUserRewarded(AdEventCallback.me().adParams(
                        2,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // currentAd is set only on success, and onSuccess runs before analytics and the
                // handle, the reverse of the interstitial order.
                currentAd = rewardedAd;
                callback.onSuccess(ad.getRevenue());
                PlatformLog.i("MaxRewardedAd 回调 onAdLoaded:" + adUnitId);
                // The last argument carries the request latency; the reward, display, hide and
                // click events pass 0L there.
                AdEventCallback.me().rewardEvent(
                        "rv_load_success",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        ad.getRevenue(),
                        ad.getCreativeId(),
                        ad.getRequestLatencyMillis()
                );
                AdEventCallback.me().handle.adLoadSuccess(AdEventCallback.me().adParams(
                        2,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                PlatformLog.i("MaxRewardedAd 回调 onAdLoadFailed:" + adUnitId);
                AdEventCallback.me().rewardEvent(
                        "rv_load_failed",
                        adUnitId,
                        error.getCode(),
                        error.getMessage(),
                        error.getRequestLatencyMillis()
                );
                // The failure is logged at error level as well as sent to analytics and the
                // handle, and the callback is told last.
                PlatformLog.e("RewardedAdLoadFailed code is" + error.getCode() + " message is " + error.getMessage());
                AdEventCallback.me().handle.adLoadFailed("RewardedAdLoadFailed code is" + error.getCode() + " message is " + error.getMessage());
                callback.onFailure();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                PlatformLog.i("MaxRewardedAd 回调 onAdDisplayFailed:" + adUnitId);
                // Error code and message take the places that revenue, creative id and latency
                // hold in the other events.
                AdEventCallback.me().rewardEvent(
                        "rv_display_failed",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        error.getCode(),
                        error.getMessage()
                );
                PlatformLog.i("MaxRewardedAd 回调 onAdDisplayFailed 重新load:" + adUnitId);
                // The slot reloaded follows usePrimary at failure time, not the slot this instance
                // was made for.
                if(usePrimary){
                    PlatformLog.i("重新加载 第1个");
                    loadPrimaryAd();
                }else {
                    PlatformLog.i("重新加载 第2个");
                    loadSecondaryAd();
                }
                AdEventCallback.me().handle.adDisplayedFailed("RewardedAdDisplayFailed code is" + error.getCode() + " message is " + error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                PlatformLog.i("MaxRewardedAd 回调 onAdDisplayed:" + adUnitId);
                AdEventCallback.me().rewardEvent(
                        "rv_display",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        ad.getRevenue(),
                        ad.getCreativeId(),
                        0L
                );
                AdEventCallback.me().handle.adDisplayedSuccess(AdEventCallback.me().adParams(
                        2,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
                // adIpu runs on each successful display, after the handle has been told.
                SDKPlatform.game().adIpu();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                PlatformLog.i("MaxRewardedAd onAdHidden:" + adUnitId);
                AdEventCallback.me().rewardEvent(
                        "rv_display_finish",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        ad.getRevenue(),
                        ad.getCreativeId(),
                        0L
                );
                PlatformLog.i("MaxRewardedAd 回调 onAdHidden 重新load:" + adUnitId);

                // As with a display failure, usePrimary picks the slot to reload, and adDismiss is
                // sent only after the reload has started.
                if(usePrimary){
                    PlatformLog.i("重新加载 第1个");
                    loadPrimaryAd();
                }else {
                    PlatformLog.i("重新加载 第2个");
                    loadSecondaryAd();
                }

                AdEventCallback.me().handle.adDismiss(AdEventCallback.me().adParams(
                        2,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                PlatformLog.i("MaxRewardedAd 回调 onAdClicked:" + adUnitId);
                AdEventCallback.me().rewardEvent(
                        "rv_click",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        ad.getRevenue(),
                        ad.getCreativeId(),
                        0L
                );
                AdEventCallback.me().handle.adClicked(AdEventCallback.me().adParams(
                        2,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
            }
        });

        // Each paid impression becomes one JSON record: revenue as USD, the country code from the
        // AppLovin SDK configuration, and network, unit, format and placement details.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                AppLovinSdk lovinSdk = AppLovinSdk.getInstance(context);
                String countryCode = lovinSdk.getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                // This local adUnitId hides the captured request id, so the record names the unit
                // the SDK reports.
                String adUnitId = ad.getAdUnitId();
                MaxAdFormat adFormat = ad.getFormat();
                String placement = ad.getPlacement();
                String networkPlacement = ad.getNetworkPlacement();
                JSONObject adRevenueJson = new JSONObject();
                // JSONObject.put throws JSONException for a NaN or infinite double; the catch logs
                // it and the partly filled object is still sent.
                try {
                    adRevenueJson.put("revenue", revenue);
                    adRevenueJson.put("currency", "USD");
                    adRevenueJson.put("countryCode", countryCode);
                    adRevenueJson.put("networkName", networkName);
                    adRevenueJson.put("mediation", "appLovin");
                    adRevenueJson.put("adUnitId", adUnitId);
                    adRevenueJson.put("adFormat", adFormat.getDisplayName());
                    adRevenueJson.put("placement", placement);
                    adRevenueJson.put("networkPlacement", networkPlacement);
                } catch (Exception exception) {
                    PlatformLog.e(exception);
                }
                PlatformLog.i("RewardedAdLoader 回调 onAdRevenuePaid:" + adRevenueJson.toString());
                AdEventCallback.me().handle.adRevenuePaid(adRevenueJson);
                // The game layer receives the same record as a string.
                SDKPlatform.game().logAdRevenue(adRevenueJson.toString());
            }
        });

        // Load ad
        PlatformLog.i("MaxRewardedAd 新一条开始load :" + adUnitId);
        AdEventCallback.me().rewardEvent("rv_start_load", adUnitId);
        rewardedAd.loadAd();
    }


    @Override
    protected MaxRewardedAd createAdInstance(String adUnitId) {
        // Uses the SDK factory keyed by unit id instead of a constructor, unlike the interstitial
        // loader.
        return MaxRewardedAd.getInstance(adUnitId);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then each slot that holds an ad is destroyed; a null slot is
        // skipped.
        super.destroy();
        if (primaryAd != null) {
            primaryAd.destroy();
        }
        if (secondaryAd != null) {
            secondaryAd.destroy();
        }
    }
}
