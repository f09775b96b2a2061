/*
 * Turns ad lifecycle and consent information into JSON analytics events and hands them to the
 * platform's game channel. A single lazily created instance, reached through me(), is shared
 * process-wide, and init stores the activity and channel handle on it. Each method that reports
 * builds a fresh JSONObject and funnels it through sendEvent, which logs the event name and
 * payload and then calls biEvent with the JSON text. Banner, interstitial and rewarded reports go
 * under the fixed names banner_record, inter_record and reward_record, with the specific step
 * carried in the eventKey field.
 */
package com.sdk.plugin;

import android.app.Activity;
import android.text.TextUtils;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.core.ChannelHandle;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventCallback {
    public final static String BANNER_REQUEST = "banner_initialize";
    public final static String BANNER_REQUEST_STOP = "banner_refresh_stop";
    public final static String BANNER_CLICK = "banner_click";
    public final static String BANNER_DISPLAY = "banner_display";
    public final static String BANNER_LOAD_START = "banner_load_start";
    public final static String BANNER_LOAD_SUCCESS = "banner_load_success";
    public final static String BANNER_LOAD_FAILED = "banner_load_failed";

    public final static String INTER_REQUEST = "inter_initialize";
    public final static String INTER_LOAD_SUCCESS = "inter_load_success";
    public final static String INTER_LOAD_FAILED = "inter_load_failed";
    public final static String INTER_START_LOAD = "inter_start_load";
    public final static String INTER_CLICK = "inter_click";
    public final static String INTER_DISPLAY = "inter_display";
    public final static String INTER_DISPLAY_START = "inter_display_start";
    public final static String INTER_DISPLAY_FAILED = "inter_display_failed";
    public final static String INTER_DISPLAY_FINISH = "inter_display_finish";

    public final static String RV_REQUEST = "rv_initialize";
    public final static String RV_LOAD_SUCCESS = "rv_load_success";
    public final static String RV_LOAD_FAILED = "rv_load_failed";
    public final static String RV_START_LOAD = "rv_start_load";
    public final static String RV_CLICK = "rv_click";
    public final static String RV_DISPLAY = "rv_display";
    public final static String RV_DISPLAY_START = "rv_display_start";
    public final static String RV_DISPLAY_FAILED = "rv_display_failed";
    public final static String RV_DISPLAY_FINISH = "rv_display_finish";
    public final static String RV_USER_REWARDED = "rv_user_rewarded";

    public final static int CMP_POINT_INFO = 1;
    public final static int CMP_POINT_CLOSE = 2;

    private Activity activity;
    public ChannelHandle handle;

    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed object;
     * without it another thread could see a non-null reference before the constructor has
     * finished.
     */
    private static volatile AdEventCallback sInstance = null;

    /**
     * Checks once without the lock for the common already-created path, then again inside the lock
     * so two racing threads still create only one instance.
     */
    private static AdEventCallback instance() {
        if (sInstance == null) {
            synchronized (AdEventCallback.class) {
                if (sInstance == null) {
                    sInstance = new AdEventCallback();
                }
            }
        }
        return sInstance;
    }

    /**
     * Public entry point to the shared instance; returns the same object on every call.
     */
    public static AdEventCallback me() {
        return instance();
    }

    public final static String MAX_SDK_INIT = "max_sdk_init";

    /**
     * Overwrites both fields on each call, so a later call replaces the activity and handle set by
     * an earlier one.
     */
    public void init(Activity activity, ChannelHandle handle) {
        this.activity = activity;
        this.handle = handle;
    }

    /**
     * Builds and returns a payload without sending it. ecpm is multiplied by 1000 before storage,
     * so 0.0025 becomes 2.5; ts is the wall-clock time in milliseconds and mediation is always the
     * constant applovin_max.
     */
    public JSONObject adParams(int placement, String adUnitId, String networkName, double ecpm) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", placement);
            json.put("adUnitId", adUnitId);
            json.put("dspName", networkName);
            // JSONObject rejects NaN and infinite doubles with a JSONException; the catch then
            // logs it and the caller gets an object missing ecpm, ts and mediation, because the
            // later puts are skipped.
            json.put("ecpm", ecpm * 1000D);
            json.put("ts", System.currentTimeMillis());
            json.put("mediation", "applovin_max");
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json;
    }

    /**
     * Status-only variant holding just the placement type and a boolean, with no timestamp.
     */
    public JSONObject adParams(int placement, boolean status) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", placement);
            json.put("status", status);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return json;
    }

    /**
     * Logs the name and payload before forwarding the serialized JSON text to biEvent, so the log
     * shows exactly what was sent.
     */
    public void sendEvent(String event, JSONObject json) {
        PlatformLog.i("广告发送打点 sendEvent:" + event);
        PlatformLog.i("广告发送打点 json:" + json.toString());
        SDKPlatform.game().biEvent(event, json.toString());
    }

    /**
     * Sends cmp_consent_status with the consent value, the point code (this class defines
     * CMP_POINT_INFO = 1 and CMP_POINT_CLOSE = 2) and the GDPR flag.
     */
    public void sendConsentStatus(int consent, int point, boolean isGdpr) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", consent);
            json.put("point", point);
            json.put("is_gdpr", isGdpr);
            // sendEvent sits inside the try, so if any put throws nothing is sent; the same holds
            // in every record method below.
            sendEvent("cmp_consent_status", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }

    }

    /**
     * Full banner record with network details; every field is written as given, unlike the inter
     * and reward variants, which drop zero or empty optional fields.
     */
    public void bannerEvent(String eventKey, String adUnitId, String dspName, String networkName, String networkPlacement, String placement, String dspId) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("dspName", dspName);
            json.put("networkName", networkName);
            json.put("networkPlacement", networkPlacement);
            json.put("placement", placement);
            json.put("dspId", dspId);
            sendEvent("banner_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Minimal banner record with only eventKey and adUnitId.
     */
    public void bannerEvent(String eventKey, String adUnitId) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            sendEvent("banner_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }


    /**
     * Interstitial record with network details; revenue, latency and creativeId are optional and
     * are left out rather than sent as zero or empty.
     */
    public void interEvent(String eventKey, String adUnitId, String dspName, String networkName, String networkPlacement, String placement, String dspId, double revenueCallback, String creativeId, long latency) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("dspName", dspName);
            json.put("networkName", networkName);
            json.put("networkPlacement", networkPlacement);
            json.put("placement", placement);
            json.put("dspId", dspId);
            // A value of exactly 0 is treated as absent: revenue 0.0 with latency 120 sends a
            // latency key but no revenue key.
            if (revenueCallback != 0)
                json.put("revenue", revenueCallback);
            if (latency != 0)
                json.put("latency", latency);
            // TextUtils.isEmpty is true for both null and an empty string, so either one omits
            // creativeId.
            if (!TextUtils.isEmpty(creativeId))
                json.put("creativeId", creativeId);
            sendEvent("inter_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Minimal inter_record with only eventKey and adUnitId.
     */
    public void interEvent(String eventKey, String adUnitId) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            sendEvent("inter_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Failure record without network details: errorCode and errorMsg are always written, latency
     * only when non-zero.
     */
    public void interEvent(String eventKey, String adUnitId, int code, String msg, long latency) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("errorCode", code);
            json.put("errorMsg", msg);
            if (latency != 0)
                json.put("latency", latency);
            sendEvent("inter_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Failure record that also carries network details; it has no latency, revenue or creativeId
     * fields.
     */
    public void interEvent(String eventKey, String adUnitId, String dspName, String networkName, String networkPlacement, String placement, String dspId, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("dspName", dspName);
            json.put("networkName", networkName);
            json.put("networkPlacement", networkPlacement);
            json.put("placement", placement);
            json.put("dspId", dspId);
            json.put("errorCode", code);
            json.put("errorMsg", msg);
            sendEvent("inter_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Same payload rules as the matching interEvent, sent as reward_record: revenue and latency
     * are dropped at exactly 0, creativeId when null or empty.
     */
    public void rewardEvent(String eventKey, String adUnitId, String dspName, String networkName, String networkPlacement, String placement, String dspId, double revenueCallback, String creativeId, long latency) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("dspName", dspName);
            json.put("networkName", networkName);
            json.put("networkPlacement", networkPlacement);
            json.put("placement", placement);
            json.put("dspId", dspId);
            if (revenueCallback != 0)
                json.put("revenue", revenueCallback);
            if (latency != 0)
                json.put("latency", latency);
            if (!TextUtils.isEmpty(creativeId))
                json.put("creativeId", creativeId);
            sendEvent("reward_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Minimal reward_record with only eventKey and adUnitId.
     */
    public void rewardEvent(String eventKey, String adUnitId) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            sendEvent("reward_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }

    /**
     * Rewarded failure record: error code and message always present, latency omitted when 0.
     */
    public void rewardEvent(String eventKey, String adUnitId, int code, String msg, long latency) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("errorCode", code);
            json.put("errorMsg", msg);
            if (latency != 0)
                json.put("latency", latency);
            sendEvent("reward_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }


    /**
     * Rewarded failure record with network details and no latency, mirroring the nine-argument
     * interEvent.
     */
    public void rewardEvent(String eventKey, String adUnitId, String dspName, String networkName, String networkPlacement, String placement, String dspId, int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("eventKey", eventKey);
            json.put("adUnitId", adUnitId);
            json.put("dspName", dspName);
            json.put("networkName", networkName);
            json.put("networkPlacement", networkPlacement);
            json.put("placement", placement);
            json.put("dspId", dspId);

            json.put("errorCode", code);
            json.put("errorMsg", msg);
            sendEvent("reward_record", json);
        } catch (JSONException e) {
            PlatformLog.e(e);
        }
    }
}
