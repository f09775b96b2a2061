// Stand-in for the AppLovin SDK (not available here): a banner view that shows a placeholder once
// its ad loads and pays for the impression while visible.
package com.applovin.mediation.ads;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    /**
     * The configuration is ignored.
     */
    public MaxAdView(String adUnitId, MaxAdViewConfiguration configuration) {
        super(AppLovinSdk.context());
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Only logged; the parameter changes nothing here.
     */
    public void setExtraParameter(String key, String value) {
        Log.i("AppLovinSdk", "banner " + adUnitId + " " + key + "=" + value);
    }

    public void loadAd() {
        final long start = System.currentTimeMillis();
        FullscreenAd.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-5001, "Invalid ad unit id"));
                return;
            }
            if (getChildCount() == 0) {
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, System.currentTimeMillis() - start);
            listener.onAdLoaded(ad);
            if (revenueListener != null && getVisibility() == VISIBLE) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /**
     * Only logs: nothing reloads, unlike AppLovin banners, which refresh their ad on a timer.
     */
    public void startAutoRefresh() {
        Log.i("AppLovinSdk", "banner " + adUnitId + " startAutoRefresh");
    }

    public void stopAutoRefresh() {
        Log.i("AppLovinSdk", "banner " + adUnitId + " stopAutoRefresh");
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
