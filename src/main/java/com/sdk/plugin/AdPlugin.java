/*
 * Connects a host platform's plugin interfaces to the AppLovin MAX SDK for ads and analytics
 * events, and to Google's User Messaging Platform for GDPR consent. Ad unit ids reach an
 * AdController by one of two paths, chosen by adABTestEnable. When it is true, adUnitIdInit starts
 * AppLovin and builds the controller from the JSON it was given once the SDK reports ready. When
 * it is false, tokenSuccess fetches a monetization type from the server and then fetches unit ids
 * for that type. Every show, hide, readiness and unit-id call goes through adController and does
 * nothing, returns false or returns "" while it is null. Consent runs as complianceInit, then
 * requestConsentInfoUpdate, then showConsentIfRequired; these share consentInformation and a
 * persisted cmpPoint, so a consent-status report is sent only while the stored point is lower than
 * its own.
 */
package com.sdk.plugin;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.base.callback.ComplianceCallback;
import com.sdk.platform.base.plugin.AdInterface;
import com.sdk.platform.base.plugin.ComplianceInterface;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;
import com.sdk.plugin.adaptor.AdAdaptor;
import com.sdk.plugin.controller.AdController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlugin extends BasePlugin implements AdInterface, ComplianceInterface {
    /**
     * Country codes for which consent handling runs. GB and UK are both listed, and so are BR and
     * BRA, so either spelling from SysKit.country() matches. Lookup is exact and case-sensitive,
     * so "de" would not match.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "CY", "CZ", "DE", "DK", "EE", "ES", "FI", "FR", "GR",
            "HR", "HU", "IE", "IT", "LT", "LU", "LV", "MT", "NL", "PL", "PT", "RO",
            "SE", "SI", "SK", "IS", "LI", "NO", "GB", "UK", "CH", "BR", "BRA"));
    private final Map<String, AdAdaptor> adUnitIdMap = new HashMap<>();
    /**
     * One controller holds the banner, interstitial and rewarded units. It is null until a unit-id
     * response arrives, and again between a destroy and the next response; during that time all ad
     * calls have no effect.
     */
    private AdController adController;
    /**
     * Key for the unit-id request, taken from the server's monetization_type answer or from the
     * config fallback. It stays "" if neither supplies one.
     */
    private String monetizationType = "";
    private boolean isRelease = false;
    /**
     * Set by complianceInit; the consent methods skip their callbacks while it is null.
     */
    ComplianceCallback complianceCallback;
    private AppLovinSdkConfiguration.ConsentFlowUserGeography consentFlowUserGeography;
    /**
     * Assigned only by requestConsentInfoUpdate in a GDPR country, so a non-null value is what
     * lets isGDPR return true.
     */
    private ConsentInformation consentInformation;
    /**
     * Private "adPref" store created in initSDK. It holds "cmpPoint", the consent-report point
     * already sent. While it is null, before initSDK, consent reports are skipped.
     */
    private ShareConfig shareConfig;
    /**
     * True selects the adUnitIdInit path and false the login-time server path.
     */
    private boolean adABTestEnable;
    private Bundle positionBundle;

    @Override
    public String pluginName() {
        // Also passed to NetPlatform as the plugin key for both server requests.
        return "max";
    }

    @Override
    public void onAppCreate(Application application) {
        Log.i("AdPlugin", "onAppCreate");
    }

    @Override
    public void initSDK() throws Exception {
        // Created here, so consent-status reports attempted before initSDK are skipped by their
        // null checks.
        shareConfig = new ShareConfig(activity, "adPref", Context.MODE_PRIVATE);
        AdEventCallback.me().init(activity, handle);
        // Boolean.parseBoolean gives false for a missing property or any text other than "true"
        // (case-insensitive), so the A/B path is off unless the config enables it.
        adABTestEnable = Boolean.parseBoolean(config.getData().getProperty("adABTestEnable"));
    }

    /**
     * Starts the SDK with the maxAppKey config value. The data JSON is held until
     * onSdkInitialized, so the controller is built only after the SDK is ready.
     */
    private void initApplovin(String data) {
        Log.i("AdPlugin", "initApplovin");
        String applovinSdk = config.getData().getProperty("maxAppKey");
        AppLovinSdk.getInstance(application).getSettings();
        String country = SysKit.me().country();
        // Brazilian devices get user consent set to true before initialization; other countries
        // leave AppLovin's consent setting untouched here.
        if (country.equals("BR") || country.equals("BRA")) {
            AppLovinPrivacySettings.setHasUserConsent(true);
        }
        AppLovinPrivacySettings.getAdditionalConsentStatus(89);
        AppLovinSdkInitializationConfiguration sdkConfig = AppLovinSdkInitializationConfiguration.builder(applovinSdk)
                .setMediationProvider("max")
                .build();
        Log.i("AdPlugin", "initApplovin 0");
        // initialize is asynchronous; the work that needs the SDK waits in the listener below.
        AppLovinSdk.getInstance(application).initialize(sdkConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.i("AdPlugin", "initApplovin onSdkInitialized");
                JSONObject extras = new JSONObject();
                try {
                    // The event carries the country AppLovin resolved. A JSONException only skips
                    // the event; ad loading below still runs.
                    extras.put("countryCode", configuration.getCountryCode());
                    AdEventCallback.me().sendEvent("max_sdk_init", extras);
                } catch (JSONException e) {
                    PlatformLog.e(e);
                }
                // Does nothing unless adABTestEnable is true.
                loadAdsWithUnitIds(data);
            }
        });
        Log.i("AdPlugin", "initApplovin 1");
    }

    @Override
    public void tokenSuccess(boolean isRegister) {
        // Ties AppLovin events to the logged-in user before the login events below are tracked.
        AppLovinSdk.getInstance(activity).getSettings().setUserIdentifier(gameInfo.getUserId());
        // With A/B testing off, login triggers the two-step unit-id fetch; with it on, the
        // controller comes from adUnitIdInit instead.
        if (!adABTestEnable) {
            requestMonetizationType();
        }
        Map<String, String> param = new HashMap<>();
        param.put("method", gameInfo.getUserType());
        // A new registration records sign_up and then login, while a returning user records only
        // login. Both carry the user type under "method".
        if (isRegister) {
            AppLovinSdk.getInstance(activity).getEventService().trackEvent("sign_up", param);
        }
        AppLovinSdk.getInstance(activity).getEventService().trackEvent("login", param);
    }

    @Override
    public void paySuccess(String transactionId, PlatformProduct product) {
        // Base handling runs first; the AppLovin purchase event is added on top.
        super.paySuccess(transactionId, product);
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("transaction_id", transactionId);
        // The top-level value is the dollar price as a string, while the item's price keeps the
        // type getDollarPrice returns. For example, String.valueOf(4.99) gives "4.99".
        purchase.put("value", String.valueOf(product.getDollarPrice()));
        purchase.put("content_type", product.getProductName());

        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item = new HashMap<>();
        item.put("item_id", product.getChannelProductId());
        item.put("item_name", product.getProductName());
        item.put("price", product.getDollarPrice());
        item.put("currency", "USD");
        // One item per purchase with quantity fixed at 1. Currency is fixed to USD because the
        // dollar price is reported.
        item.put("quantity", 1);
        items.add(item);
        purchase.put("items", items);
        purchase.put("currency", "USD");
        AppLovinSdk.getInstance(activity).getEventService().trackEvent("purchase", purchase);
    }

    @Override
    public boolean available() {
        // In this class, only initApplovin starts initialization, so this stays false until
        // adUnitIdInit has run and the SDK has finished.
        return AppLovinSdk.getInstance(activity).isInitialized();
    }

    @Override
    public void showCmpForExistingUser() {
        // The form is posted to the UI thread. Dismissal errors are only logged, and nothing is
        // reported back to the caller.
        ThreadKit.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserMessagingPlatform.showPrivacyOptionsForm(activity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                if (formError != null) {
                                    PlatformLog.i("onConsentFormDismissed:" + formError.getMessage());
                                    PlatformLog.i("onConsentFormDismissed:" + formError.getErrorCode());
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void complianceInit(ComplianceCallback callback) {
        // Stores the callback for the later consent steps and reports ready synchronously, before
        // any consent request is made.
        this.complianceCallback = callback;
        callback.onSdkInitialized();
    }

    @Override
    public void requestConsentInfoUpdate() {
        String country = SysKit.me().country();
        // Outside the list nothing is requested and consentInformation stays null, so isGDPR keeps
        // returning false and showConsentIfRequired closes at once.
        if (!isGdprCountry(country)) {
            return;
        }
        String admobAppId = config.getData().getProperty("admobAppId");
        // Create a ConsentInformation object.
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        PlatformLog.i("requestConsentInfoUpdate");

        // No test device or debug geography is set, so the builder produces default settings.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setAdMobAppId(admobAppId)
                .setConsentDebugSettings(debugSettings)
                .build();

        // Update the consent information.
        consentInformation.requestConsentInfoUpdate(
                activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        PlatformLog.i("onConsentInfoUpdateSuccess");
                        // For an unchanged country this is true here, since consentInformation is
                        // now set; the host is told that compliance info is ready.
                        if (isGDPR()) {
                            PlatformLog.i("isPrivacyOptionsRequired true");
                            if (complianceCallback != null) {
                                complianceCallback.onSdkComplianceInfo();
                            }
                        }
                        // The status is reported at the info point only while the stored cmpPoint
                        // is lower, and then the point is stored, so later runs skip this report
                        // while the stored value stays at or above it.
                        if (shareConfig != null && shareConfig.getInt("cmpPoint") < AdEventCallback.CMP_POINT_INFO) {
                            int status = consentInformation.getConsentStatus();
                            AdEventCallback.me().sendConsentStatus(status, AdEventCallback.CMP_POINT_INFO, isGDPR());
                            shareConfig.commitInt("cmpPoint", AdEventCallback.CMP_POINT_INFO);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Failure is only logged; no callback fires, so the host is not told the
                        // update failed.
                        PlatformLog.i("onConsentInfoUpdateFailure:" + formError.getMessage());
                        PlatformLog.i("onConsentInfoUpdateFailure:" + formError.getErrorCode());
                    }
                });
    }

    @Override
    public void showConsentIfRequired() {
        // Without complianceInit there is no one to notify, so nothing happens.
        if (complianceCallback == null) {
            return;
        }
        // When not in a GDPR country, or before requestConsentInfoUpdate has run, the form is
        // skipped and the host is told to continue at once.
        if (!isGDPR()) {
            complianceCallback.onComplianceConsentClose();
            return;
        }
        ThreadKit.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // UMP shows the form only if its stored status needs one. The listener fires
                // either way, so onComplianceConsentClose is sent whether a form appeared, was
                // skipped or failed.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity, (FormError formError) -> {
                            if (formError != null) {
                                PlatformLog.i("onConsentFormDismissed:" + formError.getMessage());
                                PlatformLog.i("onConsentFormDismissed:" + formError.getErrorCode());
                            }
                            if (complianceCallback != null) {
                                complianceCallback.onComplianceConsentClose();
                            }
                            // Same guard as the info point. consentInformation is non-null here
                            // because isGDPR passed above.
                            if (shareConfig != null && shareConfig.getInt("cmpPoint") < AdEventCallback.CMP_POINT_CLOSE) {
                                int status = consentInformation.getConsentStatus();
                                AdEventCallback.me().sendConsentStatus(status, AdEventCallback.CMP_POINT_CLOSE, isGDPR());
                                shareConfig.commitInt("cmpPoint", AdEventCallback.CMP_POINT_CLOSE);
                            }
                        });
            }
        });

    }

    @Override
    public void setTestMode(boolean testMode) {
        // Test mode only toggles AppLovin's verbose logging.
        AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(testMode);
    }

    @Override
    public void showMediationDebugger() {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    @Override
    public void showBannerAd() {
        showBannerAd("default");
    }

    @Override
    public void showBannerAd(String position) {
        // The position is not used; every position acts on the controller's one banner, and calls
        // made before a controller exists do nothing.
        if (adController != null) {
            adController.showBanner();
        }
    }

    @Override
    public void hideBannerAd() {
        hideBannerAd("default");
    }

    @Override
    public void hideBannerAd(String position) {
        if (adController != null) {
            adController.hideBanner();
        }
    }

    @Override
    public void showInterstitialAds() {
        showInterstitialAds("default");
    }

    @Override
    public void showInterstitialAds(String position) {
        // The position is ignored here as well; the controller holds a single interstitial.
        if (adController != null) {
            adController.showInterstitial();
        }
    }

    @Override
    public void showRewardedAds() {
        showRewardedAds("default");
    }

    @Override
    public void showRewardedAds(String position) {
        // The position is ignored; the controller holds a single rewarded unit.
        if (adController != null) {
            adController.showRewarded();
        }
    }

    @Override
    public void onDestroy() {
        if (adController != null) {
            adController.destroy();
        }
    }

    private void requestMonetizationType() {
        // The first request asks the server under the key "monetization_type", and its answer
        // picks the key for the second request.
        NetPlatform.me().requestAdUnitIds(pluginName(), "monetization_type",
                new OnCallback<String>() {
                    @Override
                    public void onCallback(ApiResult<String> result) {
                        // On success the type comes from the JSON body, and a parse error leaves
                        // monetizationType unchanged. On a failed request the config value,
                        // defaulting to "", is used.
                        if (result.ok()) {
                            try {
                                JSONObject object = new JSONObject(result.getData());
                                monetizationType = object.optString("monetization_type");
                                PlatformLog.d("monetization_type=" + monetizationType);
                            } catch (JSONException e) {
                                PlatformLog.e(e);
                            }
                        } else {
                            monetizationType = config.getData().getProperty("monetization_type", "");
                        }
                        // Runs on every outcome, so the unit-id request follows even when
                        // monetizationType is still empty.
                        requestAdUnitIds();
                    }
                });
    }

    /**
     * Picks the unit-id key from monetizationType. For a normal ad, "test_" is removed:
     * "test_inter" becomes "inter". Otherwise it is added: "inter" becomes "test_inter".
     * String.replace removes every "test_", so "test_a_test_b" becomes "a_b".
     */
    private void requestAdUnitIds() {
        final String type;
        if (config.isNormalAd()) {
            if (monetizationType.startsWith("test_")) {
                type = monetizationType.replace("test_", "");
            } else {
                type = monetizationType;
            }
        } else {
            if (monetizationType.startsWith("test_")) {
                type = monetizationType;
            } else {
                type = "test_" + monetizationType;
            }
        }
        // An empty monetizationType only stops here for a normal ad. In the other branch it
        // becomes "test_", which is not empty.
        if (TextUtils.isEmpty(type)) {
            PlatformLog.e("monetizationType is null");
            return;
        }
        NetPlatform.me().requestAdUnitIds(pluginName(), type, new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                // The controller of an earlier request (e.g. an earlier login) is replaced.
                if (adController != null) {
                    adController.destroy();
                    adController = null;
                }
                if (result.ok()) {
                    try {
                        JSONObject object = new JSONObject(result.getData());
                        // optString gives "" when the response has no key equal to type.
                        // That empty id still goes to the factory.
                        String adUnitId = object.optString(type);
                        adController = AdControllerFactory.create(activity, type, adUnitId);
                    } catch (JSONException e) {
                        PlatformLog.e(e);
                    }
                } else {
                    // A failed request builds a "default" controller from the config property. A
                    // JSONException in the success branch instead leaves adController null,
                    // because it was destroyed above.
                    String adUnitId = config.getData().getProperty("default");
                    adController = AdControllerFactory.create(activity, "default", adUnitId);
                }
            }
        });
    }

    @Override
    public void requestLoadInterstitialAd() {
        requestLoadInterstitialAd("default");
    }

    @Override
    public void requestLoadRewardedAd() {
        requestLoadRewardedAd("default");
    }

    @Override
    public void requestLoadBannerAd() {
        requestLoadBannerAd("default");
    }

    @Override
    public boolean isAdInterstitialCanShow() {
        return isAdInterstitialCanShow("default");
    }

    @Override
    public boolean isAdInterstitialCanShow(String position) {
        // Reports false until a controller exists; the position is not used.
        if (adController == null) {
            return false;
        }
        return adController.isInterstitialReady();
    }

    @Override
    public boolean isAdRewardedCanShow() {
        return isAdRewardedCanShow("default");
    }

    @Override
    public boolean isAdRewardedCanShow(String position) {
        if (adController == null) {
            return false;
        }
        return adController.isRewardedReady();
    }

    @Override
    public boolean isAdBannerCanShow() {
        return isAdBannerCanShow("default");
    }

    @Override
    public boolean isAdBannerCanShow(String position) {
        if (adController == null) {
            return false;
        }
        return adController.isBannerReady();
    }

    @Override
    public void requestLoadBannerAd(String position) {

    }

    @Override
    public void requestLoadInterstitialAd(String position) {

    }

    @Override
    public void requestLoadRewardedAd(String position) {

    }

    @Override
    public String getAdUnitId(int type) {
        // 0 maps to banner, 1 to interstitial and 2 to rewarded; for example, getAdUnitId(1)
        // returns the interstitial id. Any other number, or a missing controller, returns "".
        if (adController == null) {
            return "";
        }
        switch (type) {
            case 0:
                return adController.getBannerUnitId();
            case 1:
                return adController.getInterstitialUnitId();
            case 2:
                return adController.getRewardUnitId();
        }
        return "";
    }

    @Override
    public String getAdUnitId(int type, String position) {
        // Same mapping as the one-argument form; the position does not affect the result.
        if (adController == null) {
            return "";
        }
        switch (type) {
            case 0:
                return adController.getBannerUnitId();
            case 1:
                return adController.getInterstitialUnitId();
            case 2:
                return adController.getRewardUnitId();
        }
        return "";
    }

    @Override
    public void changeAdRelease(String type) {
        // Only "release" acts and any other string is ignored; a null type throws
        // NullPointerException from equals.
        if (type.equals("release")) {
            isRelease = true;
            // Dropping the controller first makes ad calls have no effect until the new unit-id
            // response arrives. The request reuses the current monetizationType.
            if (adController != null) {
                adController.destroy();
                adController = null;
            }
            requestAdUnitIds();
        }
    }

    private void loadAdsWithUnitIds(final String data) {
        // Only the A/B path builds the controller from this data; otherwise the login path does.
        if (!adABTestEnable) return;
        ThreadKit.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformLog.d("AdPlugin adUnitIdInit runOnUiThread");
                try {
                    JSONObject object = new JSONObject(data);
                    String type;
                    String adUnitId;
                    // A "default" key wins over "multiple", and with neither key the config
                    // "default" property is used. For example, {"multiple":"x"} gives type
                    // "multiple" and id "x".
                    if (object.has("default")) {
                        type = "default";
                        adUnitId = object.optString(type);
                    } else if (object.has("multiple")) {
                        type = "multiple";
                        adUnitId = object.optString(type);
                    } else {
                        type = "default";
                        adUnitId = config.getData().getProperty("default");
                    }
                    // Built on the UI thread. Malformed data is logged and leaves adController as
                    // it was.
                    adController = AdControllerFactory.create(activity, type, adUnitId);
                } catch (JSONException e) {
                    PlatformLog.e(e);
                }
            }
        });
    }

    @Override
    public void adUnitIdInit(String data) {
        PlatformLog.d("AdPlugin adUnitIdInit");
        // Unit-id data from the host first starts AppLovin; the data is used only after
        // initialization and only when A/B testing is on.
        initApplovin(data);
    }

    /**
     * Prefixes the position with the ad kind, so (2, "home") gives "reward_home"; any type other
     * than 0, 1 or 2 gives "".
     */
    private String getPosition(int type, String position) {
        switch (type) {
            case 0:
                return "banner_" + position;
            case 1:
                return "interstitial_" + position;
            case 2:
                return "reward_" + position;
        }
        return "";
    }

    /**
     * GDPR applies once consent information has been requested and the
     * device country is in the GDPR country list.
     */
    @Override
    public boolean isGDPR() {
        if (consentInformation == null) {
            return false;
        }
        String country = SysKit.me().country();
        return isGdprCountry(country);
    }

    /**
     * Compares UMP's requirement status with REQUIRED, so it is meaningful only after
     * requestConsentInfoUpdate has assigned consentInformation.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public static boolean isGdprCountry(String country) {
        // A null country gives false, since the set holds no null entry.
        return GDPR_COUNTRIES.contains(country);
    }

    /**
     * Logs the stored IAB TCF consent string.
     */
    public void reportTCFData() {
        // IAB TCF consent tools store the TC string under this key in the default shared
        // preferences; "" is logged when none has been written.
        String tcString = PreferenceManager.getDefaultSharedPreferences(
                activity.getApplicationContext()).getString(
                "IABTCF_TCString", "");
        PlatformLog.d("tcString:" + tcString);
    }

    @Override
    public boolean isCCPA() {
        // CCPA is always reported as not applying.
        return false;
    }


}
