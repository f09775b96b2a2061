/*
 * Bridges the platform's plugin callbacks to Firebase Analytics, Crashlytics, Messaging and Remote
 * Config, and keeps running ad-revenue totals that fire threshold events. onAppCreate has to run
 * first because it creates the analytics and crashlytics handles that the later callbacks use
 * without null checks. onCreate loads each tier's running total from a private preferences file
 * into revenueCache. logAdRevenue then adds to those totals on every impression and writes them
 * back. Login, purchase, level-up and generic platform events become Analytics bundles, and
 * exceptions and log lines go to Crashlytics.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.base.BasePlugin;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebasePlugin extends BasePlugin {
    /**
     * Remote Config boolean keys. The same strings are used as the Analytics event names logged
     * when a flag is true.
     */
    public static final String REMOTE_CONFIG_PREDICT_KEY_WILL_CHURN = "prediction_will_churn";
    public static final String REMOTE_CONFIG_PREDICT_KEY_WILL_PAY_USERS = "prediction_will_pay_users";
    private FirebaseAnalytics analytics;
    private FirebaseCrashlytics crashlytics;

    /**
     * Event names that tripartiteEvent refuses to forward to Analytics. Only exact, whole-name
     * matches are blocked.
     */
    private static final List<String> blackList = new ArrayList<String>() {{
        add("ad_revenue_to_af");
        add("ad_revenue_to_af2");
        add("ad_revenue_to_af3");
        add("ad_revenue_to_af4");
    }};

    /**
     * Revenue tiers, each with its own running total. logAdRevenue adds every impression to all
     * eight totals independently, so the 0.01 tier fires far more often than the 0.3 tier.
     */
    private static final TroasConfig[] CONFIGS = {
        new TroasConfig(0.01f, "Total_Ads_Revenue_001", "TaichiTroasCache001"),
            new TroasConfig(0.02f, "Total_Ads_Revenue_002", "TaichiTroasCache002"),
        new TroasConfig(0.03f, "Total_Ads_Revenue_003", "TaichiTroasCache003"),
        new TroasConfig(0.04f, "Total_Ads_Revenue_004", "TaichiTroasCache004"),
        new TroasConfig(0.05f, "Total_Ads_Revenue_005", "TaichiTroasCache005"),
        new TroasConfig(0.1f, "Total_Ads_Revenue_01", "TaichiTroasCache01"),
        new TroasConfig(0.2f, "Total_Ads_Revenue_02", "TaichiTroasCache02"),
        new TroasConfig(0.3f, "Total_Ads_Revenue_03", "TaichiTroasCache03")
    };

    /**
     * One tier. threshold is compared against revenue summed in whatever currency each impression
     * reported. eventName is logged when the total reaches the threshold. spKey names both the
     * revenueCache entry and the preference holding the total.
     */
    private static class TroasConfig {
        final float threshold;
        final String eventName;
        final String spKey;
        TroasConfig(float threshold, String eventName, String spKey) {
            this.threshold = threshold;
            this.eventName = eventName;
            this.spKey = spKey;
        }
    }
    /**
     * In-memory copy of each tier's total, keyed by spKey. It is seeded in onCreate and rewritten
     * together with the preference on every impression.
     */
    private final Map<String, Float> revenueCache = new HashMap<>();
    private ShareConfig shareConfig;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        // Totals survive restarts through this preferences file. A key that was never written
        // reads as 0.
        shareConfig = new ShareConfig(activity, "TaichiTroasCache", Context.MODE_PRIVATE);

        // 多档位初始化
        for (TroasConfig config : CONFIGS) {
            // Every tier key must be seeded here before revenue arrives, because logAdRevenue
            // stops handling tiers at the first key it cannot find in this map.
            revenueCache.put(config.spKey, shareConfig.getFloat(config.spKey, 0f));
        }

        // The token request runs in the background. On success the token is stored on gameInfo; on
        // failure it is only logged, and gameInfo keeps whatever token it had.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful()) {
                        Log.e("FCM", "Fetching FCM registration token failed:" + task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    Log.d("FCM Token", token);
                    gameInfo.setPushToken(token);
                }
            });


        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is bound to the activity. After a successful fetch and activate, each
        // prediction flag that reads true produces one parameterless Analytics event named after
        // its key. A failed fetch only logs.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Log.d(FirebasePlugin.class.getName(), "Remote Config Fetch Succeeded");
                    boolean willChurn = remoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY_WILL_CHURN);
                    if (willChurn) {
                        //预测即将流失用户
                        analytics.logEvent(REMOTE_CONFIG_PREDICT_KEY_WILL_CHURN, new Bundle());
                    }
                    boolean willPayUsers = remoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY_WILL_PAY_USERS);
                    if (willPayUsers) {
                        //预测即将付费用户
                        analytics.logEvent(REMOTE_CONFIG_PREDICT_KEY_WILL_PAY_USERS, new Bundle());
                    }
                } else {
                    Log.d(FirebasePlugin.class.getName(), "Remote Config Fetch Failed");
                }
            }
        });
    }

    /**
     * Called after platform login. It replaces the interim id set in initSDK with the game user id
     * in both Analytics and Crashlytics. It logs sign_up only on first login and login every time,
     * both tagged with the user type as the method.
     */
    @Override
    public void tokenSuccess(boolean firstLogin) {
        super.tokenSuccess(firstLogin);
        analytics.setUserId(gameInfo.getUserId());
        crashlytics.setUserId(gameInfo.getUserId());
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, gameInfo.getUserType());
        if (firstLogin) {
            analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
        }
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
    }

    /**
     * Reports a completed payment using the dollar price and a fixed USD currency, whatever the
     * local price was. Sandbox payments go to debug_purchase instead of purchase. The game product
     * id is then logged as an event of its own.
     */
    @Override
    public void paySuccess(String transactionId, PlatformProduct platformProduct) {
        super.paySuccess(transactionId, platformProduct);

        // 上报参数获取
        Bundle params = new Bundle();
        
        // 通用商品参数
        Bundle item = new Bundle();
        item.putString(FirebaseAnalytics.Param.ITEM_ID, platformProduct.getChannelProductId());
        item.putString(FirebaseAnalytics.Param.ITEM_NAME, platformProduct.getProductName());
        item.putDouble(FirebaseAnalytics.Param.PRICE, platformProduct.getDollarPrice());
        item.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        
        // Analytics takes ITEMS as an array of item bundles; one payment holds exactly one item
        // here.
        Bundle[] itemList = new Bundle[] {item};

        // 通用订单参数
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        params.putDouble(FirebaseAnalytics.Param.VALUE, platformProduct.getDollarPrice());
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, platformProduct.getProductName());
        params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, itemList);
        params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

        // 事件选择
        if (platformProduct.isSandbox()) {
            // 测试环境上报：debug_purchase
            analytics.logEvent("debug_purchase", params);
        } else {
            analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);
        }

        // 上报付费道具成功事件
        analytics.logEvent(platformProduct.getGameProductId(), new Bundle());
    }

    @Override
    public String pluginName() {
        return "Firebase";
    }

    @Override
    public void onAppCreate(Application application) {
        // Creates the Firebase app and the two handles that every later Firebase call in this
        // class goes through.
        FirebaseApp.initializeApp(application);
        analytics = FirebaseAnalytics.getInstance(application);
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    /**
     * Sets an interim user id: the device id when gameInfo is null or has an empty user id,
     * otherwise the game user id. Collection is switched on last.
     */
    @Override
    public void initSDK() throws Exception {
        String deviceId = SysKit.me().deviceId();
        if (gameInfo == null || TextUtils.isEmpty(gameInfo.getUserId())) {
            analytics.setUserId(deviceId);
            crashlytics.setUserId(deviceId);
        } else {
            analytics.setUserId(gameInfo.getUserId());
            crashlytics.setUserId(gameInfo.getUserId());
        }
        analytics.setAnalyticsCollectionEnabled(true);
    }

    /**
     * Forwards a platform event, converting its JSON params by value type. For example,
     * {"lv":3,"gold":2.5,"tag":"x"} becomes int lv, double gold and string tag. Booleans and
     * nested objects are stored as their text. Malformed JSON leaves the bundle empty, but the
     * event is still logged.
     */
    @Override
    public void tripartiteEvent(String eventName, String params) {
        if (blackList.contains(eventName)) {
            Log.w("FirebasePlugin", "Firebase key in blackList:" + eventName);
            return;
        }

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject paramsJson = new JSONObject(params);
                for (Iterator<String> it = paramsJson.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = paramsJson.get(key);
                    if (value instanceof Integer) {
                        bundle.putInt(key, (int) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (long) value);
                    } else {
                        bundle.putString(key, value.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PlatformLog.i("FA tripartiteEvent:" + eventName);
        PlatformLog.i("FA tripartiteEvent:" + bundle.toString());
        PlatformLog.i("Analytics instance: " + (analytics == null ? "null" : "not null"));
        analytics.logEvent(eventName, bundle);
    }

    /**
     * Handles one impression's revenue JSON. It logs the standard ad_impression and a custom copy
     * to Analytics, sends the raw JSON to BI, then updates every tier total. Missing text fields
     * become empty strings, and a missing revenue counts as 0.
     */
    @Override
    public void logAdRevenue(String adRevenue) {
        PlatformLog.i("FA logAdRevenue:" + adRevenue);
        if (TextUtils.isEmpty(adRevenue)) return;

        try {
            JSONObject json = new JSONObject(adRevenue);
            String adPlatform = json.optString("mediation");
            String adSource   = json.optString("networkName");
            String adCurrency = json.optString("currency");
            String adUnitName = json.optString("adUnitId");
            String adFormat   = json.optString("adFormat");
            String adCountry  = json.optString("countryCode");
            String adPlacement= json.optString("placement");
            double adValue    = json.optDouble("revenue", 0);

            // ——— Firebase Analytics ———
            Bundle fbBundle = new Bundle();
            fbBundle.putString("ad_platform", adPlatform);
            fbBundle.putString("ad_source",   adSource);
            fbBundle.putString("ad_format",   adFormat);
            fbBundle.putString("ad_unit_name",adUnitName);
            fbBundle.putDouble("value",       adValue);
            fbBundle.putString("currency",    adCurrency);
            analytics.logEvent("ad_impression", fbBundle);

            // 自定义事件
            Bundle cusBundle = new Bundle(fbBundle);
            cusBundle.putDouble("game_ad_revenue", adValue);
            analytics.logEvent("Ad_Impression_Revenue", cusBundle);

            // ——— 单次 BI 上报：使用 SDKPlatform.game().biEvent ———
            SDKPlatform.game().biEvent("ad_impression",adRevenue);

            // TROAS 累加，达到阈值后上报并清零
            for (TroasConfig config : CONFIGS) {
                // Exits the whole method rather than skipping one tier, so later tiers are not
                // updated for this impression.
                if (!revenueCache.containsKey(config.spKey)) return;

                Float prev = revenueCache.get(config.spKey);
                // For the 0.05 tier, a stored 0.03 plus an impression of 0.025 gives 0.055. That
                // reaches the threshold, so 0.055 is reported and the total resets to 0. An
                // impression of 0.01 instead would leave 0.04 stored.
                float cumulative = (float) ((prev == null ? 0f : prev) + adValue);
                float newVal;
                if (cumulative >= config.threshold) {
                    performReport(config.eventName, cumulative, adCurrency);
                    newVal = 0f;
                } else {
                    newVal = cumulative;
                }
                // The map and the preference are written together, so a restart resumes from the
                // same total.
                revenueCache.put(config.spKey, newVal);
                shareConfig.commitFloat(config.spKey, newVal);
            }
        } catch (JSONException e) {
            PlatformLog.e(e.getMessage());
        }
    }

    /**
     * Reports a tier's cumulative total under the tier's event name. Analytics gets it as both
     * value and game_ad_revenue; BI gets one JSON object with value and currency. A JSON error
     * only skips the BI call.
     */
    private void performReport(String key, float cumulativeValue, String currency) {
        // GA
        Bundle gaBundle = new Bundle();
        gaBundle.putDouble("game_ad_revenue", cumulativeValue);
        gaBundle.putDouble("value",           cumulativeValue);
        gaBundle.putString("currency",        currency);
        analytics.logEvent(key, gaBundle);

        // BI（单次）
        try {
            JSONObject biJson = new JSONObject();
            biJson.put("value",    cumulativeValue);
            biJson.put("currency", currency);
            SDKPlatform.game().biEvent(key, biJson.toString());
        } catch (JSONException e) {
            PlatformLog.e(e);
        }

        PlatformLog.i("Reported " + key + ": " + cumulativeValue);
    }

    /**
     * Logs level_up with the level and role id. It also logs a parameterless custom_level_N only
     * for levels 5 to 10: level 7 gives custom_level_7, while level 4 or 11 gives none.
     */
    @Override
    public void roleUpgrade() {
        super.roleUpgrade();
        int level = gameInfo.getRoleLevel();

        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.LEVEL, gameInfo.getRoleLevel());
        params.putString(FirebaseAnalytics.Param.CHARACTER, gameInfo.getRoleId());

        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, params);
        if (level >= 5 && level <= 10) {
            analytics.logEvent("custom_level_" + level, new Bundle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void recordException2Plugin(Exception exception) {
        // Sends the exception to Crashlytics as a non-fatal report.
        crashlytics.recordException(exception);
    }

    @Override
    public void recordLog2Plugin(String message) {
        // Adds the message to the Crashlytics log that goes out with later reports.
        crashlytics.log(message);
    }
}
