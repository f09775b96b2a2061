/*
 * Discovers plugins with ServiceLoader when the app is created and stores each under its
 * pluginName. It then forwards application and activity lifecycle callbacks and game events to
 * every stored plugin. During discovery it also keeps the plugins that implement the ad, invite,
 * push or compliance interfaces in their own fields. The facade methods forward to those fields,
 * or return no-op, false, empty string or null results when no such plugin was found.
 * attachAppBaseContext must run before onAppCreate so plugins receive the config, and onCreate
 * supplies the Activity used for ad toasts.
 */
package com.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.base.callback.ComplianceCallback;
import com.sdk.platform.base.plugin.AdInterface;
import com.sdk.platform.base.plugin.ComplianceInterface;
import com.sdk.platform.base.plugin.IPush;
import com.sdk.platform.base.plugin.PushInterface;
import com.sdk.platform.base.plugin.UserInvite;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.HashMap;
import java.util.ServiceLoader;

/**
 * PluginsMap 是一个插件管理类，通过 ServiceLoader 发现插件并按名称存储。
 * 它把应用和 Activity 的生命周期以及各类事件统一分发给所有插件。
 * 此外，它还为一些特定功能的插件接口提供了入口，例如：AdInterface、PushInterface、UserInvite、ComplianceInterface.
 */
public class PluginsMap {
    /**
     * Holds the config from attachAppBaseContext; it stays null until that call and is passed
     * unchanged to each plugin's onAppCreate.
     */
    private PlatformConfig config;
    /**
     * Registry keyed by pluginName. A second plugin reporting an existing name replaces the
     * earlier entry, but an interface field below may still point at the replaced instance.
     * Fan-out order follows HashMap iteration, not discovery order.
     */
    private final HashMap<String, BasePlugin> map = new HashMap<>();
    /**
     * Recorded by onCreate and used only as the Context for Toasts in the ad methods; it is null
     * before onCreate runs.
     */
    private Activity activity;
    /**
     * Last discovered plugin implementing AdInterface, or null when none was found; adAvailable
     * and the ad facade methods test it before forwarding.
     */
    private AdInterface adInterface;
    /**
     * Assigned by its own if rather than the else-if chain, so a plugin can fill this field as
     * well as one of the other three.
     */
    private ComplianceInterface complianceInterface;
    /**
     * Last discovered UserInvite plugin that did not also implement AdInterface; it is null
     * otherwise.
     */
    private UserInvite userInvite;
    /**
     * Last discovered PushInterface plugin that matched neither AdInterface nor UserInvite; it is
     * null otherwise.
     */
    private PushInterface pushInterface;

    public PluginsMap() {
    }

    /**
     * Must be called before onAppCreate, which hands this config to every plugin.
     */
    public void attachAppBaseContext(PlatformConfig config) {
        this.config = config;
    }

    public void onAppCreate(Application application, GameInfo gameInfo) {
        Log.d("SDKPlatform", "PluginsMap onAppCreate - Start ServiceLoader");
        
        // 尝试使用 ServiceLoader 发现插件
        ServiceLoader<BasePlugin> serviceLoader = ServiceLoader.load(BasePlugin.class);
        // ServiceLoader instantiates each provider lazily while this loop advances, so provider
        // construction happens here.
        for (BasePlugin plugin : serviceLoader) {
            // The reported name is the map key, so two providers with the same name leave only the
            // later one in the map.
            String pluginName = plugin.pluginName();
            map.put(pluginName, plugin);
            Log.d("SDKPlatform", "Register Plugin (ServiceLoader):" + pluginName + " -" + plugin.getClass().getName());
            // 处理特殊接口
            if (plugin instanceof AdInterface)
                adInterface = (AdInterface) plugin;
            else if (plugin instanceof UserInvite)
                userInvite = (UserInvite) plugin;
            else if (plugin instanceof PushInterface)
                pushInterface = (PushInterface) plugin;
            // The checks above form an else-if chain. For example, a plugin implementing
            // AdInterface and PushInterface sets only adInterface, while AdInterface plus
            // ComplianceInterface sets both fields.
            if (plugin instanceof ComplianceInterface)
                complianceInterface = (ComplianceInterface) plugin;
        }
        
        // Runs only after discovery has finished, so every interface field is already set when any
        // plugin's onAppCreate executes.
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            // HashMap allows null values, so this guard skips any such entry; the same guard
            // appears in every fan-out loop below.
            if (plugin == null)
                continue;
            plugin.onAppCreate(application, this.config, gameInfo);
        }
        
        Log.d("SDKPlatform", "PluginsMap onAppCreate - End");
    }

    public void onAppTerminate() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onAppTerminate();
        }
    }

    /**
     * Stores the Activity before dispatch, so the ad methods have a Toast context for as long as
     * this instance lives.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState, ChannelHandle channelHandle) {
        this.activity = activity;
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onCreate(activity, savedInstanceState, channelHandle);
        }
    }

    public void onStart() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onStart();
        }
    }

    public void onRestart() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onRestart();
        }
    }

    public void onResume() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onResume();
        }
    }

    public void onPause() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onPause();
        }
    }

    public void onStop() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onStop();
        }
    }

    public void onDestroy() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onDestroy();
        }
    }

    /**
     * Every plugin receives every result, so each plugin must match its own requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onNewIntent(intent);
        }
    }

    /**
     * All plugins write into the same Bundle, so their keys share one namespace.
     */
    public void onSaveInstanceState(Bundle outState) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * The same arrays are passed to each plugin in turn, with no filtering by requestCode.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Plugins are registered in onAppCreate, so calling this earlier finds an empty map and
     * initializes nothing.
     */
    public void initSDK() {
        initializePlugins();
    }

    private void initializePlugins() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;

            // The first plugin that throws stops the loop, and plugins later in iteration order
            // stay uninitialized. The RuntimeException names that plugin and keeps the cause.
            try {
                plugin.initSDK();
            } catch (Exception exception) {
                throw new RuntimeException("Failed to initialize plugin: " + plugin.pluginName(), exception);
            }
        }
    }

    /**
     * Forwards the flag to every plugin with no aggregation, in the same order as the other
     * fan-outs.
     */
    public void tokenSuccess(boolean isNewGuest) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.tokenSuccess(isNewGuest);
        }
    }

    /**
     * Each plugin gets the same orderSn and product reference.
     */
    public void paySuccess(String orderSn, PlatformProduct product) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.paySuccess(orderSn, product);
        }
    }

    /**
     * Passes the event name and parameter string through unparsed; plugins interpret them.
     */
    public void tripartiteEvent(String eventName, String parameters) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.tripartiteEvent(eventName, parameters);
        }
    }

    public void logAdRevenue(String adParamData) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.logAdRevenue(adParamData);
        }
    }

    /**
     * Role and game events carry no data and reach each plugin in map order.
     */
    public void roleCreate() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.roleCreate();
        }
    }

    public void roleUpgrade() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.roleUpgrade();
        }
    }

    public void gameStarted() {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.gameStarted();
        }
    }

    // 广告类型：0 横幅，1 插屏，2 激励
    public void showAd(int adType) {
        // Type 0 shows a banner, 1 an interstitial and 2 a rewarded ad. For example, showAd(2)
        // calls showRewardedAds, while showAd(5) with a plugin present shows the "UnKnow Ad
        // type:5" toast.
        if (adAvailable()) {
            switch (adType) {
                case 0:
                    adInterface.showBannerAd();
                    break;
                case 1:
                    adInterface.showInterstitialAds();
                    break;
                case 2:
                    adInterface.showRewardedAds();
                    break;
                default:
                    Toast.makeText(activity, "UnKnow Ad type:" + adType, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            // Reached when no ad plugin exists or available() returns false; the user sees a toast
            // instead of an ad.
            Toast.makeText(activity, "Ad plugin not available,can not open it", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same type mapping as showAd(int), but the scene is forwarded to the plugin's per-scene
     * methods.
     */
    public void showAd(int adType, String scene) {
        if (adAvailable()) {
            switch (adType) {
                case 0:
                    adInterface.showBannerAd(scene);
                    break;
                case 1:
                    adInterface.showInterstitialAds(scene);
                    break;
                case 2:
                    adInterface.showRewardedAds(scene);
                    break;
                default:
                    Toast.makeText(activity, "UnKnow Ad type:" + adType, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            Toast.makeText(activity, "Ad plugin not available,can not open it", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Uses the same type codes as showAd. An unknown type shows a toast and leaves the switch,
     * ending at the final false.
     */
    public boolean isAdCanShow(int adType) {
        if (adAvailable()) {
            switch (adType) {
                case 0:
                    return adInterface.isAdBannerCanShow();
                case 1:
                    return adInterface.isAdInterstitialCanShow();
                case 2:
                    return adInterface.isAdRewardedCanShow();
                default:
                    Toast.makeText(activity, "UnKnow Ad type:" + adType, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            return false;
        }
        // Reached only for an unknown adType while the plugin is available.
        return false;
    }

    /**
     * Per-scene form of the check above, with the same unknown-type toast and false result.
     */
    public boolean isAdCanShow(int adType, String scene) {
        if (adAvailable()) {
            switch (adType) {
                case 0:
                    return adInterface.isAdBannerCanShow(scene);
                case 1:
                    return adInterface.isAdInterstitialCanShow(scene);
                case 2:
                    return adInterface.isAdRewardedCanShow(scene);
                default:
                    Toast.makeText(activity, "UnKnow Ad type:" + adType, Toast.LENGTH_SHORT).show();
                    break;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Unlike showAd, this stays silent when no ad plugin is available; only an unknown type with
     * an available plugin produces a toast.
     */
    public void requestLoadAd(int adType, String scene) {
        if (adAvailable()) {
            switch (adType) {
                case 0:
                    adInterface.requestLoadBannerAd(scene);
                    break;
                case 1:
                    adInterface.requestLoadInterstitialAd(scene);
                    break;
                case 2:
                    adInterface.requestLoadRewardedAd(scene);
                    break;
                default:
                    Toast.makeText(activity, "UnKnow Ad type:" + adType, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    public void requestLoadAd(int adType) {
        if (adAvailable()) {
            switch (adType) {
                case 0:
                    adInterface.requestLoadBannerAd();
                    break;
                case 1:
                    adInterface.requestLoadInterstitialAd();
                    break;
                case 2:
                    adInterface.requestLoadRewardedAd();
                    break;
                default:
                    Toast.makeText(activity, "UnKnow Ad type:" + adType, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    /**
     * Checks only for null, not available(), so hiding is forwarded even when adAvailable returns
     * false.
     */
    public void hideBannerAd() {
        if (adInterface == null)
            return;
        adInterface.hideBannerAd();
    }

    public void hideBannerAd(String scene) {
        if (adInterface == null)
            return;
        adInterface.hideBannerAd(scene);
    }

    /**
     * Forwards to the ad plugin when one exists, whether or not it reports itself available.
     */
    public void showMediationDebugger() {
        if (adInterface == null)
            return;
        adInterface.showMediationDebugger();
    }

    /**
     * Both conditions are required. A discovered plugin whose available() returns false blocks
     * showAd, isAdCanShow and requestLoadAd.
     */
    public boolean adAvailable() {
        return adInterface != null && adInterface.available();
    }

    /**
     * Returns null whenever inviteAvailable is false, so callers must handle null.
     */
    public String inviteUrl() {
        if (inviteAvailable())
            return userInvite.inviteUrl();
        return null;
    }

    public boolean inviteAvailable() {
        return userInvite != null && userInvite.available();
    }

    /**
     * Returns false when no push plugin exists, just as when the plugin denies display.
     */
    public boolean isNotificationCanShow() {
        return pushInterface != null && pushInterface.isNotificationCanShow();
    }

    public void setNotificationCanShow(boolean isCanShow) {
        if (pushInterface != null) {
            pushInterface.setNotificationCanShow(isCanShow);
        }
    }

    /**
     * Without a push plugin the notification is dropped with no feedback.
     */
    public void showNotification(String type, IPush push) {
        if (pushInterface != null) {
            pushInterface.showNotification(type, push);
        }
    }

    /**
     * Each local-push method below returns quietly when no push plugin was discovered.
     */
    public void setLocalPushDataVersion(int version) {
        if (pushInterface == null)
            return;
        pushInterface.setLocalPushDataVersion(version);
    }

    public void addSingleLocalPush(String localPushJson) {
        if (pushInterface == null)
            return;
        pushInterface.addSingleLocalPush(localPushJson);
    }

    public void addMultiLocalPush(String localPushListJson) {
        if (pushInterface == null)
            return;
        pushInterface.addMultiLocalPush(localPushListJson);
    }

    public void removeLocalPush(String localPushIds) {
        if (pushInterface == null) {
            return;
        }
        pushInterface.removeLocalPush(localPushIds);
    }

    public void removeAllLocalPush() {
        if (pushInterface == null) {
            return;
        }
        pushInterface.removeAllLocalPush();
    }

    public void requestFullScreenIntentPermission() {
        if (pushInterface == null) {
            return;
        }
        pushInterface.requestFullScreenIntentPermission();
    }

    /**
     * Returns false when no push plugin exists.
     */
    public boolean isGotoSettingEnabled() {
        return pushInterface != null && pushInterface.isGotoSettingEnabled();
    }

    public void requestNotificationPermission() {
        if (pushInterface == null) {
            return;
        }
        pushInterface.requestNotificationPermission();
    }

    /**
     * The dialog texts are passed through unchanged; this facade does not check them.
     */
    public void requestNotificationPermission(String title, String content, String confirmText, String cancelText, String tip) {
        if (pushInterface == null) {
            return;
        }
        pushInterface.requestNotificationPermission(title, content, confirmText, cancelText, tip);
    }


    /**
     * Sends the exception to every plugin, not only a single crash-reporting one.
     */
    public void recordException2Plugin(Exception e) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.recordException2Plugin(e);
        }
    }

    public void recordLog2Plugin(String message) {
        for (String name : map.keySet()) {
            BasePlugin plugin = map.get(name);
            if (plugin == null)
                continue;
            plugin.recordLog2Plugin(message);
        }
    }

    /**
     * Returns an empty string when no ad plugin exists, instead of null.
     */
    public String getAdUnitId(int adType,String position) {
        if (adInterface == null)
            return "";
        return adInterface.getAdUnitId(adType,position);
    }
    public String getAdUnitId(int adType) {
        if (adInterface == null)
            return "";
        return adInterface.getAdUnitId(adType);
    }

    /**
     * Mode and ID JSON strings are forwarded unparsed; they are ignored when no ad plugin exists.
     */
    public void changeAdRelease(String mode) {
        if (adInterface == null)
            return;
        adInterface.changeAdRelease(mode);
    }
    public void adUnitIdInit(String jsonIds) {
        if (adInterface == null)
            return;
        adInterface.adUnitIdInit(jsonIds);
    }
    /**
     * With no compliance plugin, onSdkInitialized is called directly so the caller's flow
     * continues. The callback must be non-null in that branch because it is called here without a
     * check.
     */
    public void complianceInit(ComplianceCallback complianceCallback) {
        if (complianceInterface == null) {
            complianceCallback.onSdkInitialized();
            return;
        }
        complianceInterface.complianceInit(complianceCallback);
    }
    public void requestConsentInfoUpdate() {
        if (complianceInterface == null)
            return;
        complianceInterface.requestConsentInfoUpdate();
    }
    /**
     * The consent methods here do nothing without a compliance plugin.
     */
    public void showConsentIfRequired() {
        if (complianceInterface == null)
            return;
        complianceInterface.showConsentIfRequired();
    }

    public void showCmpForExistingUser() {
        if (complianceInterface == null)
            return;
        complianceInterface.showCmpForExistingUser();
    }
    /**
     * Reports false when no compliance plugin was found; isCCPA below follows the same rule.
     */
    public boolean isGDPR() {
        return complianceInterface != null && complianceInterface.isGDPR();
    }

    public boolean isCCPA() {
        return complianceInterface != null &&complianceInterface.isCCPA();
    }
}
