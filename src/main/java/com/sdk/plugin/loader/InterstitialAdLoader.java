/*
 * Loads AppLovin MAX interstitial ads and reports their lifecycle, using the primaryAd/secondaryAd
 * slots, the usePrimary flag and the loadPrimaryAd/loadSecondaryAd reload methods inherited from
 * BaseAdLoader. A load request either answers at once when its slot already holds a ready ad,
 * reloads an existing slot instance, or builds a new MaxInterstitialAd with listeners attached
 * before its first load. Each SDK callback becomes an interEvent analytics event plus a call on
 * AdEventCallback's handle, and load results go back through the AdLoadCallback. Hiding an ad or
 * failing to show it starts a reload, and paid revenue is packed into JSON for the handle and the
 * game layer.
 */
package com.sdk.plugin.loader;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.AdEventCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 插屏广告加载器
 */
public class InterstitialAdLoader extends BaseAdLoader<MaxInterstitialAd> {
    public MaxInterstitialAd currentInterstitialAd;

    public InterstitialAdLoader(Context context, List<String> adUnits) {
        // The validator accepts only a MaxAd whose format is INTERSTITIAL, so a REWARDED or banner
        // MaxAd, or any non-MaxAd object, makes isValidType return false.
        super(context, adUnits, new AdTypeValidator<MaxInterstitialAd>() {
            @Override
            public boolean isValidType(Object obj) {
                return obj instanceof MaxAd && ((MaxAd) obj).getFormat() == MaxAdFormat.INTERSTITIAL;
            }
        });
    }

    /**
     * Resolves one request for the slot chosen by isPrimary in three steps: a ready slot gets
     * onReady, an existing but unready slot gets loadAd again, and an empty slot gets a new
     * instance. On the reuse path no listener is attached, so results arrive through the listener
     * set when that instance was created, and that listener reports to the callback captured at
     * creation, not to this call's callback.
     */
    @Override
    protected void loadConcreteAd(final String adUnitId, boolean isPrimary, final AdLoadCallback callback) {
        // 检查广告是否已加载且可用
        if (isPrimary) {
            // isReady means a loaded ad is waiting to be shown, so no request is made and
            // onSuccess is not called on this path, only onReady.
            if (primaryAd != null && primaryAd.isReady()) {
                callback.onReady();
                return;
            }
        } else {
            if (secondaryAd != null && secondaryAd.isReady()) {
                callback.onReady();
                return;
            }
        }

        // Both reuse branches return early, so the create path below runs only when the requested
        // slot is null.
        if (primaryAd != null && isPrimary) {
            PlatformLog.i("MaxInterstitialAd 新一条开始load :" + adUnitId);
            AdEventCallback.me().interEvent("inter_start_load", adUnitId);
            primaryAd.loadAd();
            return;
        }

        if (secondaryAd != null && !isPrimary) {
            PlatformLog.i("MaxInterstitialAd 新一条开始load :" + adUnitId);
            AdEventCallback.me().interEvent("inter_start_load", adUnitId);
            secondaryAd.loadAd();
            return;
        }

        // Create ad instance
        PlatformLog.i("MaxInterstitialAd 新一条初始化 :" + adUnitId);
        AdEventCallback.me().interEvent("inter_initialize", adUnitId);
        // The listeners must be attached before the loadAd call at the end so that no callback
        // fires without a handler.
        final MaxInterstitialAd interstitialAd = createAdInstance(adUnitId);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // currentAd is set only on success and points at this instance, whichever slot it
                // was requested for.
                currentAd = interstitialAd;
                PlatformLog.i("MaxInterstitialAd 回调 onAdLoaded:" + ad.getAdUnitId());
                // The last argument carries the request latency here; the display, hide and click
                // events pass 0L in that position.
                AdEventCallback.me().interEvent(
                        "inter_load_success",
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
                // Every handle call in this loader passes 1 as the first adParams argument; the
                // rewarded loader passes 2.
                AdEventCallback.me().handle.adLoadSuccess(
                        AdEventCallback.me().adParams(
                                1,
                                ad.getAdUnitId(),
                                ad.getDspName(),
                                ad.getRevenue()
                        ));
                // onSuccess runs last, after analytics and the handle have been told, and receives
                // the loaded ad's revenue.
                callback.onSuccess(ad.getRevenue());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                PlatformLog.i("MaxInterstitialAd 回调 onAdDisplayed:" + ad.getAdUnitId());
                AdEventCallback.me().interEvent(
                        "inter_display",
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
                        1,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
                SDKPlatform.game().adIpu();
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                PlatformLog.i("MaxInterstitialAd 回调 onAdHidden:" + ad.getAdUnitId());
                AdEventCallback.me().interEvent(
                        "inter_display_finish",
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
                PlatformLog.i("MaxInterstitialAd 回调 onAdHidden 重新加载:" + ad.getAdUnitId());

                // The slot reloaded depends on usePrimary at hide time, not on the slot this
                // instance was made for: with usePrimary true, hiding an ad requested as secondary
                // reloads the primary slot.
                if(usePrimary){
                    PlatformLog.i("重新加载 第1个");
                    loadPrimaryAd();
                }else {
                    PlatformLog.i("重新加载 第2个");
                    loadSecondaryAd();
                }

                // adDismiss is sent after the reload has already been started.
                AdEventCallback.me().handle.adDismiss(AdEventCallback.me().adParams(
                        1,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                PlatformLog.i("MaxInterstitialAd 回调 onAdClicked:" + ad.getAdUnitId());
                AdEventCallback.me().interEvent(
                        "inter_click",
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
                        1,
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getRevenue()
                ));
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                PlatformLog.i("MaxInterstitialAd 回调 onAdLoadFailed:" + adUnitId);
                // A load failure has no MaxAd, so the event carries only the unit id, error code,
                // message and latency.
                AdEventCallback.me().interEvent(
                        "inter_load_failed",
                        adUnitId,
                        error.getCode(),
                        error.getMessage(),
                        error.getRequestLatencyMillis()
                );
                // The callback hears of the failure before the handle; the rewarded loader uses
                // the opposite order.
                callback.onFailure();
                AdEventCallback.me().handle.adLoadFailed("AdLoadFailed code is" + error.getCode() + " message is " + error.getMessage());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                PlatformLog.i("MaxInterstitialAd 回调 onAdDisplayFailed:" + ad.getAdUnitId());
                // Error code and message take the places that revenue, creative id and latency
                // hold in the other events.
                AdEventCallback.me().interEvent(
                        "inter_display_failed",
                        ad.getAdUnitId(),
                        ad.getDspName(),
                        ad.getNetworkName(),
                        ad.getNetworkPlacement(),
                        ad.getPlacement(),
                        ad.getDspId(),
                        error.getCode(),
                        error.getMessage()
                );
                PlatformLog.i("MaxInterstitialAd 回调 onAdDisplayFailed 重新加载：" + ad.getAdUnitId());

                // The same usePrimary rule as in onAdHidden applies, so a failed show also refills
                // a slot.
                if(usePrimary){
                    PlatformLog.i("重新加载 第1个");
                    loadPrimaryAd();
                }else {
                    PlatformLog.i("重新加载 第2个");
                    loadSecondaryAd();
                }
                AdEventCallback.me().handle.adDisplayedFailed("AdDisplayFailed code is" + error.getCode() + " message is " + error.getMessage());
            }
        });

        // Each paid impression is turned into one JSON record: revenue as USD, the country code
        // from the AppLovin SDK configuration, and network, unit, format and placement details.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                // context here is the loader's field, not the constructor parameter, which is out
                // of scope in this listener.
                AppLovinSdk lovinSdk = AppLovinSdk.getInstance(context);
                String countryCode = lovinSdk.getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                String adUnitId = ad.getAdUnitId();
                MaxAdFormat adFormat = ad.getFormat();
                String placement = ad.getPlacement();
                String networkPlacement = ad.getNetworkPlacement();
                JSONObject adRevenueJson = new JSONObject();
                // JSONObject.put throws JSONException for a NaN or infinite double; the catch logs
                // it and the partly filled object is still sent below.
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
                PlatformLog.i("InterstitialAdLoader 回调 onAdRevenuePaid:" + adRevenueJson.toString());
                AdEventCallback.me().handle.adRevenuePaid(adRevenueJson);
                // The game layer receives the same record serialized as a string.
                SDKPlatform.game().logAdRevenue(adRevenueJson.toString());
            }
        });

        // Load ad
        PlatformLog.i("MaxInterstitialAd 新一条开始load :" + adUnitId);
        AdEventCallback.me().interEvent("inter_start_load", adUnitId);
        // First load of a freshly created instance; its results come back through the listener set
        // above.
        interstitialAd.loadAd();
    }

    @Override
    protected MaxInterstitialAd createAdInstance(String adUnitId) {
        // A new MaxInterstitialAd is built on every call, unlike the rewarded loader, which uses
        // the SDK's getInstance factory.
        return new MaxInterstitialAd(adUnitId);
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
