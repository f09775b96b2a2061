/*
 * Channel adapter that carries the platform template calls (init, login, bind, delete, pay,
 * friends, review, service center) to SDKApi and ServiceApi, and reports results back through the
 * inherited handle. It relies on inherited state: activity, config, launch, gameInfo, pluginsMap
 * and handle. initSDK passes SDKApi one listener each for init, login, bind and pay. The later
 * login, bind and pay calls return their results only through those listeners, not through return
 * values. Order-verification and shipment calls reuse the role, user and server ids held in
 * gameInfo.
 */
package com.sdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.sdk.overseas.OpenType;
import com.sdk.overseas.SDKApi;
import com.sdk.overseas.dialog.BannerDialog;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.listener.OnDeleteListener;
import com.sdk.overseas.listener.OnFriendsListener;
import com.sdk.overseas.listener.OnInitListener;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.listener.OnPayListener;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.base.BaseTemplate;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.service.ServiceApi;

import java.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateImpl extends BaseTemplate {

    /**
     * 设置Facebook应用参数
     * @param base
     */
    @Override
    public void attachAppBaseContext(Context base) {
        super.attachAppBaseContext(base);
        // Both values come from the channel config's data properties and are set on FacebookSdk
        // here, at base-context attach, not in initSDK.
        String facebookAppId = config.getData().getProperty("facebookAppId");
        String facebookClientToken = config.getData().getProperty("facebookClientToken");
        FacebookSdk.setApplicationId(facebookAppId);
        FacebookSdk.setClientToken(facebookClientToken);
    }

    @Override
    public void initSDK() throws Exception {
        PlatformLog.i("TemplateImpl initSDK");
        // ServiceApi is set up with the same activity, and onActivityResult later gives it the
        // first chance at each result.
        ServiceApi.me().init(activity);
        // The launch product list, plugins and four listeners go to SDKApi together, so every
        // later SDK callback below is relayed to handle from here.
        SDKApi.me().init(activity, config, launch.getProducts(), pluginsMap, new OnInitListener() {
            @Override
            public void onInit(boolean state, String msg) {
                // A true state reports initSuccess; a false state reports initFailed with the
                // SDK's message and also logs it.
                if (state) {
                    handle.initSuccess();
                } else {
                    handle.initFailed(msg);
                    PlatformLog.e("初始化失败：" + msg);
                }
            }
        }, new OnLoginListener() {
            @Override
            public void onSuccess(OpenType type, int openId, String openToken) {
                // With SDK UI on, the game gets loginSuccess only after the user confirms the
                // BannerDialog; with it off, the same openId and openToken bundle is sent at once.
                if (config.isSdkUI()) {
                    BannerDialog dialog = new BannerDialog(activity, type, new BannerDialog.BannerListener() {
                        @Override
                        public void onOk() {
                            Bundle bundle = new Bundle();
                            bundle.putInt("openId", openId);
                            bundle.putString("openToken", openToken);
                            handle.loginSuccess(bundle);
                        }

                        @Override
                        public void onSwitch() {
                            // Logs the current account out before opening login again, so a new
                            // onSuccess shows the banner anew for the newly chosen account.
                            SDKApi.me().logout();
                            SDKApi.me().login(activity);
                        }
                    });
                    dialog.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("openId", openId);
                    bundle.putString("openToken", openToken);
                    handle.loginSuccess(bundle);
                }
            }

            @Override
            public void onCancel() {
                handle.loginCancel();
            }
        }, new OnBindListener() {
            @Override
            public void onBindSuccess(OpenType bindType) {
                // The OpenType constant's name is passed as the bind type string.
                handle.bindSuccess(bindType.name());
            }
        }, new OnPayListener() {
            @Override
            public void onSuccess(boolean renew, Purchase purchase) {
                // A null purchase counts as success with no server verification; otherwise the
                // purchase is verified with loading shown and the renew flag kept.
                if (purchase == null) {
                    handle.paySuccess();
                } else {
                    verifyGoogleOrder(true, renew, purchase);
                }
            }

            @Override
            public void onFailed(PayCode code, String msg) {
                handle.payFailed(code, msg);
            }

            @Override
            public void onCancel() {
                handle.payCancel();
            }

            @Override
            public void onShipMent(String data) {
                // Shipment data is passed to handle as received; the game's later
                // payShipmentSuccess sends it back to the SDK.
                PlatformLog.i(String.format("onShipmentData:%s", data));
                handle.payShipment(data);
            }
        });
    }

    @Override
    public void login(JSONObject data) {
        SDKApi.me().login(activity);
    }

    @Override
    public void bind() {
        super.bind();
        // Base bind runs first; the SDK's bind result arrives through the OnBindListener
        // registered in initSDK.
        SDKApi.me().bind(activity);
    }

    @Override
    public void delete() {
        // Only success is handled: the platform game logout runs after deletion, and no failure
        // path is given here.
        SDKApi.me().delete(activity, new OnDeleteListener() {
            @Override
            public void onDeleteSuccess() {
                SDKPlatform.game().logout();
            }
        });
    }


    @Override
    public boolean deleteAvailable() {
        // Delete, service center and friends are always reported available, while bind
        // availability is left to SDKApi.
        return true;
    }

    @Override
    public boolean bindAvailable() {
        return SDKApi.me().bindAvailable();
    }

    @Override
    public boolean exitGame() {
        return false;
    }

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        super.onCreate(activity, bundle);
    }

    /**
     * The lifecycle hooks from here to onConfigurationChanged do nothing, except onDestroy and
     * onActivityResult.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        SDKApi.me().onDestroy(activity);
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ServiceApi returns true when it consumed the result; only otherwise does SDKApi see it,
        // so each result goes to one of them at most.
        if (!ServiceApi.me().onActivityResult(requestCode, resultCode, data)) {
            SDKApi.me().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void tokenSuccess(boolean isNewUser) {
        // The base template is told first; the SDK only learns that the token check passed, not
        // isNewUser.
        super.tokenSuccess(isNewUser);
        SDKApi.me().tokenVerifySuccess();
    }

    @Override
    public void tokenError(boolean isApiError, int errorCode, String msg) {
        // The API-error flag and error code are passed unchanged to the SDK.
        super.tokenError(isApiError, errorCode, msg);
        SDKApi.me().tokenVerifyFailed(isApiError, errorCode, msg);
    }

    @Override
    public void products() {
        // Converts each SDK product with toJson in SDK list order; an empty list gives an empty
        // array to handle.
        JSONArray products = new JSONArray();

        List<IapProduct> productList = SDKApi.me().products();
        for (IapProduct p : productList) {
            JSONObject product = p.toJson();
            products.put(product);
        }

        handle.products(products);
    }

    @Override
    public void pay(OrderPay pay, PlatformProduct product) {
        // The outcome comes back through the OnPayListener: paySuccess, payFailed, payCancel or
        // payShipment.
        SDKApi.me().pay(activity, pay, product);
    }


    @Override
    public void renewPay() {
        super.renewPay();
        // Base template first, then the SDK; clearNoNc below follows the same order.
        SDKApi.me().renewPay();
    }

    @Override
    public void clearNoNc() {
        super.clearNoNc();
        SDKApi.me().clearNoNc();
    }

    @Override
    public boolean serviceCenterAvailable() {
        return true;
    }

    @Override
    public void logout() {
        // The SDK session ends before the game is told of the logout.
        SDKApi.me().logout();
        handle.logout();
    }

    @Override
    public void serviceCenter() {
        super.serviceCenter();
        // After the base handling, the service center opens over the current activity.
        ServiceApi.me().open(activity);
    }

    /**
     * 上传订单校验
     *
     * @param showLoading 是否显示加载
     * @param renew       续单标识
     * @param purchase    Google返回支付数据
     */
    public void verifyGoogleOrder(boolean showLoading, boolean renew, Purchase purchase) {
        PlatformLog.d(String.format("[verifyGoogleOrder]: purchase - " +
                "signature:%s -originalJson%s", purchase.getSignature(), purchase.getOriginalJson()));
        // Only the first product id of the purchase is matched against the launch products; if
        // none matches, the method logs and returns without reporting anything to handle.
        PlatformProduct product = PlatformProduct.productByChannelProductId(launch.getProducts(), purchase.getProducts().get(0));
        if (product == null) {
            PlatformLog.e("verifyGoogleOrder", "product is null");
            return;
        }
        String orderId = purchase.getOrderId();
        // Uses the purchase's account identifier when account identifiers exist, else the current
        // time in milliseconds as a string.
        String developerPayload = purchase.getAccountIdentifiers() != null ?
                purchase.getAccountIdentifiers().getObfuscatedAccountId() :
                String.valueOf(System.currentTimeMillis());
        // The raw purchase JSON, signature and token go with the matched product and the current
        // gameInfo role, user and server ids, so gameInfo must already hold the playing role.
        SDKApi.me().createBillingEntity(renew, purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken(), product,
                orderId, developerPayload, gameInfo.getRoleId(), gameInfo.getUserId(), gameInfo.getServerId());
    }

    @Override
    public void payShipmentSuccess(String data) {
        // Confirms delivery with the same three gameInfo ids that order verification uses.
        SDKApi.me().payShipmentSuccess(gameInfo.getRoleId(), gameInfo.getUserId(), gameInfo.getServerId(), data);
    }

    @Override
    public void checkOrder() {
        // Asks the SDK to check orders for the current role, user and server.
        SDKApi.me().checkGoogleOrder(gameInfo.getRoleId(), gameInfo.getUserId(), gameInfo.getServerId());
    }


    @Override
    public boolean friendsAvailable() {
        return true;
    }

    @Override
    public void requestReview() {
        // 1. Create an instance of the ReviewManager
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // 2. Request a ReviewInfo object
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Two chained Play review tasks: the ReviewInfo request must succeed before the flow can
        // launch. Failures at either step are only logged, and nothing is reported to handle.
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    // 3. Launch the in-app review flow
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> launchTask = manager.launchReviewFlow(activity, reviewInfo);

                    launchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Success means the flow finished; the Play review API does not tell
                            // whether a review dialog was actually shown.
                            if (task.isSuccessful()) {
                                PlatformLog.d("Review", "Review launched successfully");
                            } else {
                                // Handle any errors in launching the in-app review flow
                                Exception e = task.getException();
                                if (e != null) {
                                    PlatformLog.e("Review", "Review request failed: " + e);
                                }
                            }
                        }
                    });
                } else {
                    // Handle any errors in requesting the ReviewInfo object
                    Exception e = task.getException();
                    if (e != null) {
                        // A ReviewException is logged by its error code; other exceptions are
                        // logged whole.
                        if (e instanceof ReviewException) {
                            PlatformLog.e("Review", "reviewErrorCode:" + ((ReviewException) e).getErrorCode());
                        } else {
                            PlatformLog.e("Review", "Review request failed: " + e);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void friends() {
        SDKApi.me().facebookFriends(activity,new OnFriendsListener() {
            @Override
            public void onFriends(String userId, String userToken) {
                JSONObject jsonObject = new JSONObject();
                // A JSONException is printed and skipped, so the data sent may lack the fields
                // after the one that failed.
                try {
                    jsonObject.put("gameId", config.getGameId());
                    jsonObject.put("userId", userId);
                    jsonObject.put("token", userToken);
                    jsonObject.put("test",false);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                String data = jsonObject.toString();

                // UTF-8 bytes are URL-safe Base64 encoded with padding and no line breaks on both
                // branches; the java.util encoder needs API 26. For example, "{}" becomes "e30=".
                byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
                String encodedData;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    encodedData = Base64.getUrlEncoder().encodeToString(bytes);
                } else {
                    encodedData = android.util.Base64.encodeToString(bytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
                }
                // The encoded string, not the raw JSON, is what the game receives.
                handle.friends(encodedData);
            }
        });
    }

    @Override
    public boolean friendsAuthorised() {
        // Authorisation state comes from SDKApi, separate from friendsAvailable, which is always
        // true.
        return SDKApi.me().facebookFriendsAuthorised();
    }
}
