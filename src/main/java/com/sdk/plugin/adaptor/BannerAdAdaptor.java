/*
 * Wraps one anchored adaptive banner view from the AppLovin MAX library, which is sized and
 * attached to the bottom of the activity's content view as soon as it is constructed. It starts
 * hidden with refresh stopped. showAd reloads it and, if it is hidden, starts refresh and reveals
 * it, while hideBannerView reverses both. Each paid-revenue event is turned into a JSON object and
 * sent to both the game platform and the event callback handle.
 */
package com.sdk.plugin.adaptor;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.AdEventCallback;

import org.json.JSONObject;

public class BannerAdAdaptor extends AdAdaptor {

    private MaxAdView bannerAd;

    public MaxAdView getBannerAd() {
        return bannerAd;
    }

    public BannerAdAdaptor(Activity activity, String adUnitId, MaxAdListener listener) {
        super(activity, adUnitId, listener);
        MaxAdViewConfiguration maxAdViewConfiguration = MaxAdViewConfiguration.builder()
                .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)
                .build();
        bannerAd = new MaxAdView(adUnitId,maxAdViewConfiguration);
        // The listener must implement MaxAdViewAdListener, or this cast throws ClassCastException.
        bannerAd.setListener((MaxAdViewAdListener) listener);
        // The adaptive banner height comes in dp and is converted to pixels for the layout; for
        // example 50 dp on a screen of density 3 gives 150 px.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx);
        // The width fills the parent, and the gravity pins the banner to the bottom centre of the
        // content frame.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bannerAd.setLayoutParams(layoutParams);
        bannerAd.setBackgroundColor(Color.TRANSPARENT);
        bannerAd.setExtraParameter("adaptive_banner", "true");
        bannerAd.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        // Refresh stays off and the view hidden until showAd, so no ads rotate before the banner is
        // shown.
        bannerAd.stopAutoRefresh();
        bannerAd.setVisibility(View.GONE);
        bannerAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                String countryCode = AppLovinSdk.getInstance(activity).getConfiguration().getCountryCode();
                String networkName = ad.getNetworkName();
                String adUnitIdInner = ad.getAdUnitId();
                MaxAdFormat format = ad.getFormat();
                String placement = ad.getPlacement();
                String networkPlacement = ad.getNetworkPlacement();
                // Fields are added one by one. If a put throws, the error is logged and the partly
                // filled object is still forwarded below. The currency is always recorded as USD.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("revenue", revenue);
                    jsonObject.put("currency", "USD");
                    jsonObject.put("countryCode",countryCode);
                    jsonObject.put("networkName",networkName);
                    jsonObject.put("mediation","appLovin");
                    jsonObject.put("adUnitId",adUnitIdInner);
                    jsonObject.put("adFormat",format.getDisplayName());
                    jsonObject.put("placement",placement);
                    jsonObject.put("networkPlacement",networkPlacement);
                }catch (Exception e){
                    PlatformLog.e(e);
                }
                PlatformLog.i("BannerAdAdaptor 回调 onAdRevenuePaid:" + jsonObject.toString());
                AdEventCallback.me().handle.adRevenuePaid(jsonObject);
                SDKPlatform.game().logAdRevenue(jsonObject.toString());
            }
        });
        // Attaching to the content frame touches the view hierarchy, so the constructor has to run
        // on the activity's UI thread.
        ViewGroup rootView = activity.findViewById(android.R.id.content);
        PlatformLog.i("BannerAdAdaptor canScrollVertically:"+bannerAd.canScrollVertically(-1));
        rootView.addView(bannerAd);
        setAdUnitId(adUnitId);
    }

    @Override
    public void loadAd() {
        AdEventCallback.me().bannerEvent("banner_load_start",adUnitId);
        if (null != bannerAd )
            bannerAd.loadAd();
    }

    @Override
    public void showAd() {
        // Every call starts a new load and reports banner_load_start, even when the banner is
        // already visible; the start-refresh branch runs only on the hidden-to-visible transition.
        loadAd();
        if (bannerAd != null && bannerAd.getVisibility() == View.GONE)
        {
            AdEventCallback.me().bannerEvent("banner_initialize",adUnitId);
            bannerAd.startAutoRefresh();
            bannerAd.setVisibility(View.VISIBLE);
        }
    }

    public void hideBannerView(){
        if (bannerAd != null ) {
            // Only a visible banner is stopped and hidden, so repeated calls send
            // banner_refresh_stop once.
            if (bannerAd.getVisibility() == View.VISIBLE) {
                AdEventCallback.me().bannerEvent("banner_refresh_stop", adUnitId);
                bannerAd.stopAutoRefresh();
                bannerAd.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void destroy() {
        if (bannerAd != null)
            bannerAd.destroy();
    }

    @Override
    public boolean isReady() {
        // Reports only that the view exists, not that an ad has loaded, so it stays true for the
        // whole life of this object.
        return bannerAd !=null;
    }
}
