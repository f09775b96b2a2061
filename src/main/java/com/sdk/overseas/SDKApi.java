/*
 * Connects the game to login, account deletion, account binding and Google purchases. Login,
 * delete and bind first check OfficialCore.me().init() and read the session saved in
 * LoginShareConfig. Each purchase is saved as encrypted OrderData in BillingDao, keyed by channel
 * product id, and moves through these steps: saved before verification, verified by NetPlatform,
 * confirmed by NetWork.checkOrder into wait-shipment, marked shipped when the game reports it,
 * then deleted once the server accepts the status change. orderMap holds each row's status in
 * memory, and dao, key and both maps are filled on the pay thread during init. checkGoogleOrder
 * resumes rows left at any of these steps.
 */
package com.sdk.overseas;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.facebook.AccessToken;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.sdk.overseas.dialog.BindDialog;
import com.sdk.overseas.dialog.DeleteDialog;
import com.sdk.overseas.dialog.LoginMainDialog;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.listener.OnDeleteListener;
import com.sdk.overseas.listener.OnFriendsListener;
import com.sdk.overseas.listener.OnInitListener;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.listener.OnPayListener;
import com.sdk.overseas.model.listener.AccountDeleteListener;
import com.sdk.overseas.model.listener.AccountLoginListener;
import com.sdk.overseas.model.login.LoginManager;
import com.sdk.overseas.model.login.listener.AbsOAuthLogin;
import com.sdk.overseas.model.login.listener.LoginListener;
import com.sdk.overseas.model.network.NetWork;
import com.sdk.overseas.model.pay.data.BillingDao;
import com.sdk.overseas.model.pay.data.BillingDatabase;
import com.sdk.overseas.model.pay.data.BillingEntity;
import com.sdk.overseas.model.pay.data.OrderData;
import com.sdk.overseas.model.pay.data.OrderResponse;
import com.sdk.overseas.model.pay.impl.GoogleWayImpl;
import com.sdk.overseas.model.share.LoginShareConfig;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ChaCha20Kit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.ThreadKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.core.PluginsMap;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKApi {

    /**
     * Created eagerly and returned by me(). Every other field is set by init, so the other methods
     * only work after init has run on this instance.
     */
    private static final SDKApi SDK_API = new SDKApi();
    private Activity activity;
    private OnLoginListener onLoginListener;
    private OnBindListener onBindListener;
    private PlatformConfig config;
    /**
     * Set only when the config property isGooglePay parses as true. Otherwise it stays null: pay,
     * renewPay and clearNoNc report a failure, products() returns an empty list, and consume and
     * acknowledgePurchase do nothing.
     */
    private GoogleWayImpl googleWay;
    private PluginsMap pluginsMap;
    Gson gson = new Gson();
    private OnPayListener onPayListener;
    /**
     * Assigned inside the task that init queues on the pay thread, so it is not ready at the
     * moment init reports success.
     */
    BillingDao dao;
    List<PlatformProduct> products;
    /**
     * Produced by ChaCha20Kit.generateAppSignatureKey and used for both encrypt and decrypt. A
     * stored row that fails to decrypt throws, and checkGoogleOrder's catch logs it and moves on
     * to the next product.
     */
    byte[] key;//保存订单的解密key
    /**
     * Guards dao access together with the read, change and save of each entity. saveEntity takes
     * this lock again while it is already held, which works because Java monitors are reentrant.
     */
    private final Object daoLock = new Object();
    /**
     * Maps channel product id to the stored BillingEntity status. dao.query also looks rows up by
     * channel product id alone, so each key stands for the single tracked order of that product.
     */
    Map<String, Integer> orderMap = new ArrayMap<>();
    /**
     * Maps channel product id to game product id. payShipmentSuccess reads it in reverse to find
     * the stored row from the game product id inside the shipped order JSON.
     */
    Map<String, String> productMap = new ArrayMap<>();
    /**
     * These constants are compared with ApiResult.getCode() in verifyOrder. Any code not listed
     * goes to the default branch, which reports PayCode.OTHER with the server message for
     * purchases that are not renewals.
     */
    private static final int ORDER_VERIFY_SUCCESS = 0;
    private static final int ORDER_VERIFY_REPEAT = 1;
    private static final int ORDER_VERIFY_FAIL = 2;
    private static final int ORDER_VERIFY_REFUNDED = 3;
    private static final int ORDER_VERIFY_SECONDARY = 4;
    private static final int ORDER_VERIFY_SANDBOX = 1000;

    public static SDKApi me() {
        return SDK_API;
    }

    /**
     * Stores the config, products, plugins and listeners, then reads googleWebClientId and
     * isGooglePay from the config data and sets up the login manager and the shared session
     * config. onInit(true) fires right after the billing setup is queued, not after it finishes.
     * An exception in the synchronous part reports onInit(false, message) and returns, and any
     * fields assigned before the throw keep their new values.
     */
    public void init(Activity activity, PlatformConfig config,
                     final List<PlatformProduct> products, PluginsMap pluginsMap,
                     final OnInitListener listener,
                     final OnLoginListener onLoginListener,
                     final OnBindListener onBindListener,
                     final OnPayListener onPayListener) {
        PlatformLog.i("SDKApi init");
        try {
            this.activity = activity;
            this.onLoginListener = onLoginListener;
            this.onBindListener = onBindListener;
            this.config = config;
            this.products = products;
            this.pluginsMap = pluginsMap;
            String googleWebClientId = config.getData().getProperty("googleWebClientId");
            String isGooglePay = config.getData().getProperty("isGooglePay");
            // A missing property, or any text other than true in any letter case, turns Google pay
            // off.
            boolean googlePay = (isGooglePay != null && Boolean.parseBoolean(isGooglePay));
            OfficialParam.me().setGoogleWebClientId(googleWebClientId);
            LoginManager.me().init(activity);
            LoginShareConfig loginShareConfig = new LoginShareConfig(activity);
            OfficialCore.me().setLoginShareConfig(loginShareConfig);
            // The pay listener is stored only if every step above finished without throwing.
            this.onPayListener = onPayListener;
            if (googlePay) {
                googleWay = new GoogleWayImpl(activity, products, onPayListener);
                // Opening the database, deriving the key and loading the maps run on the pay
                // thread. Billing methods called before this task runs find dao and key unset and
                // orderMap empty.
                ThreadKit.runOnPayThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingDatabase billingDatabase = BillingDatabase.getDatabase(activity);
                        dao = billingDatabase.getDao();
                        key = ChaCha20Kit.generateAppSignatureKey(activity);
                        initLocalOrder(products);
                    }
                });

            }
        } catch (Exception e) {
            listener.onInit(false, e.getMessage());
            return;
        }
        listener.onInit(true, "success");
    }

    /**
     * Rebuilds orderMap from every stored row so that checkGoogleOrder knows which products still
     * have unfinished orders. It also fills productMap from the configured products; for example,
     * channel id "c" with game id "g" adds "c" -> "g". A null or empty list leaves the matching
     * map unchanged.
     */
    private void initLocalOrder(List<PlatformProduct> products) {
        List<BillingEntity> list = dao.queryAllBilling();
        if (list != null && !list.isEmpty()) {
            for (BillingEntity entity : list) {
                orderMap.put(entity.getProductId(), entity.getOrderStatus());
            }
        }
        if (products != null && !products.isEmpty()) {
            for (PlatformProduct product : products) {
                productMap.put(product.getChannelProductId(), product.getGameProductId());
            }
        }
    }

    /**
     * A saved session with openId above zero, a type and a token is reported as a login success at
     * once, with no network call. Without such a session, the method runs quickLogin when this is
     * the first login or the SDK UI is off, and otherwise shows LoginMainDialog.
     */
    public void login(final Activity activity) {
        if (!OfficialCore.me().init()) {
            Log.e(SDKApi.class.getName(), "not init,cannot login");
            return;
        }
        // Both checks log the same message, so the log alone does not tell which one stopped the
        // login.
        if (onLoginListener == null) {
            Log.e(SDKApi.class.getName(), "not init,cannot login");
            return;
        }
        LoginShareConfig shareConfig = OfficialCore.me().getLoginShareConfig();
        int openId = shareConfig.getOpenId();
        OpenType openType = shareConfig.openType();
        String openToken = shareConfig.getOpenToken();
        if (openId > 0 && openType != null && openToken != null) {
            if (onLoginListener != null) {
                onLoginListener.onSuccess(openType, openId, openToken);
            } else {
                final String tag = getClass().getName();
                Log.e(tag, "onLoginListener is null");
            }
        } else {
            // For example, with isSdkUI false a returning user still goes through quickLogin and
            // never sees the dialog.
            if (OfficialCore.me().getLoginShareConfig().isFirstLogin() || !config.isSdkUI()) {
                NetWork.me().quickLogin(
                        new AccountLoginListener(activity, null,
                                onLoginListener, null, null, config.isSdkUI()));
            } else {
                new LoginMainDialog(activity, onLoginListener).show();
            }
        }
    }

    /**
     * Needs a saved session; without one it only shows the localized "login first" toast. After
     * the user confirms in DeleteDialog, the account is removed through the service that matches
     * the session type. Success dismisses the dialog and calls onDeleteSuccess. Failure only shows
     * a toast, leaving the dialog open so the user can try again.
     */
    public void delete(final Activity activity, final OnDeleteListener listener) {
        if (!OfficialCore.me().init()) {
            Log.e(SDKApi.class.getName(), "not init,cannot login");
            return;
        }
        LoginShareConfig shareConfig = OfficialCore.me().getLoginShareConfig();
        int openId = shareConfig.getOpenId();
        OpenType oauthType = shareConfig.openType();
        String openToken = shareConfig.getOpenToken();
        if (openId > 0 && oauthType != null && openToken != null) {
            new DeleteDialog(activity, new DeleteDialog.OnDeleteListener() {
                @Override
                public void onConfirm(final DeleteDialog dialog) {
                    AccountDeleteListener deleteListener = new AccountDeleteListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            listener.onDeleteSuccess();
                        }

                        @Override
                        public void onFailed(String msg) {
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        }
                    };
                    // A guest account is deleted directly. Google and Facebook accounts first
                    // repeat the provider sign-in to get a fresh credential: the result string
                    // from Google, or the access token string from Facebook. Any other session
                    // type does nothing.
                    switch (oauthType) {
                        case GUEST:
                            NetWork.me().quickDelete(deleteListener);
                            break;
                        case GOOGLE:
                            LoginManager.me().google(new AbsOAuthLogin<String>(activity) {
                                @Override
                                public void onSuccess(String result) {
                                    NetWork.me().googleDelete(result, deleteListener);
                                }
                            });
                            break;
                        case FACEBOOK:
                            LoginManager.me().facebook(new AbsOAuthLogin<LoginResult>(activity) {
                                @Override
                                public void onSuccess(LoginResult result) {
                                    NetWork.me().facebookDelete(result.getAccessToken().getToken(), deleteListener);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }
            }).show();
        } else {
            Toast.makeText(activity,
                            ResKit.getRString("platform_login_first_please"), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The only preconditions are init and a bind listener; whether the session is a guest is
     * checked by bindAvailable, not here.
     */
    public void bind(final Activity activity) {
        if (!OfficialCore.me().init()) {
            Log.e(SDKApi.class.getName(), "not init,cannot bind");
            return;
        }
        if (onBindListener == null) {
            Log.e(SDKApi.class.getName(), "not init,cannot bind");
            return;
        }
        new BindDialog(activity, onBindListener).show();
    }

    /**
     * True only when the saved session type is GUEST; a null type gives false. It does not check
     * init.
     */
    public boolean bindAvailable() {
        LoginShareConfig shareConfig = OfficialCore.me().getLoginShareConfig();
        OpenType oauthType = shareConfig.openType();
        return OpenType.GUEST == oauthType;
    }

    /**
     * Without Google pay it returns a new empty list instead of null.
     */
    public List<IapProduct> products() {
        if (googleWay != null) {
            return googleWay.iapProducts();
        }
        return new ArrayList<>();
    }

    /**
     * The missing-googleWay branch calls onPayListener directly, so it depends on init having
     * stored that listener.
     */
    public void pay(Activity activity, OrderPay orderPay, PlatformProduct product) {
        if (!OfficialCore.me().init()) {
            if (onPayListener != null) {
                onPayListener.onFailed(PayCode.OTHER, "not init,cannot pay");
            }
            return;
        }
        if (googleWay != null) {
            googleWay.doPay(orderPay, product);
        } else {
            onPayListener.onFailed(PayCode.OTHER, "googleWay is null,cannot pay");
        }
    }

    /**
     * Uses the same init and googleWay checks as pay before passing the work to
     * GoogleWayImpl.renewPay.
     */
    public void renewPay() {
        if (!OfficialCore.me().init()) {
            if (onPayListener != null) {
                onPayListener.onFailed(PayCode.OTHER, "not init,cannot pay");
            }
            return;
        }
        if (googleWay != null) {
            googleWay.renewPay();
        } else {
            onPayListener.onFailed(PayCode.OTHER, "googleWay is null,cannot pay");
        }
    }

    /**
     * Uses the same checks as pay and reports failures through the same listener, with its own
     * message text.
     */
    public void clearNoNc() {
        if (!OfficialCore.me().init()) {
            if (onPayListener != null) {
                onPayListener.onFailed(PayCode.OTHER, "not init,cannot clearNoNc");
            }
            return;
        }
        if (googleWay != null) {
            googleWay.clearNoNc();
        } else {
            onPayListener.onFailed(PayCode.OTHER, "googleWay is null,cannot clearNoNc");
        }
    }

    /**
     * Called from verifyOrder for products of type "ONCE" whose purchase the server accepted.
     */
    public void consume(Activity activity, String purchaseToken) {
        if (googleWay != null) {
            PlatformLog.w("googleWay consume purchaseToken:" + purchaseToken);
            googleWay.consume(purchaseToken);
        }
    }

    public void tokenVerifyFailed(boolean isApiError, int error, String message) {
        // Only an error answered by the server clears the session.
        if (isApiError) {
            logout();
        }
    }

    public void tokenVerifySuccess() {

    }

    /**
     * Provider sign-in results reach LoginManager only after init; before init they are dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (OfficialCore.me().init()) {
            LoginManager.me().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The saved session is cleared only after init, but LoginManager.logout runs in every case.
     */
    public void logout() {
        if (OfficialCore.me().init()) {
            OfficialCore.me().getLoginShareConfig().clear();
        }
        LoginManager.me().logout();
    }

    public void onDestroy(Activity activity) {
        LoginManager.me().onDestroy(activity);
    }

    //Facebook
    public boolean facebookFriendsAuthorised() {
        // Authorised means LoginManager still holds both a Facebook user id and a Facebook token.
        String userId = LoginManager.me().facebookUserId();
        String facebookToken = LoginManager.me().facebookToken();
        return userId != null && facebookToken != null;
    }

    /**
     * Cached Facebook credentials are passed to the listener at once. Otherwise the method runs a
     * Facebook sign-in and hands over the new token's user id and token string. A failed sign-in
     * only shows a toast, and the listener is never called.
     */
    public void facebookFriends(final Activity activity, final OnFriendsListener listener) {
        String userId = LoginManager.me().facebookUserId();
        String facebookToken = LoginManager.me().facebookToken();
        if (userId != null && facebookToken != null) {
            listener.onFriends(userId, facebookToken);
            return;
        }
        LoginManager.me().facebook(new LoginListener<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                String userToken = accessToken.getToken();
                String userId = accessToken.getUserId();
                listener.onFriends(userId, userToken);
            }

            @Override
            public void onFailed(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the order record on the pay thread, encrypts it and saves it with status
     * BEFORE_VERIFY, then starts server verification. Saving before verifying means that if the
     * app stops or the network call never answers, checkGoogleOrder finds the row later and
     * verifies it again. gameOrderId and pushInfo start empty; checkOrder fills them from the
     * server reply.
     */
    public void createBillingEntity(boolean renew, String purchase, String signature,
                                    String purchaseToken, PlatformProduct platformProduct, String channelOrderId,
                                    String billingOrderId, String roleId, String userId, int serverId) {
        ThreadKit.runOnPayThread(new Runnable() {
            @Override
            public void run() {
                OrderData data = new OrderData();
                data.setRenew(renew);
                data.setPurchase(purchase);
                data.setPurchaseToken(purchaseToken);
                data.setSignature(signature);
                data.setGameProductId(platformProduct.getGameProductId());
                data.setChannelOrderId(channelOrderId);
                data.setBillingOrderId(billingOrderId);
                data.setGameOrderId("");
                data.setOrderType(platformProduct.getProductType());
                data.setChannelId(SDKPlatform.config().channelId());
                data.setPayPrice(platformProduct.getDollarPrice());
                data.setPushInfo("");
                data.setRoleId(roleId);
                data.setServerId(serverId);
                data.setUserId(userId);
                String json = gson.toJson(data);
                //加密
                String encrypt = encrypt(json);
                // The row key is the channel product id, the same key that orderMap and dao.query
                // use.
                BillingEntity entity = new BillingEntity(platformProduct.getChannelProductId(), encrypt, BillingEntity.STATUS_BEFORE_VERIFY);
                saveEntity(entity);
                // Recording the status here lets a later checkGoogleOrder pick the row up if
                // verification does not complete.
                orderMap.put(platformProduct.getChannelProductId(), BillingEntity.STATUS_BEFORE_VERIFY);
                verifyOrder(platformProduct.getChannelProductId(), data, platformProduct);
            }
        });
    }

    /**
     * Resumes every tracked order according to its stored status. BEFORE_VERIFY is verified again,
     * WAIT_VERIFY is sent to checkOrder, and WAIT_SHIPMENT gives its JSON to the shipment listener
     * again. Any other status repeats the shipment-success report with the role, user and server
     * passed to this call. An error on one product is logged and the loop continues with the next.
     */
    public void checkGoogleOrder(final String roleId,
                                 final String userId,
                                 final int serverId) {
        // orderMap is filled by init's pay-thread task, so a call made before that task finishes
        // returns here and does nothing.
        if (orderMap.isEmpty()) return;
        ThreadKit.runOnPayThread(new Runnable() {
            @Override
            public void run() {
                List<String> list;
                synchronized (daoLock) {
                    // Iterating a copy of the keys keeps the loop steady while verifyOrder and
                    // deleteBillingEntity add or remove orderMap entries.
                    list = new ArrayList<>(orderMap.keySet());
                }
                for (String productId : list) {
                    synchronized (daoLock) {
                        BillingEntity entity = dao.query(productId);
                        // The row may have been deleted after the key snapshot was taken, for
                        // example by a completed shipment.
                        if (entity == null) continue;
                        try {
                            String data = decrypt(entity.getOrderData());
                            OrderData orderData = gson.fromJson(data, OrderData.class);
                            int status = entity.getOrderStatus();
                            switch (status) {
                                case BillingEntity.STATUS_BEFORE_VERIFY:
                                    // The product comes from the list given to init, and
                                    // verifyOrder reads its product type to choose between consume
                                    // and acknowledge.
                                    PlatformProduct product = PlatformProduct.productByChannelProductId(products, productId);
                                    verifyOrder(productId, orderData, product);
                                    break;
                                case BillingEntity.STATUS_WAIT_VERIFY:
                                    checkOrder(productId, orderData, entity);
                                    break;
                                case BillingEntity.STATUS_WAIT_SHIPMENT:
                                    // This sends the same decrypted JSON that checkOrder sent, so
                                    // the game sees the shipment again until it reports success.
                                    onPayListener.onShipMent(data);
                                    break;
                                default:
                                    // This also covers SUCCESS_SHIPMENT rows whose server status
                                    // change was not accepted; the report to the server is
                                    // repeated.
                                    payShipmentSuccess(roleId, userId, serverId, data);
                                    break;
                            }
                        } catch (Exception e) {
                            // 记录日志
                            PlatformLog.e("SDKApi", "Error processing order: " + productId, e);
                            // 继续处理其他订单
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the game order matching this channel order. On an ok result, the pay
     * thread copies gameOrderId and pushInfo into the order, re-encrypts it, moves the row to
     * WAIT_SHIPMENT and passes the JSON to onShipMent. On a failed result it only logs, so the row
     * stays at WAIT_VERIFY and the next checkGoogleOrder tries again.
     */
    private void checkOrder(String productId, OrderData orderData, BillingEntity entity) {
        PlatformLog.i(orderData.toString());
        NetWork.me().checkOrder(productId, orderData.getRoleId(),
                orderData.getUserId(),
                orderData.getServerId(),
                orderData.getChannelOrderId(),
                new OnCallback<String>() {
                    @Override
                    public void onCallback(final ApiResult<String> result) {
                        if (result.ok()) {
                            ThreadKit.runOnPayThread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (daoLock) {
                                        String json = result.getData();
                                        OrderResponse orderResponse = gson.fromJson(json, OrderResponse.class);
                                        OrderData replyData = orderResponse.getData();
                                        // If the reply has no data, the order keeps its empty
                                        // gameOrderId and pushInfo but still moves on to shipment.
                                        if (replyData != null) {
                                            orderData.setGameOrderId(replyData.getGameOrderId());
                                            orderData.setPushInfo(replyData.getPushInfo());
                                        }
                                        // The purchase data, token and signature are cleared once
                                        // the server has confirmed the order, so neither the
                                        // stored row nor the shipment JSON carries them any
                                        // longer.
                                        orderData.setPurchase("");
                                        orderData.setPurchaseToken("");
                                        orderData.setSignature("");
                                        String jsonOrder = gson.toJson(orderData);
                                        String encrypt = encrypt(jsonOrder);
                                        entity.setOrderData(encrypt);
                                        //将成功的jsonOrder保存到本地数据库
                                        entity.setOrderStatus(BillingEntity.STATUS_WAIT_SHIPMENT);
                                        dao.save(entity);
                                        orderMap.put(productId, BillingEntity.STATUS_WAIT_SHIPMENT);
                                        onPayListener.onShipMent(jsonOrder);
                                    }
                                }
                            });

                        } else {
                            PlatformLog.e("SDKApi", "Order verification failed: " + productId);
                        }
                    }
                });
    }

    /**
     * The game calls this after delivering an order. It finds the channel product id whose game
     * product id matches the order, marks that row SUCCESS_SHIPMENT, and reports the change to the
     * server. Empty data returns at once. Only the first matching entry in productMap is used,
     * because of the break.
     */
    public void payShipmentSuccess(final String roleId, final String userId, final int serverId,
                                   String data) {
        if (TextUtils.isEmpty(data)) return;
        OrderData orderData = gson.fromJson(data, OrderData.class);
        final String gameProductId = orderData.getGameProductId();
        final String channelOrderId = orderData.getChannelOrderId();
        for (Map.Entry<String, String> entry : productMap.entrySet()) {
            // A gameProductId that maps to no channel product matches nothing, so nothing is
            // updated or reported.
            if (entry.getValue().equals(gameProductId)) {
                ThreadKit.runOnPayThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (daoLock) {
                            String productId = entry.getKey();
                            BillingEntity entity = dao.query(productId);
                            // The status is saved before the server call, so if that call fails,
                            // checkGoogleOrder's default branch reports it again.
                            entity.setOrderStatus(BillingEntity.STATUS_SUCCESS_SHIPMENT);
                            saveEntity(entity);
                            changeOrderStatus(roleId, userId, serverId, channelOrderId, entity);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * The row and its orderMap entry are deleted only when the server returns ok; otherwise the
     * SUCCESS_SHIPMENT row stays for the next checkGoogleOrder.
     */
    private void changeOrderStatus(String roleId, String userId,
                                   int serverId,
                                   String channelOrderId,
                                   final BillingEntity entity) {
        NetWork.me().changeOrderStatus(entity.getProductId(),
                roleId, userId, serverId, channelOrderId,
                new OnCallback<String>() {
                    @Override
                    public void onCallback(final ApiResult<String> result) {
                        if (result.ok()) {
                            deleteBillingEntity(entity);
                        }
                    }
                });
    }

    /**
     * Removes the map entry and the database row under the same lock on the pay thread, so the two
     * stay in step for checkGoogleOrder.
     */
    public void deleteBillingEntity(final BillingEntity entity) {
        ThreadKit.runOnPayThread(new Runnable() {
            @Override
            public void run() {
                synchronized (daoLock) {
                    orderMap.remove(entity.getProductId());
                    dao.delete(entity);
                }
            }
        });
    }

    /**
     * Encrypts the UTF-8 JSON with ChaCha20Kit and encodes it as Base64 with NO_WRAP, giving a
     * single-line string for the database. Any failure is rethrown as SecurityException. In
     * createBillingEntity that ends the task before the row is saved.
     */
    private String encrypt(String data) {
        try {
            byte[] encryptedData = ChaCha20Kit
                    .encrypt(key, data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SecurityException("Encryption failed", e);
        }
    }

    /**
     * A null input returns null. The Base64 flag must match the one encrypt uses, or stored rows
     * cannot be read back.
     */
    private String decrypt(String encryptedData) {
        if (encryptedData == null) return null;
        try {
            byte[] encrypted = Base64.decode(encryptedData, Base64.NO_WRAP);
            byte[] decryptedData = ChaCha20Kit.decrypt(key, encrypted);
            return new String(decryptedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new SecurityException("Decryption failed", e);
        }
    }

    /**
     * Used both inside sections that already hold daoLock and on its own, which works because the
     * lock is reentrant.
     */
    private void saveEntity(BillingEntity entity) {
        synchronized (daoLock) {
            this.dao.save(entity);
        }
    }

    /**
     * Called from verifyOrder for products of type "NONC" whose purchase the server accepted.
     */
    public void acknowledgePurchase(Activity activity, String purchaseToken) {
        if (googleWay != null) {
            PlatformLog.w("googleWay acknowledgePurchase purchaseToken:" + purchaseToken);
            googleWay.acknowledgePurchase(purchaseToken);
        }
    }

    /**
     * Sends only the purchase and signature to NetPlatform. Every answer first moves the row to
     * WAIT_VERIFY, then the result code picks the branch. Products of type "ONCE" are consumed and
     * products of type "NONC" are acknowledged. For renewals, success callbacks fire only for
     * "NONC" products, and failure callbacks do not fire at all.
     */
    private void verifyOrder(final String productId,
                             final OrderData orderData,
                             final PlatformProduct product) {
        boolean renew = orderData.isRenew();
        String purchase = orderData.getPurchase();
        String signature = orderData.getSignature();
        String purchaseToken = orderData.getPurchaseToken();
        final String orderId = orderData.getBillingOrderId();
        Map<String, Object> params = new HashMap<>();
        params.put("purchase", purchase);
        params.put("signature", signature);
        // The callback may run on another thread, so all of its work is queued back onto the pay
        // thread before it touches dao or orderMap.
        NetPlatform.me().verifyOrder(false, renew, null, params,
                new OnCallback<String>() {
                    @Override
                    public void onCallback(final ApiResult<String> result) {
                        ThreadKit.runOnPayThread(new Runnable() {
                            @Override
                            public void run() {
                                int apiCode = result.getCode();
                                synchronized (daoLock) {
                                    BillingEntity entity = dao
                                            .query(productId);
                                    // Because the status moves before the branch, a REPEAT, FAIL
                                    // or unknown code leaves a WAIT_VERIFY row. The next
                                    // checkGoogleOrder then calls checkOrder on it instead of
                                    // verifying again.
                                    entity.setOrderStatus(BillingEntity.STATUS_WAIT_VERIFY);
                                    orderMap.put(productId, BillingEntity.STATUS_WAIT_VERIFY);
                                    saveEntity(entity);
                                    switch (apiCode) {
                                        case ORDER_VERIFY_SUCCESS:
                                            // For the product type, "ONCE" leads to consume and
                                            // "NONC" to acknowledge; any other type does neither.
                                            if ("ONCE".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().consume(activity, purchaseToken);
                                            } else if ("NONC".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().acknowledgePurchase(activity, purchaseToken);
                                            }
                                            // Example: a renewal of a "ONCE" product skips the
                                            // listener, plugins, BI event and checkOrder, and its
                                            // row stays at WAIT_VERIFY.
                                            if (!renew || "NONC".equalsIgnoreCase(product.getProductType())) {
                                                // A real purchase clears the sandbox flag that the
                                                // sandbox branch may have set on this shared product
                                                // object.
                                                product.setSandbox(false);
                                                onPayListener.onSuccess(renew, null);
                                                pluginsMap.paySuccess(orderId, product);
                                                biEvent(orderId, product);
                                                // checkOrder is called directly here, without
                                                // waiting for checkGoogleOrder, to move the row
                                                // toward shipment.
                                                checkOrder(productId, orderData, entity);
                                            }
                                            break;
                                        //重复
                                        case ORDER_VERIFY_REPEAT:
                                            // A repeated purchase is consumed only for "ONCE"
                                            // products; "NONC" products are not acknowledged again
                                            // here.
                                            if ("ONCE".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().consume(activity, purchaseToken);
                                            }
                                            if (!renew) {
                                                // The game gets NO_DISPATCH, but the plugins still
                                                // receive paySuccess for this order.
                                                onPayListener.onFailed(PayCode.NO_DISPATCH, null);
                                                pluginsMap.paySuccess(orderId, product);
                                            }
                                            break;
                                        case ORDER_VERIFY_FAIL:
                                            if (!renew) {
                                                // A rejected verification leaves the row at
                                                // WAIT_VERIFY and tells the game the payment is
                                                // still being handled.
                                                onPayListener.onFailed(PayCode.HANDLING, null);
                                            }
                                            break;
                                        // Handled like success, except that the sandbox flag is
                                        // left alone and no plugin notice or BI event is sent.
                                        case ORDER_VERIFY_SECONDARY:
                                            if ("ONCE".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().consume(activity, purchaseToken);
                                            } else if ("NONC".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().acknowledgePurchase(activity, purchaseToken);
                                            }
                                            if (!renew || "NONC".equalsIgnoreCase(product.getProductType())) {
                                                onPayListener.onSuccess(renew, null);
                                                checkOrder(productId, orderData, entity);
                                            }
                                            break;
                                        case ORDER_VERIFY_REFUNDED:
                                            // A refunded order removes its row and orderMap entry,
                                            // so it is never shipped or checked again.
                                            deleteBillingEntity(entity);
                                            if (!renew) {
                                                onPayListener.onFailed(PayCode.OTHER, result.getMsg());
                                            }
                                            break;
                                        case ORDER_VERIFY_SANDBOX:
                                            //为测试账号可以消耗
                                            if ("ONCE".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().consume(activity, purchaseToken);
                                            } else if ("NONC".equalsIgnoreCase(product.getProductType())) {
                                                SDKApi.me().acknowledgePurchase(activity, purchaseToken);
                                            }
                                            if (!renew || "NONC".equalsIgnoreCase(product.getProductType())) {
                                                // A sandbox purchase follows the success path but
                                                // marks the product as sandbox before the plugins
                                                // and the BI event see it.
                                                product.setSandbox(true);
                                                pluginsMap.paySuccess(orderId, product);
                                                biEvent(orderId, product);
                                                onPayListener.onSuccess(renew, null);
                                                checkOrder(productId, orderData, entity);
                                            }
                                            break;
                                        default:
                                            // Any unknown code is reported as OTHER with the
                                            // server message, and the row waits at WAIT_VERIFY.
                                            if (!renew) {
                                                onPayListener.onFailed(PayCode.OTHER, result.getMsg());
                                            }
                                            break;
                                    }
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Builds the "game_purchase" analytics event for the game. The billing order id fills both the
     * order and the receipt fields, revenue is the product's dollar price, and the currency is
     * fixed to USD with quantity 1. A JSONException is rethrown unchecked from inside the
     * pay-thread task.
     */
    private void biEvent(String orderId, PlatformProduct product) {
        try {
            JSONObject jsonObject = new JSONObject();
            // 游戏订单ID
            jsonObject.put("game_order_id", orderId);
            // 谷歌事务唯一标识符
            jsonObject.put("game_receipt_id", orderId);
            // 订单交易金额
            jsonObject.put("game_revenue", product.getDollarPrice());
            // 游戏内商品内容类型名称
            jsonObject.put("game_content_type", product.getProductName());
            // 游戏内商品ID
            jsonObject.put("game_content_id", product.getChannelProductId());
            // 货币类型
            jsonObject.put("game_currency", "USD");
            //固定设置为1
            jsonObject.put("game_quantity", 1);
            // SDKPlatform.game() receives the event name and the JSON as a string.
            SDKPlatform.game().biEvent("game_purchase", jsonObject.toString());

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
