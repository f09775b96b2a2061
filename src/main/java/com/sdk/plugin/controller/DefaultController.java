/*
 * Concrete controller that reads a JSON configuration with banner, reward and interstitial
 * sections, each an object whose values are ad unit ids, and sets up ads as soon as it is
 * constructed. The banner uses only the first banner id, with a listener that forwards load,
 * click, expand and failure events to AdEventCallback. The interstitial and rewarded id lists are
 * handed whole to loader objects, each of which exposes a primary and a secondary ad. Showing
 * prefers a ready secondary ad, falls back to a ready primary one, and records the choice in the
 * loader's usePrimary flag.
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

public class DefaultController extends AdController{

    /**
     * The constructor fills these lists through initParamKeyList, which runs after these field
     * initializers, so the lists are never null there.
     */
    private final List<String> bannerAdUnitIds = new ArrayList<>();
    private final List<String> rewardAdUnitIds = new ArrayList<>();

    private final List<String> interstitialAdUnitIds = new ArrayList<>();

    private InterstitialAdLoader interstitialLoader;
    private RewardedAdLoader rewardedAdLoader;

    public DefaultController(Activity activity,String jsonString) {
        super(activity,jsonString);
        initParamKeyList(jsonString);
    }

    @Override
    public List<String> getRewardAdUnitIds() {
        // Returns the live list, not a copy, so changes made by callers affect this controller.
        return rewardAdUnitIds;
    }

    @Override
    public List<String> getInterstitialAdUnitIds() {
        return interstitialAdUnitIds;
    }

    /**
     * All three sections must be present: getJSONObject throws on a missing one, the exception is
     * caught and logged, and initAd is skipped. For example, {"banner":{"a":"b1"},"reward":{}}
     * fails at "interstitial", leaving b1 in bannerAdUnitIds but no banner created.
     */
    public void initParamKeyList(String json){
        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONObject bannerObject = jsonObject.getJSONObject("banner");
            populateAdUnitIds(bannerObject,bannerAdUnitIds);
            JSONObject rewardObject = jsonObject.getJSONObject("reward");
            populateAdUnitIds(rewardObject,rewardAdUnitIds);
            JSONObject interstitialObject = jsonObject.getJSONObject("interstitial");
            populateAdUnitIds(interstitialObject,interstitialAdUnitIds);
            initAd();
        }
        catch (Exception e){
            PlatformLog.e("JSON解析失败" + e.toString());
        }
    }

    @Override
    public void initAd() {
        // Only index 0 is used; any further banner ids are read but never loaded.
        if (!bannerAdUnitIds.isEmpty())
        {
            bannerAdAdaptor = initBannerAd(bannerAdUnitIds.get(0), new MaxAdViewAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    AdEventCallback.me().bannerEvent("banner_load_success",ad.getAdUnitId(),ad.getDspName(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getPlacement(),ad.getDspId());
                    AdEventCallback.me().handle.adLoadSuccess(AdEventCallback.me().adParams(0,ad.getAdUnitId(), ad.getDspName(), ad.getRevenue()));
                }

                // Display is reported from onAdExpanded as banner_display, and these two callbacks
                // do nothing.
                @Override
                @Deprecated
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                @Deprecated
                public void onAdHidden(MaxAd ad) {
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdEventCallback.me().bannerEvent("banner_click",ad.getAdUnitId(),ad.getDspName(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getPlacement(),ad.getDspId());
                    AdEventCallback.me().handle.adClicked(AdEventCallback.me().adParams(0,ad.getAdUnitId(), ad.getDspName(), ad.getRevenue()));
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // The failure callback receives only the unit id and the error, so this banner
                    // event carries no network details.
                    AdEventCallback.me().bannerEvent("banner_load_failed",adUnitId);
                    AdEventCallback.me().handle.adLoadFailed("AdLoadFailed code is" + error.getCode() + " message is " + error.getMessage());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdEventCallback.me().handle.adDisplayedFailed("AdLoadFailed code is" + error.getCode() + " message is " + error.getMessage());
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                    AdEventCallback.me().bannerEvent("banner_display",ad.getAdUnitId(),ad.getDspName(),ad.getNetworkName(),ad.getNetworkPlacement(),ad.getPlacement(),ad.getDspId());
                    AdEventCallback.me().handle.adExpanded(AdEventCallback.me().adParams(0,ad.getAdUnitId(), ad.getDspName(), ad.getRevenue()));
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    AdEventCallback.me().handle.adCollapsed(AdEventCallback.me().adParams(0,ad.getAdUnitId(), ad.getDspName(), ad.getRevenue()));
                }
            });
        }else
            PlatformLog.e("banner " + "AdUnitIds is Empty");

        // With no ids the loader stays null, and every interstitial method below then returns
        // early, returns an empty id or reports not ready.
        if (!interstitialAdUnitIds.isEmpty())
        {
            // Unlike the banner, the full id list goes to the loader, which starts loading at
            // once.
            interstitialLoader = new InterstitialAdLoader(activity, interstitialAdUnitIds);
            interstitialLoader.loadAd();
        }else
            PlatformLog.e("interstitial " + "AdUnitIds is Empty");

        if (!rewardAdUnitIds.isEmpty())
        {
            rewardedAdLoader = new RewardedAdLoader(activity, rewardAdUnitIds);
            rewardedAdLoader.loadAd();
        }else
            PlatformLog.e("reward " + "AdUnitIds is Empty");
    }

    @Override
    public String getInterstitialUnitId() {
        // Returns the secondary ad's id whenever a secondary ad exists, ready or not, else the
        // primary's, else an empty string. Readiness is not checked, so the id can differ from the
        // ad that showInterstitial would pick.
        if(interstitialLoader == null )
            return "";
        if (interstitialLoader.secondaryAd != null)
        {
            return interstitialLoader.secondaryAd.getAdUnitId();
        }else if (interstitialLoader.primaryAd != null)
        {
            return interstitialLoader.primaryAd.getAdUnitId();
        }
        return "";
    }

    @Override
    public String getRewardUnitId() {
        // Uses the same order as getInterstitialUnitId: secondary, then primary, then an empty
        // string, without checking readiness.
        if(rewardedAdLoader == null )
            return "";
        if (rewardedAdLoader.secondaryAd != null)
        {
            return rewardedAdLoader.secondaryAd.getAdUnitId();
        }else if (rewardedAdLoader.primaryAd != null)
        {
            return rewardedAdLoader.primaryAd.getAdUnitId();
        }
        return "";
    }

    @Override
    public String getBannerUnitId() {
        // Returns an empty string when no banner was created, for example when the banner section
        // had no ids or parsing failed.
        if(bannerAdAdaptor == null)
            return "";
        else
            return bannerAdAdaptor.getAdUnitId();
    }

    @Override
    public void showInterstitial() {
        if (interstitialLoader == null) {
            return;
        }

        // The secondary ad is tried before the primary, and each check needs the ad to exist and
        // be ready. If neither is ready, nothing is shown, no event is sent, and only a debug log
        // records it.
        if (interstitialLoader.secondaryAd != null && interstitialLoader.secondaryAd.isReady())
        {
            PlatformLog.d("showInterstitial 第2条 isReady");
            AdEventCallback.me().interEvent("inter_display_start",interstitialLoader.secondaryAd.getAdUnitId());
            // The flag is set before showAd so it already names the slot being shown when the show
            // starts.
            interstitialLoader.usePrimary = false;
            interstitialLoader.secondaryAd.showAd(activity);
            return;
        }
        PlatformLog.d("showInterstitial 第2条 not Ready");
        if (interstitialLoader.primaryAd != null && interstitialLoader.primaryAd.isReady())
        {
            PlatformLog.d("showInterstitial 第1条 isReady");
            AdEventCallback.me().interEvent("inter_display_start",interstitialLoader.primaryAd.getAdUnitId());
            interstitialLoader.usePrimary = true;
            interstitialLoader.primaryAd.showAd(activity);
            return;
        }
        PlatformLog.d("showInterstitial 第1条 not Ready");
    }

    @Override
    public void showRewarded() {
        if (rewardedAdLoader == null)
            return;

        // Uses the same selection as showInterstitial: a ready secondary, then a ready primary,
        // with usePrimary set before the show.
        if (rewardedAdLoader.secondaryAd != null && rewardedAdLoader.secondaryAd.isReady())
        {
            PlatformLog.d("showRewarded 第2条 isReady");
            AdEventCallback.me().rewardEvent("rv_display_start",rewardedAdLoader.secondaryAd.getAdUnitId());
            rewardedAdLoader.usePrimary = false;
            rewardedAdLoader.secondaryAd.showAd(activity);
            return;
        }
        PlatformLog.d("showRewarded 第2条 not Ready");
        if (rewardedAdLoader.primaryAd != null && rewardedAdLoader.primaryAd.isReady())
        {
            PlatformLog.d("showRewarded 第1条 isReady");
            AdEventCallback.me().rewardEvent("rv_display_start",rewardedAdLoader.primaryAd.getAdUnitId());
            rewardedAdLoader.usePrimary = true;
            rewardedAdLoader.primaryAd.showAd(activity);
            return;
        }
        PlatformLog.d("showRewarded 第1条 not Ready");
    }

    @Override
    public void showBanner() {
        if(bannerAdAdaptor != null)
            bannerAdAdaptor.showAd();
    }

    @Override
    public void hideBanner() {
        if(bannerAdAdaptor != null)
            bannerAdAdaptor.hideBannerView();
    }

    @Override
    public void destroy() {
        // Each loader and the banner are destroyed if they were created; the fields keep their
        // references afterwards.
        if(rewardedAdLoader != null)
            rewardedAdLoader.destroy();
        if(interstitialLoader != null)
            interstitialLoader.destroy();

        if(bannerAdAdaptor != null)
            bannerAdAdaptor.destroy();
    }



    @Override
    public boolean isRewardedReady() {
        // A null loader means no reward ids were configured or parsing failed.
        if(rewardedAdLoader == null)
        {
            PlatformLog.d("rewardedAdLoader == null");
            return false;
        }
        if (rewardedAdLoader.primaryAd != null)
            PlatformLog.i("rewardedAdLoader.primaryAd.isReady():" + String.valueOf(rewardedAdLoader.primaryAd.isReady()));
        if (rewardedAdLoader.secondaryAd != null)
            PlatformLog.i("rewardedAdLoader.secondaryAd.isReady():" + String.valueOf(rewardedAdLoader.secondaryAd.isReady()));
        // True exactly when showRewarded would find an ad to show, because both use the same
        // existence and readiness tests.
        return (rewardedAdLoader.primaryAd != null && rewardedAdLoader.primaryAd.isReady()) || (rewardedAdLoader.secondaryAd != null && rewardedAdLoader.secondaryAd.isReady());
    }

    @Override
    public boolean isInterstitialReady() {
        if(interstitialLoader == null)
        {
            PlatformLog.d("interstitialLoader == null");
            return false;
        }
        if (interstitialLoader.primaryAd != null)
            PlatformLog.i("interstitialLoader.primaryAd.isReady():" + String.valueOf(interstitialLoader.primaryAd.isReady()));
        if (interstitialLoader.secondaryAd != null)
            PlatformLog.i("interstitialLoader.secondaryAd.isReady():" + String.valueOf(interstitialLoader.secondaryAd.isReady()));
        return (interstitialLoader.primaryAd != null && interstitialLoader.primaryAd.isReady()) || (interstitialLoader.secondaryAd != null && interstitialLoader.secondaryAd.isReady());
    }

    @Override
    public boolean isBannerReady() {
        // Delegates to BannerAdAdaptor.isReady, which is true once the banner view exists, so a
        // true result does not mean a banner ad has loaded.
        return bannerAdAdaptor != null && bannerAdAdaptor.isReady();
    }


}
