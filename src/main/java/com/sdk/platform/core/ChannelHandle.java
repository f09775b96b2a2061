/*
 * Turns SDK events into JSON strings and hands them to one ResultCallback on the main thread. Most
 * event methods pick an Opcode, a data payload (object, array or raw string) and a message. They
 * build {opcode, msg, data} through a json overload and pass it to doCallback, which reposts
 * itself to the main looper when called from another thread. Login takes two steps: loginSuccess
 * passes the bundle to NetPlatform together with the ClientVerify from setClientVerify, and
 * ClientVerify later calls verifySuccess, which emits LOGIN_SUCCESS. initSuccess needs setLaunch
 * to have run first, and it also sets Core.ok.
 */
package com.sdk.platform.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.platform.api.Opcode;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.Gateway;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.bean.launch.ModelDevice;
import com.sdk.platform.model.network.NetPlatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHandle {

    /**
     * Bound to the main looper; doCallback posts here, so onResult is only ever invoked on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Launch launch;
    private ClientVerify clientVerify;
    /**
     * Receiver of every event string; while it is null, events are still logged but dropped.
     */
    private ResultCallback callback;

    public ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public void setClientVerify(ClientVerify clientVerify) {
        this.clientVerify = clientVerify;
    }

    public void initSuccess() {
        PlatformLog.i("initSuccess");
        // Needs setLaunch to have been called with a Launch that has a gateway; only modelDevice
        // is null-checked below.
        Gateway gateway = launch.getGateway();
        ModelDevice modelDevice = launch.getModelDevice();
        // Payload is {commonHost, commonPort, resUrl}, plus modelDevice when the launch carries
        // one; a JSONException is printed and whatever was added is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("commonHost", gateway.getCommonHost());
            data.put("commonPort", gateway.getCommonPort());
            data.put("resUrl", gateway.getResUrl());
            if (modelDevice != null) {
                data.put("modelDevice", modelDevice.toJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        doCallback(json(Opcode.INIT, data, "ok"));
        // From a background thread doCallback only queues the message, so the order between the
        // callback running and this flag being set is not fixed.
        Core.ok = true;
    }

    public void initFailed(String msg) {
        PlatformLog.i("initFailed");
        doCallback(json(Opcode.INIT, new JSONObject(), msg));
        Core.ok = false;
    }

    public void reConnect() {
        doCallback(json(Opcode.NETWORK_RECONNECT, new JSONObject(), "ok"));
    }

    public void loginSuccess(Bundle data) {
        // Emits nothing itself: the bundle goes to NetPlatform with the ClientVerify from
        // setClientVerify as listener, and LOGIN_SUCCESS comes later through verifySuccess.
        NetPlatform.me().clientVerify(data, clientVerify);
    }

    /**
     * Package-private; ClientVerify calls it once the token is verified, with token, targetServer
     * and bi in data.
     */
    void verifySuccess(JSONObject data) {
        doCallback(json(Opcode.LOGIN_SUCCESS, data, "ok"));
    }

    public void loginFailed(String msg) {
        doCallback(json(Opcode.LOGIN_FAILED, new JSONObject(), msg));
    }

    public void loginCancel() {
        // Cancel is reported under LOGIN_FAILED and differs from a failure only by the localized
        // cancel text in msg.
        doCallback(json(Opcode.LOGIN_FAILED, new JSONObject(), ResKit.getRString("@android:string/cancel")));
    }

    public void logout() {
        doCallback(json(Opcode.LOGOUT, new JSONObject(), "ok"));
    }

    /**
     * String payloads use the String overload of json, so they arrive as a quoted string inside
     * data, not as a nested object.
     */
    public void bindSuccess(String data) {
        doCallback(json(Opcode.BIND, data, "ok"));
    }

    public void servers(JSONArray data) {
        doCallback(json(Opcode.SERVERS, data, "ok"));
    }

    public void roles(JSONArray data) {
        doCallback(json(Opcode.ROLES, data, "ok"));
    }

    public void products(JSONArray data) {
        doCallback(json(Opcode.PRODUCTS, data, "ok"));
    }

    public void paySuccess() {
        doCallback(json(Opcode.PAY_SUCCESS, new JSONObject(), "ok"));
    }

    public void payFailed(String msg) {
        // Delegates with PayCode.OTHER, so an empty msg becomes the generic pay-failed text.
        payFailed(PayCode.OTHER, msg);
    }

    public void payCancel() {
        doCallback(json(Opcode.PAY_CANCEL, new JSONObject(), ResKit.getRString("@android:string/cancel")));
    }

    public void payFailed(PayCode payCode, String msg) {
        // Default text is used only when the caller gave none, e.g. payFailed(HANDLING, "") sends
        // platform_pay_handling; a code outside these cases leaves msg empty and json falls back
        // to the opcode.
        if (TextUtils.isEmpty(msg)) {
            switch (payCode) {
                case OTHER:
                    msg = ResKit.getRString("platform_pay_failed");
                    break;
                case HANDLING:
                    msg = ResKit.getRString("platform_pay_handling");
                    break;
                case NO_DISPATCH:
                    msg = ResKit.getRString("platform_pay_no_dispatch");
                    break;
            }
        }
        doCallback(json(Opcode.PAY_FAILED, new JSONObject(), msg));
    }

    public void adLoadSuccess(JSONObject data) {
        doCallback(json(Opcode.AD_LOADED_SUCCESS, data, "ok"));
    }

    public void adLoadFailed(String msg) {
        doCallback(json(Opcode.AD_LOADED_FAILED, new JSONObject(), msg));
    }

    public void adDisplayedSuccess(JSONObject data) {
        doCallback(json(Opcode.AD_DISPLAYED_SUCCESS, data, "ok"));
    }

    public void adDisplayedFailed(String msg) {
        doCallback(json(Opcode.AD_DISPLAYED_FAILED, new JSONObject(), msg));
    }

    public void adClicked(JSONObject data) {
        // msg carries a fixed event word here instead of "ok".
        doCallback(json(Opcode.AD_CLICKED_SUCCESS, data, "click"));
    }

    public void adDismiss(JSONObject data) {
        doCallback(json(Opcode.AD_DISMISS, data, "dismiss"));
    }

    public void adUserRewarded(JSONObject data) {
        doCallback(json(Opcode.AD_USER_REWARDED, data, "rewarded"));
    }

    public void adExpanded(JSONObject data) {
        doCallback(json(Opcode.AD_EXPANDED, data, "expanded"));
    }

    public void adCollapsed(JSONObject data) {
        doCallback(json(Opcode.AD_COLLAPSED, data, "collapsed"));
    }

    public void adRevenuePaid(JSONObject data) {
        doCallback(json(Opcode.AD_REVENUE_PAID, data, "revenuePaid"));
    }

    public void friends(String data) {
        doCallback(json(Opcode.FRIENDS, data, "ok"));
    }

    public void complianceInit() {
        doCallback(json(Opcode.COMPLIANCE_INIT, new JSONObject(), "ok"));
    }

    public void complianceInfo() {
        doCallback(json(Opcode.COMPLIANCE_INFO, new JSONObject(), "ok"));
    }

    public void complianceConsentClose() {
        doCallback(json(Opcode.COMPLIANCE_CONSENT_CLOSE, new JSONObject(), "ok"));
    }

    private void doCallback(final String msg) {
        // Off the main thread the same string is reposted to the main looper and this call
        // returns; the posted run re-enters doCallback and now passes this check.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doCallback(msg);
                }
            });
            return;
        }
        PlatformLog.d(msg);
        // Read once into a local, so the null check and the call use the same reference even if
        // setCallback runs in between.
        ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(msg);
        }
    }

    /**
     * The three json overloads differ only in the type of data. Each returns
     * {"opcode","msg","data"} as a string, with msg set to the opcode itself when it is null or
     * empty, e.g. json(LOGOUT, obj, "") puts the LOGOUT opcode in msg. A failed put is logged, and
     * the partial object is still returned.
     */
    private String json(Opcode opcode, String data, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("opcode", opcode);
            result.put("msg", TextUtils.isEmpty(msg) ? opcode : msg);
            result.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    private String json(Opcode opcode, JSONObject data, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("opcode", opcode);
            result.put("msg", TextUtils.isEmpty(msg) ? opcode : msg);
            result.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    private String json(Opcode opcode, JSONArray data, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("opcode", opcode);
            result.put("msg", TextUtils.isEmpty(msg) ? opcode : msg);
            result.put("data", data);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return result.toString();
    }

    public void feedback(String msg) {
        // The feedback text travels in data, while msg stays "ok".
        doCallback(json(Opcode.FEEDBACK, msg, "ok"));
    }

    public void requestNotificationPermission(JSONObject data) {
        doCallback(json(Opcode.NOTIFICATION_PERMISSION, data, "ok"));
    }

    public void requestNotificationSetting(JSONObject data) {
        doCallback(json(Opcode.NOTIFICATION_SETTING, data, "ok"));
    }

    public void payShipment(String data) {
        doCallback(json(Opcode.PAY_SHIPMENT, data, "ok"));
    }

    public void abInit(boolean isSuccess) {
        // data is {"isSuccess": true|false}; msg stays "ok" even when isSuccess is false.
        JSONObject data = new JSONObject();
        try {
            data.put("isSuccess", isSuccess);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        doCallback(json(Opcode.AB_TEST_INIT, data, "ok"));
    }

    public void onStop() {
        // onStop and onDestroy only relay the event with an empty data object; no state here is
        // cleared.
        doCallback(json(Opcode.ON_STOP, new JSONObject(), "ok"));
    }

    public void onDestroy() {
        doCallback(json(Opcode.ON_DESTROY, new JSONObject(), "ok"));
    }

}
