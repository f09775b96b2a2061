/*
 * Connects the platform's plugin lifecycle to the AppsFlyer SDK. onCreate sets up a conversion
 * listener, initialises the library and binds it to the device ID, and initSDK later starts it;
 * the other hooks (login, payment, level-up, custom events, ad revenue) turn game data into
 * AppsFlyer events. Conversion results set the inviter ID and organic flag, and a flag kept in a
 * private preference store lets the BI organic/non-organic event fire only once. The same store
 * holds running ad-revenue totals. After a token success with an invite template configured, an
 * invite link is built asynchronously, and available() reports false until it arrives.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.MediationNetwork;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.base.plugin.UserInvite;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.Base64;
import java.util.Objects;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerPlugin extends BasePlugin implements UserInvite {
    /**
     * Event keys that tripartiteEvent drops before anything is logged; the match is exact and
     * case-sensitive through List.contains.
     */
    private static final List<String> blackList = new ArrayList<String>() {{
        add("game_log_error");
    }};
    /**
     * Conversion-data attribute whose non-empty value becomes the game's inviter ID.
     */
    private static final String INVITE_ID = "af_referrer_customer_id";
    private int counter = 0;
    /**
     * Null until a generated invite link comes back in onResponse; stays null if no invite
     * template is configured or generation fails, and a later success overwrites it.
     */
    private String inviteLink;
    /**
     * Created in onCreate and used by the conversion listener and logAdRevenue, so those paths
     * assume onCreate has already run.
     */
    private ShareConfig shareConfig;

    /**
     * With an empty or missing dev key, the whole SDK setup is skipped and only a warning is
     * logged.
     */
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        String appsFlyerDevKey = config.getData().getProperty("appsFlyerDevKey");
        // Created before the key check, so the organic flag and revenue totals have a store even
        // when the SDK is not initialised.
        shareConfig = new ShareConfig(activity, "appsflyerCache", Context.MODE_PRIVATE);
        // Initialize the AppsFlyerLib and SDK
        if (!TextUtils.isEmpty(appsFlyerDevKey)) {
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
                    // Every attribute is logged, but only INVITE_ID changes state; a null or empty
                    // value leaves the previously set inviter ID untouched.
                    for (String attrName : conversionDataMap.keySet()) {
                        Log.d(this.getClass().getName(), "attribute: " + attrName + " = " + conversionDataMap.get(attrName));
                        if (INVITE_ID.equals(attrName)) {
                            Object inviterIdObj = conversionDataMap.get(attrName);
                            String inviterId = inviterIdObj == null || inviterIdObj.toString().isEmpty() ? null : inviterIdObj.toString();
                            if (inviterId != null) gameInfo.setInviterId(inviterId);
                        }
                    }
                    // This is a persisted "already reported" flag, not the organic status itself;
                    // both branches share it, so only the first conversion result stored here
                    // sends either BI event.
                    boolean isOrganicEvent = shareConfig.getBoolean("isOrganicEvent", false);
                    PlatformLog.d("isOrganicEvent:" + isOrganicEvent);

                    // af_status is treated as required, since requireNonNull throws when the key
                    // is absent; only the exact string "Organic" takes the first branch, and any
                    // other value such as "Non-organic" is treated as non-organic.
                    String status = Objects.requireNonNull(conversionDataMap.get("af_status")).toString();
                    if (status.equals("Organic")) {
                        // The organic state in config is refreshed on every callback, unlike the
                        // one-time BI event below.
                        config.setOrganic(true);
                        if (!isOrganicEvent) {
                            SDKPlatform.game().biEvent("organic", null);
                            shareConfig.commitBoolean("isOrganicEvent", true);
                        }
                    } else {
                        config.setOrganic(false);
                        if (!isOrganicEvent) {
                            SDKPlatform.game().biEvent("non_organic", null);
                            shareConfig.commitBoolean("isOrganicEvent", true);
                        }
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    Log.d(this.getClass().getName(), "error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    for (String attrName : attributionData.keySet()) {
                        Log.d(this.getClass().getName(), "attribute: " + attrName + " = " + attributionData.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    Log.d(this.getClass().getName(), "error onAttributionFailure : " + errorMessage);
                }
            };
            // Order matters: the customer-user-ID wait is enabled before init, and the device ID
            // is supplied afterwards through setCustomerIdAndLogSession, which also logs the
            // session.
            AppsFlyerLib.getInstance().setDebugLog(config.isAppDebug());
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
            AppsFlyerLib.getInstance().init(appsFlyerDevKey, conversionListener, activity);
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
            String userId = SysKit.me().deviceId();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(userId, activity);
        } else {
            Log.w(this.getClass().getName(), "AppsFlyerDevKey is Null,skip it init");
        }
    }

    /**
     * Runs after the base handling; the invite link is requested on every token success, so
     * repeated logins regenerate it.
     */
    @Override
    public void tokenSuccess(boolean isRegister) {
        super.tokenSuccess(isRegister);
        // The registration event is sent only when isRegister is true; LOGIN is logged on every
        // token success.
        if (isRegister) {
            Map<String, Object> registrationParams = new HashMap<>();
            registrationParams.put("af_currency", "USD");
            // The registration method reported is the user type held in gameInfo.
            registrationParams.put(AFInAppEventParameterName.REGSITRATION_METHOD, gameInfo.getUserType());
            AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.COMPLETE_REGISTRATION, registrationParams);
        }
        AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.LOGIN, null);
        if (!TextUtils.isEmpty(config.getInviteTemplateId())) {
            // For a host H and game ID 7, this yields H/invite/7/, and the encoded link is
            // appended after the final slash.
            final String inviteBaseUrl = config.getSdkHost() + "/invite/" + config.getGameId() + "/";
            // The template must be set before generateInviteUrl so that the generator builds its
            // link from it.
            AppsFlyerLib.getInstance().setAppInviteOneLink(config.getInviteTemplateId());
            LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity);
            CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
                @Override
                public void onResponse(String link) {
                    PlatformLog.d("Invite Link", link);
                    // The link is encoded as URL-safe Base64 of its UTF-8 bytes, with padding kept
                    // and no line breaks, so both branches give the same text; for example, "ab"
                    // becomes "YWI=". java.util.Base64 exists only from API 26, so older devices
                    // use android.util.Base64.
                    final byte[] bytes = link.getBytes(StandardCharsets.UTF_8);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        inviteLink = inviteBaseUrl + Base64.getUrlEncoder().encodeToString(bytes);
                    } else {
                        inviteLink = inviteBaseUrl + android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
                    }
                    PlatformLog.d("Invite Link Base64", inviteLink);
                }

                @Override
                public void onResponseError(String error) {
                    // Failure is only logged; inviteLink keeps whatever value it had, null on a
                    // first attempt.
                    PlatformLog.e(error);
                }
            };
            linkGenerator.generateLink(activity, listener);
        }
    }

    /**
     * One payment can log up to three events: purchase (or debug_purchase), af_subscribe for
     * subscriptions, and a per-product marker.
     */
    @Override
    public void paySuccess(String orderId, PlatformProduct product) {
        super.paySuccess(orderId, product);
        Map<String, Object> eventValues = new HashMap<>();
        // The same orderId fills both the order and receipt IDs.
        eventValues.put("af_order_id", orderId);
        eventValues.put("af_receipt_id", orderId);
        // Revenue is the product's dollar price, and the currency is always reported as USD,
        // whatever the local price was.
        eventValues.put(AFInAppEventParameterName.REVENUE, product.getDollarPrice());
        eventValues.put(AFInAppEventParameterName.CONTENT_TYPE, product.getProductName());
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, product.getChannelProductId());
        eventValues.put("af_currency", "USD");
        // Sandbox purchases are logged under a separate event
        if (product.isSandbox())
            AppsFlyerLib.getInstance().logEvent(activity, "debug_purchase", eventValues);
        else
            AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.PURCHASE, eventValues);
        // The product type is compared with "SUBS" ignoring case, so a subscription sends both the
        // purchase event above and af_subscribe with a quantity of 1.
        if ("SUBS".equalsIgnoreCase(product.getProductType())) {
            Map<String, Object> subscribeValues = new HashMap<>();
            subscribeValues.put("af_price", product.getDollarPrice());
            subscribeValues.put("af_content_id", product.getChannelProductId());
            subscribeValues.put("af_content_type", product.getProductName());
            subscribeValues.put("af_currency", "USD");
            subscribeValues.put("af_quantity", 1);
            subscribeValues.put("af_receipt_id", orderId);
            subscribeValues.put("af_order_id", orderId);
            AppsFlyerLib.getInstance().logEvent(activity, "af_subscribe", subscribeValues);
        }

        // A game product ID of gem_100 gives the event purchase_gem_100, with no parameters.
        AppsFlyerLib.getInstance().logEvent(activity, "purchase_" + product.getGameProductId(), null);
    }

    @Override
    public String pluginName() {
        return "AppsFlyer";
    }

    /**
     * Starts the SDK after onCreate has run init with the dev key.
     */
    @Override
    public void initSDK() throws Exception {
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * The params JSON object is flattened one level into the event values, and nested objects or
     * arrays are passed as org.json values. af_ts (epoch milliseconds) is added only after a
     * successful parse. Empty params, or params that fail to parse, still log the event with an
     * empty map.
     */
    @Override
    public void tripartiteEvent(String key, String params) {
        if (blackList.contains(key)) {
            Log.w("AppsFlyerPlugin", "AppsFlyerPlugin key in blackList:" + key);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObjects = new JSONObject(params);
                Iterator<String> iterator = jsonObjects.keys();
                while (iterator.hasNext()) {
                    String fkey = iterator.next();
                    map.put(fkey, jsonObjects.get(fkey));
                }
                map.put("af_ts", System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppsFlyerLib.getInstance().logEvent(activity, key, map);
    }

    /**
     * The expected JSON holds mediation, networkName, currency, adUnitId, adFormat, countryCode,
     * placement and revenue. Missing string fields become empty strings through optString, but a
     * missing or non-numeric revenue throws a JSONException, which is logged, and nothing is sent.
     */
    @Override
    public void logAdRevenue(String data) {
        PlatformLog.i("FirebasePlugin logAdRevenue:" + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String mediationName = jsonObject.optString("mediation");
                //广告聚合平台枚举
                MediationNetwork mediationNetwork = null;
                // Only these four mediation names, matched case-sensitively, are handled; any
                // other name leaves mediationNetwork null, and the method then does nothing.
                switch (mediationName) {
                    case "appLovin":
                        mediationNetwork = MediationNetwork.APPLOVIN_MAX;
                        break;
                    case "admob":
                        mediationNetwork = MediationNetwork.GOOGLE_ADMOB;
                        break;
                    case "unity":
                        mediationNetwork = MediationNetwork.UNITY;
                        break;
                    case "ironsource":
                        mediationNetwork = MediationNetwork.IRONSOURCE;
                        break;
                }
                if (mediationNetwork != null) {
                    String monetizationNetwork = jsonObject.optString("networkName");
                    String currencyIso4217Code = jsonObject.optString("currency");
                    String adUnitId = jsonObject.optString("adUnitId");
                    String advert_type = jsonObject.optString("adFormat");
                    String advert_country = jsonObject.optString("countryCode");
                    String advert_placement = jsonObject.optString("placement");
                    double revenue = jsonObject.getDouble("revenue");

                    final AFAdRevenueData adRevenueData = new AFAdRevenueData(
                            monetizationNetwork,
                            mediationNetwork,
                            currencyIso4217Code,
                            revenue
                    );
                    Map<String, Object> additionalParameters = new HashMap<>();
                    additionalParameters.put("country", advert_country);
                    additionalParameters.put("ad_unit", adUnitId); // Ad unit ID or name
                    additionalParameters.put("ad_type", advert_type); // Type of ad, interstitial, banner, etc.
                    additionalParameters.put("placement", advert_placement);// 广告展示位置
                    // The SDK call is posted to the plugin thread; the data object and parameter
                    // map are built here first and captured by the runnable.
                    ThreadKit.runOnPluginThread(new Runnable() {
                        @Override
                        public void run() {
                            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, additionalParameters);
                        }
                    });
                    // Cumulative revenue events are sent only while retention days are 15 or
                    // fewer; after that, only the plain ad revenue above is reported.
                    if (gameInfo.getRetentionDays() <= 15) {
                        // Two totals are kept: one over all ad formats and one that excludes
                        // banner-like formats.
                        float currentROASCache = shareConfig.getFloat("ROASCache", 0f);//含banner
                        float currentROASNoBannerCache = shareConfig.getFloat("ROASNoBannerCache", 0f);//不含banner
                        // The compound assignment narrows the double sum to float; for example, a
                        // stored 0.5 plus revenue 0.25 gives 0.75, which is sent as both value and
                        // revenue.
                        currentROASCache += revenue;
                        JSONObject json = new JSONObject();
                        json.put("value", currentROASCache);
                        json.put(AFInAppEventParameterName.REVENUE, currentROASCache);
                        json.put("currency", currencyIso4217Code);
                        // Each impression sends the running total (ad_revenue_to_af) and the
                        // single impression's revenue (ad_revenue_to_af3) both to BI and, below,
                        // to AppsFlyer.
                        SDKPlatform.game().biEvent("ad_revenue_to_af", json.toString());

                        JSONObject json3 = new JSONObject();
                        json3.put("value", revenue);
                        json3.put(AFInAppEventParameterName.REVENUE, revenue);
                        json3.put("currency", currencyIso4217Code);
                        SDKPlatform.game().biEvent("ad_revenue_to_af3", json3.toString());

                        // The runnable needs an effectively final copy because currentROASCache
                        // was reassigned above.
                        final float currentROASCache1 = currentROASCache;
                        // Stored at once, so the next impression adds to this total.
                        shareConfig.commitFloat("ROASCache", currentROASCache1);
                        ThreadKit.runOnPluginThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> map = new HashMap<>();
                                map.put("value", currentROASCache1);
                                map.put("af_revenue", currentROASCache1);
                                map.put("currency", currencyIso4217Code);
                                AppsFlyerLib.getInstance().logEvent(activity, "ad_revenue_to_af", map);
                                Map<String, Object> map3 = new HashMap<>();
                                map3.put("value", revenue);
                                map3.put("af_revenue", revenue);
                                map3.put("currency", currencyIso4217Code);
                                AppsFlyerLib.getInstance().logEvent(activity, "ad_revenue_to_af3", map3);
                            }
                        });

                        // Only the exact, case-sensitive formats "Banner" and "Leader" are left
                        // out of this total. For example, a Banner at 0.1 followed by an
                        // Interstitial at 0.2 leaves ROASCache at 0.3 and ROASNoBannerCache at
                        // 0.2.
                        if (!advert_type.equals("Banner") && !advert_type.equals("Leader")) {
                            // Like the other total, this is read at the top and written back right
                            // after the update, so each call adds to the stored sum.
                            currentROASNoBannerCache += revenue;
                            JSONObject json2 = new JSONObject();
                            json2.put("value", currentROASNoBannerCache);
                            json2.put(AFInAppEventParameterName.REVENUE, currentROASNoBannerCache);
                            json2.put("currency", currencyIso4217Code);
                            SDKPlatform.game().biEvent("ad_revenue_to_af2", json2.toString());
                            JSONObject json4 = new JSONObject();
                            json4.put("value", revenue);
                            json4.put(AFInAppEventParameterName.REVENUE, revenue);
                            json4.put("currency", currencyIso4217Code);
                            SDKPlatform.game().biEvent("ad_revenue_to_af4", json4.toString());
                            // This is a final copy for the runnable below; it mirrors the pair
                            // above, with a running total in ad_revenue_to_af2 and the single
                            // impression in ad_revenue_to_af4.
                            final float currentROASNoBannerCache1 = currentROASNoBannerCache;
                            shareConfig.commitFloat("ROASNoBannerCache", currentROASNoBannerCache1);
                            ThreadKit.runOnPluginThread(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String, Object> map2 = new HashMap<>();
                                    map2.put("value", currentROASNoBannerCache1);
                                    map2.put("af_revenue", currentROASNoBannerCache1);
                                    map2.put("currency", currencyIso4217Code);
                                    AppsFlyerLib.getInstance().logEvent(activity, "ad_revenue_to_af2", map2);
                                    Map<String, Object> map4 = new HashMap<>();
                                    map4.put("af_revenue", revenue);
                                    map4.put("value", revenue);
                                    map4.put("currency", currencyIso4217Code);
                                    AppsFlyerLib.getInstance().logEvent(activity, "ad_revenue_to_af4", map4);
                                }
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                PlatformLog.e(e.getMessage());
            }
        }
    }

    /**
     * Called after the base handling, it reads the level and battle points from gameInfo at the
     * time of the call.
     */
    @Override
    public void roleUpgrade() {
        super.roleUpgrade();
        //每次玩家升级的时候，上报等级上升的事件：
        final int roleLevel = gameInfo.getRoleLevel();
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(AFInAppEventParameterName.LEVEL, roleLevel);
        eventValue.put(AFInAppEventParameterName.SCORE, gameInfo.getBattlePoints());
        AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.LEVEL_ACHIEVED, eventValue);
        //玩家升至5~10级时额外上报
        if (roleLevel >= 5 && roleLevel <= 10) {
            Map customLevelValue = new HashMap();
            customLevelValue.put(AFInAppEventParameterName.LEVEL, roleLevel);
            customLevelValue.put(AFInAppEventParameterName.SCORE, gameInfo.getBattlePoints());
            AppsFlyerLib.getInstance().logEvent(activity, "custom_level_" + roleLevel, customLevelValue);
        }
    }

    /**
     * Becomes true only after a link generation has succeeded in tokenSuccess.
     */
    @Override
    public boolean available() {
        return inviteLink != null;
    }

    /**
     * An invite is logged on every call, with the channel "NONE", even while the returned link is
     * still null.
     */
    @Override
    public String inviteUrl() {
        ShareInviteHelper.logInvite(activity, "NONE", null);
        return inviteLink;
    }


    /**
     * Nothing is needed at application creation, because all setup happens in onCreate with an
     * Activity.
     */
    @Override
    public void onAppCreate(Application application) {
    }

}
