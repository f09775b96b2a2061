package com.sdk.platform.base.plugin;

public interface AdInterface {
    boolean available();

    void adUnitIdInit(String jsonIds);
    String getAdUnitId(int channelId);
    String getAdUnitId(int adType, String unitId);

    void requestLoadRewardedAd();
    void requestLoadRewardedAd(String unitId);
    void showRewardedAds();
    void showRewardedAds(String unitId);
    boolean isAdRewardedCanShow();

    void requestLoadInterstitialAd();
    void requestLoadInterstitialAd(String unitId);
    void showInterstitialAds();
    void showInterstitialAds(String unitId);
    boolean isAdInterstitialCanShow();

    void requestLoadBannerAd();
    void showBannerAd();
    void requestLoadBannerAd(String unitId);
    void showBannerAd(String unitId);
    boolean isAdBannerCanShow();

    void hideBannerAd();
    void hideBannerAd(String unitId);

    void changeAdRelease(String targetView);

    void setTestMode(boolean isTest);
    boolean isAdInterstitialCanShow(String unitId);
    boolean isAdRewardedCanShow(String unitId);
    boolean isAdBannerCanShow(String unitId);

    void showMediationDebugger();
}
