/*
 * Contract for an ad provider that covers rewarded, interstitial and banner ads, where each kind
 * has load, show and can-show methods both with and without a position string. Ad unit ids are
 * configured once from a JSON string and then looked up by ad type and, optionally, position. The
 * remaining methods report availability, hide banners, switch release or test mode and open a
 * mediation debugger.
 */
package com.sdk.platform.base.plugin;

public interface AdInterface {
    boolean available();

    void adUnitIdInit(String jsonIds);
    String getAdUnitId(int adType);
    String getAdUnitId(int adType, String position);

    void requestLoadRewardedAd();
    void requestLoadRewardedAd(String position);
    void showRewardedAds();
    void showRewardedAds(String position);
    boolean isAdRewardedCanShow();

    void requestLoadInterstitialAd();
    void requestLoadInterstitialAd(String position);
    void showInterstitialAds();
    void showInterstitialAds(String position);
    boolean isAdInterstitialCanShow();

    void requestLoadBannerAd();
    void showBannerAd();
    void requestLoadBannerAd(String position);
    void showBannerAd(String position);
    boolean isAdBannerCanShow();

    void hideBannerAd();
    void hideBannerAd(String position);

    void changeAdRelease(String mode);

    void setTestMode(boolean isTest);
    boolean isAdInterstitialCanShow(String position);
    boolean isAdRewardedCanShow(String position);
    boolean isAdBannerCanShow(String position);

    void showMediationDebugger();
}
