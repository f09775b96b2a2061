/*
 * Base class for channel templates that the platform calls through app and activity lifecycle,
 * login, payment and account hooks. The final entry methods store state in order:
 * attachAppBaseContext sets config, onAppCreate sets application, gameInfo and pluginsMap,
 * onCreate sets activity and handle, and initSDK sets launch, each before it calls the overridable
 * hook of the same name. Shared helpers build on that state: feedback and verifyOrder send
 * requests through NetPlatform and report to the handle, products turns the launch products into a
 * JSON array, and showMetaPage opens a link from the activity. Most other members are defaults
 * that report a feature as absent or do nothing.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.safedk.android.utils.Logger;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.core.ChannelHandle;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.core.PluginsMap;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.Launch;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTemplate {

    protected Application application;

    protected Activity activity;

    protected PlatformConfig config;

    protected GameInfo gameInfo;

    protected PluginsMap pluginsMap;

    protected ChannelHandle handle;

    protected Launch launch;

    /**
     * Defaults to 1000 until setChannelId replaces it; channelId() returns whatever value was last
     * set.
     */
    int channelId = 1000;

    protected BaseTemplate() {
    }

    public void setChannelId(int channelId) {
        PlatformLog.d("channelId:" +channelId);
        this.channelId = channelId;
    }

    public int channelId(){
        return channelId;
    }

    /**
     * Bound to the main looper at construction, so runnables posted to it run on the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public void attachAppBaseContext(@NonNull Context base) {

    };

    public void attachBaseContext(@NonNull Context base, @NonNull Activity activity) {

    };

    public final void attachAppBaseContext(@NonNull Context base, PlatformConfig config) {
        this.config = config;
        attachAppBaseContext(base);
    }

    public final void onAppCreate(@NonNull Application application, @NonNull GameInfo gameInfo, PluginsMap pluginsMap) {
        this.application = application;
        this.gameInfo = gameInfo;
        this.pluginsMap = pluginsMap;
        onAppCreate(application);
    }

    public void onAppCreate(@NonNull Application application) {

    }


    //*********************Activity***********************/

    public final void onCreate(@NonNull Activity activity, Bundle savedInstanceState, ChannelHandle handle) {
        this.activity = activity;
        this.handle = handle;
        onCreate(activity, savedInstanceState);
    }

    protected void onCreate(@NonNull Activity activity, Bundle savedInstanceState) {

    }

    protected abstract void initSDK() throws Exception;

    /**
     * Stores launch before the subclass initSDK runs, so products and the subclass setup can read
     * it; exceptions from the subclass pass to the caller.
     */
    public final void initSDK(@NonNull Launch launch) throws Exception {
       this.launch = launch;
       initSDK();
    }

    public void onConfigurationChanged(Configuration config) {

    }

    public void onStart() {

    }

    public int sdkVersion() {
        return 0;
    }

    public boolean friendsAvailable() {
        return false;
    }

    public void friends() {

    }

    public boolean friendsAuthorised() {
        return false;
    }

    public void onResume() {

    }

    public abstract void login(JSONObject json);

    public void tokenSuccess(boolean isNewUser){

    }

    public void tokenError(boolean isApiError, int errorCode, String errorMsg){

    }

    /**
     * True by default, unlike the other availability checks here, which return false.
     */
    public boolean feedbackAvailable() {
        return true;
    }

    /**
     * param must be a JSON object holding content, senderServerId as an int, and senderRoleId,
     * senderRoleName, senderLevel and senderVipLevel. If param does not parse or any of these keys
     * is missing, the JSONException is caught and printed and no request is sent. The reporter
     * fields come from gameInfo, so onAppCreate must have run first.
     */
    public void feedback(String feedbackType, String param) {
        JSONObject json = new JSONObject();
        try {
            JSONObject param1 = new JSONObject(param);
            json.put("reporterServerId", gameInfo.getServerId());
            json.put("reporterRoleId", gameInfo.getRoleId());
            json.put("reporterRoleName", gameInfo.getRoleName());
            json.put("reporterLevel", gameInfo.getRoleLevel());
            json.put("reporterVipLevel", gameInfo.getVipLevel());
            json.put("feedbackType", feedbackType);
            json.put("content", param1.getString("content"));
            json.put("senderServerId", param1.getInt("senderServerId"));
            json.put("senderRoleId", param1.getString("senderRoleId"));
            json.put("senderRoleName", param1.getString("senderRoleName"));
            json.put("senderLevel", param1.getString("senderLevel"));
            json.put("senderVipLevel", param1.getString("senderVipLevel"));
            // msgId takes precedence over messageId; when neither key is present, an empty string
            // is sent.
            String messageId = "";
            if (param1.has("msgId")) {
                messageId = param1.getString("msgId");
            } else if (param1.has("messageId")) {
                messageId = param1.getString("messageId");
            }
            json.put("messageId", messageId);
            if (param1.has("sessionType")) {
                json.put("sessionType", param1.getInt("sessionType"));
            }
            if (param1.has("contentType")) {
                json.put("contentType", param1.getInt("contentType"));
            }
            if (param1.has("content")) {
                json.put("content", param1.getString("content"));
            }
            // Only a result code of 0 passes the message on to the handle; any other code is just
            // logged.
            NetPlatform.me().feedback(json, result -> {
                if (result.getCode() == 0) {
                    handle.feedback(result.getMsg());
                } else {
                    PlatformLog.e("" + result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * options must not be null, since matches is called outside the try, and onCreate must have
     * set the activity that starts the view intent.
     */
    public void showMetaPage(String options) {
        // a numeric id is opened as a page in the Facebook app
        if (options.matches("^\\d+$")) {
            options = "fb://page/" + options;
        }
        // A failure to start the intent, such as no app handling the URI, is printed rather than
        // thrown.
        try {
            Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse(options));
            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the call, returns without doing anything on a null intent, and otherwise starts the
     * intent from the given activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public boolean bindAvailable() {
        return false;
    }

    public void bind() {

    }

    public boolean deleteAvailable() {
        return false;
    }

    public void delete() {

    }

    public boolean serviceCenterAvailable() {
        return false;
    }

    public void serviceCenter() {

    }

    public Bundle preLogin() {
        return null;
    }

    /**
     * Builds one JSON entry for each launch product, in the order launch lists them, and hands the
     * array to the handle. Without a launch the array is empty; without a handle nothing is
     * delivered.
     */
    public void products(){
        JSONArray array = new JSONArray();
        if(launch != null) {
            for (PlatformProduct product : launch.getProducts()) {
                // The price is shown with a "￥" prefix and converted to micros by rounding, so
                // 6.5 becomes 6500000 and 0.29 becomes 290000.
                IapProduct iapProduct = new IapProduct(product.getGameProductId(),
                        product.getProductName(), product.getProductDescribe(), product.getProductType(),
                        "￥" + product.getProductPrice(), Math.round(product.getProductPrice().doubleValue() * 1000000),
                        "RMB");
                array.put(iapProduct.toJson());
            }
        }
        if(handle != null){
            handle.products(array);
        }
    }

    public abstract void pay(OrderPay orderPay, PlatformProduct product);

    public Map<String, Object> prePay(PlatformProduct product) {
        return null;
    }

    public void onPause() {

    }

    public void gameStarted() {

    }

    public abstract boolean exitGame();


    public abstract void logout();

    public void onStop() {

    }




    public void onDestroy() {

    }


    public void onRestart() {

    }


    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }


    public void onNewIntent(Intent intent) {

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void payShipmentSuccess(String orderId){

    }

    public void roleCreate() {

    }


    public void roleUpgrade() {

    }

    public void onAppTerminate() {

    }

    /**
     * Sends raw purchase data with newApi false, no body and the default result handling.
     */
    public void verifyOrder(boolean flag, String purchaseData) {
        verifyOrder(flag, false, purchaseData, null, null);
    }

    /**
     * Sends a request body with newApi true, no purchase data and the default result handling.
     */
    public void verifyOrder(boolean flag, Map<String, Object> body) {
        verifyOrder(flag, true, null, body, null);
    }

    /**
     * A non-null callback replaces the default handling entirely, so the handle is then not told
     * of success or failure. The default maps code 0 to paySuccess, 1 to NO_DISPATCH and 2 to
     * HANDLING, and any other code to OTHER with the server message. For example, a result with
     * code 5 and message m calls payFailed(PayCode.OTHER, m).
     */
    public void verifyOrder(boolean flag, boolean newApi, String purchaseData, Map<String, Object> body, OnCallback<String> callback) {
        NetPlatform.me().verifyOrder(flag, newApi, purchaseData, body, callback != null ? callback : new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                switch (result.getCode()) {
                    case 0: {
                        handle.paySuccess();
                        break;
                    }
                    case 1: {
                        handle.payFailed(PayCode.NO_DISPATCH, null);
                        break;
                    }
                    case 2: {
                        handle.payFailed(PayCode.HANDLING, null);
                        break;
                    }
                    default: {
                        handle.payFailed(PayCode.OTHER, result.getMsg());

                    }
                }
            }
        });
    }

    public void checkOrder(){

    }

    public void clearNoNc(){

    }

    public void renewPay(){

    }

    public void requestReview(){

    }

}
