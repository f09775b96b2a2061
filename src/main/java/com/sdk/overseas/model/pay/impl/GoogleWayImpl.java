/*
 * Connects the SDK's pay flow to the Play Billing library. It sorts the game's product list into
 * one-time, subscription and NONC id sets, loads store product details into a map, launches
 * purchases and reports their outcome to the pay listener from the base class. Each billing
 * operation opens its own startConnection and does its work in onBillingSetupFinished, returning
 * without any report when setup is not OK. doPay, repair, renewPay and clearNoNc also scan
 * existing purchases and either consume each one or hand it to the listener's onSuccess, depending
 * on its acknowledged state and on the NONC set. The constructor starts product loading at once,
 * along with a 30-second timer that then runs repair.
 */
package com.sdk.overseas.model.pay.impl;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sdk.overseas.listener.OnPayListener;
import com.sdk.overseas.model.pay.AbsPayWay;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.PayCode;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself as the purchase, consume and acknowledge listener, so the billing client calls
 * back into this one object. The three id sets are filled only by queryGoogleProduct and hold
 * trimmed channel product ids. A NONC product lands in both the NONC set and the one-time set,
 * while a SUBS product lands only in the subscription set.
 */
public class GoogleWayImpl extends AbsPayWay implements
        PurchasesUpdatedListener,
        ConsumeResponseListener,
        AcknowledgePurchaseResponseListener {

    // 应用内商品(非订阅)
    final Set<String> onceSkuList = new HashSet<>();
    // 订阅商品
    final Set<String> subsSkuList = new HashSet<>();

    // non-consumable 非消耗类商品  SKU
    final Set<String> noNcSkuList = new HashSet<>();

    // 游戏提供的商品列表
    private final List<PlatformProduct> products;
    // 商品映射表  key:ChannelProductId,value:ProductDetails
    private final Map<String, ProductDetails> skuDetailsMap;
    /**
     * Built once in the constructor and shared by every method; each method calls startConnection
     * on it again rather than tracking whether a connection is already open.
     */
    private final BillingClient billingClient;
    // 倒计时
    private final CountDownTimer countDownTimer;
    // 记录 原订阅的token
    private String oldPurchaseToken = null;
    /**
     * Account id read from an acknowledged subscription found by doPay's purchase scan. Unlike
     * oldPurchaseToken, it is not reset at the start of doPay, and doPay applies it only while
     * oldPurchaseToken is also set.
     */
    private String oldObfuscatedAccountId = null;

    /**
     * The products list is kept by reference, not copied. The billing client has to exist before
     * queryGoogleProduct runs, because that method connects through it straight away.
     */
    public GoogleWayImpl(Activity activity, List<PlatformProduct> products, OnPayListener payListener) {
        super(activity, payListener);
        this.products = products;
        skuDetailsMap = new HashMap<>();
        // Pending purchases are enabled for one-time products, which is why the purchase loops in
        // doPay and onPurchasesUpdated skip purchases in PENDING state.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .setListener(this)
                .build();
        // 30 * 1000L ms total with a 1000L ms tick gives about 30 logged ticks, then one call to
        // repair roughly 30 seconds after construction, whether or not product details have loaded
        // by then.
        countDownTimer = new CountDownTimer(30 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                PlatformLog.d("倒计时进行中 _(:з」∠)_");
            }

            @Override
            public void onFinish() {
                repair();
            }
        };
        // The timer starts before the product query is sent; both run independently.
        countDownTimer.start();
        // 查询谷歌服务器商品配置
        queryGoogleProduct();
    }

    /**
     * Fills skuDetailsMap asynchronously, keyed by the product id that the store returns. An empty
     * list sends no request, a non-OK or empty response leaves the map unchanged, and a repeated
     * id overwrites its earlier entry. The try only catches exceptions raised while the request is
     * built or sent; the callback runs later, outside it.
     */
    private void queryProductDetails(List<QueryProductDetailsParams.Product> list) {
        try {
            if (!list.isEmpty()) {
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(list)
                                .build();
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {

                    // Process the result.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (!productDetailsList.isEmpty()) {
                            for (ProductDetails pd : productDetailsList) {
                                String productId = pd.getProductId();
                                skuDetailsMap.put(productId, pd);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            PlatformLog.e("queryProduct", e.getMessage());
        }
    }


    /**
     * 查询谷歌服务器商品配置
     */
    private void queryGoogleProduct() {
        // With a null or empty product list nothing is classified and no connection is opened, so
        // the map stays empty.
        if (products != null && !products.isEmpty()) {
            // 添加谷歌商品配置
            for (PlatformProduct product : products) {
                // The type check ignores case, and a null type matches neither SUBS nor NONC, so
                // such a product counts as one-time.
                if ("SUBS".equalsIgnoreCase(product.getProductType())) {
                    subsSkuList.add(product.getChannelProductId().trim());
                    continue;
                }
                // NONC does not skip ahead, so it falls through into the one-time set too and is
                // queried as an INAPP product.
                if ("NONC".equalsIgnoreCase(product.getProductType())) {
                    noNcSkuList.add(product.getChannelProductId().trim());
                }
                onceSkuList.add(product.getChannelProductId().trim());
            }
            // Details are requested only after setup returns OK, as two separate requests, one per
            // product type, and both fill the same map.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        return;
                    }
                    List<QueryProductDetailsParams.Product> onceList = new ArrayList<>();
                    // 查询单个商品详情
                    for (String id : onceSkuList) {
                        onceList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(id)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()
                        );
                    }
                    queryProductDetails(onceList);
                    // 查询订阅商品详情
                    List<QueryProductDetailsParams.Product> subList = new ArrayList<>();
                    for (String id : subsSkuList) {
                        subList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(id)
                                        .setProductType(BillingClient.ProductType.SUBS)
                                        .build()
                        );
                    }
                    queryProductDetails(subList);
                }

                // Disconnection is ignored here; iapProducts runs this whole method again while
                // the detail map is still empty.
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }


    /**
     * 拉起谷歌支付
     *
     * @param platformProduct 最终支付的商品配置
     */
    @Override
    public void doPay(final OrderPay orderPay, final PlatformProduct platformProduct) {
        // Opens a connection and then starts two requests at once: a details query for the chosen
        // product, whose callback launches the billing flow, and a scan of existing purchases of
        // the same kind. The token is cleared so a subscription found by an earlier call does not
        // carry over; only this call's scan sets it again.
        oldPurchaseToken = null;
        // The type check ignores case; the result picks the account id used for the billing flow
        // and whether SUBS or INAPP purchases are scanned.
        final boolean subs = "SUBS".equalsIgnoreCase(platformProduct.getProductType());
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // 查询单个商品详情
                List<QueryProductDetailsParams.Product> list = new ArrayList<>();
                // The details request names only this product's channel id and uses the INAPP
                // type.
                list.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(platformProduct.getChannelProductId())
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                );
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(list)
                                .build();
                // If the query is not OK or returns no details, nothing is launched and the
                // listener hears nothing from this callback.
                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        (queryResult, productDetailsList) -> {
                            // Process the result.
                            if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (!productDetailsList.isEmpty()) {
                                    List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();
                                    for (ProductDetails pd : productDetailsList) {
                                        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                                        productDetailsParamsBuilder.setProductDetails(pd);
                                        productDetailsParams.add(productDetailsParamsBuilder.build());
                                    }
                                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                    if (subs && (oldPurchaseToken != null) && (oldObfuscatedAccountId != null)) {
                                        // 续费订阅商品时沿用原订阅的帐号ID
                                        builder.setObfuscatedAccountId(oldObfuscatedAccountId);
                                    } else {
                                        builder.setObfuscatedAccountId(orderPay.getOrderId());
                                    }
                                    builder.setProductDetailsParamsList(productDetailsParams);
                                    BillingFlowParams billingParams = builder.setIsOfferPersonalized(true).build();
                                    // 谷歌支付
                                    if (getActivity() != null) {
                                        // launchBillingFlow only reports whether the purchase
                                        // screen could start; the actual result arrives later in
                                        // onPurchasesUpdated. If getActivity() is null, nothing is
                                        // launched or reported.
                                        BillingResult br = billingClient.launchBillingFlow(getActivity(), billingParams);
                                        int code = br.getResponseCode();
                                        if (code != BillingClient.BillingResponseCode.OK) {
                                            PlatformLog.e("支付调用失败：" + code + "-" + br.getDebugMessage());
                                            // The debug message and code are joined with no
                                            // separator, so a message "X" with code 4 becomes
                                            // "Xcode:4".
                                            getPayListener().onFailed(PayCode.OTHER, br.getDebugMessage() + "code:" + code);
                                        }
                                    }
                                }
                            }
                        });

                // 查询已有的购买记录
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(subs ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build();
                // This scan runs alongside the details query, not after it; on a non-OK result the
                // list is ignored.
                billingClient.queryPurchasesAsync(queryPurchasesParams, (queryResult, purchaseList) -> {
                    if (queryResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (Purchase purchase : purchaseList) {
                            // 跳过待处理的购买
                            if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
                                continue;
                            }
                            if (purchase.isAcknowledged()) {
                                // Each acknowledged subscription overwrites the stored token and
                                // account id, so with several in the list the last one wins.
                                if (subs) {
                                    oldPurchaseToken = purchase.getPurchaseToken();
                                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                                    if (accountIdentifiers != null) {
                                        oldObfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
                                    }
                                }
                                // 判断购买的商品是否需要消耗,属于消耗型商品需要消耗,非消耗型不需要消耗
                                if (!isNoNc(purchase.getProducts().get(0))) {
                                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                                    billingClient.consumeAsync(consumeParams, GoogleWayImpl.this);
                                }
                            } else {
                                //处理已支付但未领货的订单
                                PlatformLog.d("[doPay]: Signature:" + purchase.getSignature() + " -OriginalJson: " + purchase.getOriginalJson() + " -ChannelProductId:" + platformProduct.getChannelProductId());
                                // An unacknowledged purchase is resumed only when it has no
                                // developer payload and lists this product's channel id. In that
                                // case a toast is shown and onSuccess(false, purchase) is called.
                                if (TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                                    List<String> products = purchase.getProducts();
                                    if (products.contains(platformProduct.getChannelProductId())) {
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), ResKit.getRString("resuming_pay"), Toast.LENGTH_LONG).show();
                                            getPayListener().onSuccess(false, purchase);
                                        }
                                        // The loop stops after the first match, so at most one
                                        // purchase is resumed per doPay.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only a toast is shown; the listener is not told and no reconnect is attempted.
                Toast.makeText(getActivity(), "Google Service Disconnected,Please retry...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 消耗未领货的商品
     *
     * @param purchaseToken
     */
    public void consume(String purchaseToken) {
        // Consumes the given token on a fresh connection. The result arrives in onConsumeResponse
        // and is only logged, so callers learn nothing about success or failure from this method.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
                billingClient.consumeAsync(consumeParams, GoogleWayImpl.this);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(getClass().getName(), "Google Service Disconnected,Please retry...");
            }
        });
    }

    /**
     * 查询未领取的商品并领取
     */
    public void repair() {
        // Scans INAPP purchases only. Acknowledged purchases outside the NONC set are consumed and
        // acknowledged NONC ones are left alone. Every unacknowledged purchase, pending ones
        // included, goes to onSuccess(true, purchase).
        PlatformLog.i("repair 0");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                PlatformLog.i("repair 1");
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                // The query's response code is not read here; the loop runs over whatever list the
                // callback supplies.
                billingClient.queryPurchasesAsync(queryPurchasesParams, (queryResult, purchaseList) -> {
                    PlatformLog.i("repair 2");
                    for (Purchase purchase : purchaseList) {
                        PlatformLog.i("repair 3");
                        if (purchase.isAcknowledged()) {
                            PlatformLog.i("repair 4");
                            // 判断购买的商品是否需要消耗,属于消耗型商品需要消耗,非消耗型不需要消耗
                            if (!isNoNc(purchase.getProducts().get(0))) {
                                PlatformLog.i("repair 5");
                                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                billingClient.consumeAsync(consumeParams, GoogleWayImpl.this);
                            }
                        } else {
                            // 未确认订单，回调到CP服务器
                            PlatformLog.i("repair 6");
                            PlatformLog.d("[repair]: Signature:" + purchase.getSignature() + " -OriginalJson:" + purchase.getOriginalJson());
                            if (getActivity() != null) {
                                PlatformLog.i("repair 7");
                                // The listener call is posted through runOnUiThread; when
                                // getActivity() is null the purchase is dropped without notice.
                                getActivity().runOnUiThread(() -> getPayListener().onSuccess(true, purchase));
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(getClass().getName(), "Google Service Disconnected,Please retry...");
            }
        });
    }

    /**
     * 清除漏单
     */
    @Override
    public void renewPay() {
        // Calls the base implementation first, then scans INAPP and SUBS purchases as two
        // independent requests. For example, an acknowledged NONC purchase gives onSuccess(true,
        // p), an acknowledged one-time purchase is consumed, an unacknowledged one-time purchase
        // gives onSuccess(false, p), and an unacknowledged subscription gives onSuccess(true, p).
        super.renewPay();
        PlatformLog.i("renewPay 0");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                PlatformLog.i("renewPay 1");
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                PlatformLog.i("renewPay 2");
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                billingClient.queryPurchasesAsync(queryPurchasesParams, (queryResult, purchaseList) -> {
                    PlatformLog.i("renewPay 3");
                    PlatformLog.i("renewPay purchaseList size: " + purchaseList.size());
                    for (Purchase purchase : purchaseList) {
                        PlatformLog.i("renewPay 4");
                        if (purchase.isAcknowledged()) {
                            PlatformLog.i("renewPay 5");
                            // 判断购买的商品是否需要消耗,属于消耗型商品需要消耗,非消耗型不需要消耗
                            if (isNoNc(purchase.getProducts().get(0))) {
                                PlatformLog.i("renewPay 6");
                                getActivity().runOnUiThread(() -> getPayListener().onSuccess(true, purchase));
                            } else {
                                PlatformLog.i("renewPay 7");
                                ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                                billingClient.consumeAsync(consumeParams, GoogleWayImpl.this);
                            }
                        } else {
                            // 未确认订单，回调到服务器
                            PlatformLog.i("renewPay 8");
                            getActivity().runOnUiThread(() -> getPayListener().onSuccess(false, purchase));
                        }
                    }
                });

                QueryPurchasesParams subsPurchasesParams = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
                // The SUBS scan has no NONC check, so every acknowledged subscription is sent to
                // consumeAsync.
                billingClient.queryPurchasesAsync(subsPurchasesParams, (queryResult, purchaseList) -> {
                    PlatformLog.i("renewPay 9");
                    for (Purchase purchase : purchaseList) {
                        PlatformLog.i("renewPay 10");
                        if (purchase.isAcknowledged()) {
                            PlatformLog.i("renewPay 11");
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.consumeAsync(consumeParams, GoogleWayImpl.this);
                        } else {
                            // 未确认订单，回调到服务器
                            PlatformLog.i("renewPay 12");
                            getActivity().runOnUiThread(() -> getPayListener().onSuccess(true, purchase));
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(getActivity(), "Google Service Disconnected,Please retry...", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 清除漏单
     */
    @Override
    public void clearNoNc() {
        // Works like renewPay's INAPP scan but without the NONC distinction. Every acknowledged
        // INAPP purchase is consumed, NONC ones included, and every unacknowledged one, pending
        // included, goes to onSuccess(false, purchase).
        super.clearNoNc();
        PlatformLog.i("clearNoNc 0");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                PlatformLog.i("clearNoNc 1");
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                PlatformLog.i("clearNoNc 2");
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();

                billingClient.queryPurchasesAsync(queryPurchasesParams, (queryResult, purchaseList) -> {
                    PlatformLog.i("clearNoNc 3");
                    PlatformLog.i("clearNoNc purchaseList size: " + purchaseList.size());
                    for (Purchase purchase : purchaseList) {
                        PlatformLog.i("clearNoNc 4");
                        if (purchase.isAcknowledged()) {
                            PlatformLog.i("clearNoNc 5");
                            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.consumeAsync(consumeParams, GoogleWayImpl.this);
                        } else {
                            // 未确认订单，回调到服务器
                            PlatformLog.i("clearNoNc 6");
                            getActivity().runOnUiThread(() -> getPayListener().onSuccess(false, purchase));
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                Toast.makeText(getActivity(), "Google Service Disconnected,Please retry...", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public List<IapProduct> iapProducts() {
        // With no configured products, the result of the base class is returned.
        if (products == null || products.isEmpty()) {
            return super.iapProducts();
        }
        // While details are not loaded, another load is started and the base result is returned at
        // once. The load is asynchronous, so only a later call sees the filled map. Re-adding ids
        // to the sets is harmless because sets ignore duplicates.
        if (skuDetailsMap.isEmpty()) {
            // 查询谷歌服务器商品配置
            queryGoogleProduct();
            return super.iapProducts();
        }
        List<IapProduct> list = new ArrayList<>();
        // The output keeps the game's product order and carries the game product id, not the store
        // id; products missing from the map are logged and skipped.
        for (PlatformProduct product : products) {
            String channelProductId = product.getChannelProductId();
            ProductDetails pd = skuDetailsMap.get(channelProductId);
            if (pd == null) {
                PlatformLog.e("Not found Google play product id:" + product.getChannelProductId() + " ,game product id:" + product.getGameProductId());
                continue;
            }
            String name = pd.getTitle();
            String description = pd.getDescription();
            // Only products with one-time offer details are listed. Play Billing returns null here
            // for subscription products, so they are left out without a log.
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = pd.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                String formatPrice = offerDetails.getFormattedPrice();
                String currencyCode = offerDetails.getPriceCurrencyCode();
                // The price is in micro-units of the currency, so 1.99 becomes 1990000.
                long priceAmountMicros = offerDetails.getPriceAmountMicros();
                IapProduct iapProduct = new IapProduct(product.getGameProductId(), name, description, product.getProductType(), formatPrice, priceAmountMicros, currencyCode);
                list.add(iapProduct);
            }
        }
        return list;
    }

    // 购买结果回调
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Every response code ends in a listener call. OK with a null list still calls
        // onSuccess(false, null). Otherwise each non-pending purchase is reported separately, so
        // one update with two completed purchases gives two onSuccess calls.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (list == null) {
                getPayListener().onSuccess(false, null);
                return;
            }
            for (Purchase purchase : list) {
                if (Purchase.PurchaseState.PENDING == purchase.getPurchaseState()) {
                    continue;
                }
                getPayListener().onSuccess(false, purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 用户取消支付
            getPayListener().onCancel();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // 商品已经拥有，提示游戏需要对其发货
            if (list == null) {
                // A null list is treated the same as in the OK branch.
                getPayListener().onSuccess(false, null);
                return;
            }
            for (Purchase purchase : list) {
                // Only purchases in PURCHASED state are reported, which excludes pending ones as
                // well as any other state.
                if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                    getPayListener().onSuccess(false, purchase);
                }
            }
        } else {
            // other
            String msg = billingResult.getDebugMessage() + "code:" + billingResult.getResponseCode();
            // Any other code becomes PayCode.OTHER, with the debug message followed by "code:" and
            // the number.
            getPayListener().onFailed(PayCode.OTHER, msg);
        }
    }

    // 消耗结果回调
    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // Only logs; nothing here retries a failed consume or tells the listener about it.
        PlatformLog.d("onConsumeResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchaseToken);
    }

    /**
     * 确认领货
     *
     * @param purchaseToken
     */
    public void acknowledgePurchase(String purchaseToken) {
        // Acknowledges the given token on a new connection; the result comes back through
        // onAcknowledgePurchaseResponse and is only logged. Once acknowledged, a purchase falls
        // into the acknowledged branch of the purchase scans in this class instead of being handed
        // to onSuccess.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchaseToken)
                                .build();
                // 确认发货
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, GoogleWayImpl.this);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(getClass().getName(), "Google Service Disconnected,Please retry...");
            }
        });
    }

    // 确认领货回调
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only logs the code and message; a failed acknowledge is not retried or reported.
        PlatformLog.d("onAcknowledgePurchaseResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
    }

    /**
     * Exact, case-sensitive lookup in the set built from trimmed NONC ids. It logs the whole set
     * and the id on each call, and returns false before queryGoogleProduct has classified the
     * products.
     */
    public boolean isNoNc(String channelProduct) {
        PlatformLog.i(noNcSkuList.toString());
        PlatformLog.i("channelProduct:" + channelProduct);
        return noNcSkuList.contains(channelProduct);
    }

    /**
     * Same lookup against the one-time set, which also holds the NONC ids, so a NONC id returns
     * true here as well.
     */
    public boolean isOneC(String channelProduct) {
        PlatformLog.i(onceSkuList.toString());
        PlatformLog.i("channelProduct:" + channelProduct);
        return onceSkuList.contains(channelProduct);
    }

    /**
     * Same lookup against the set filled only from products typed SUBS.
     */
    public boolean isSub(String channelProduct) {
        PlatformLog.i(subsSkuList.toString());
        PlatformLog.i("channelProduct:" + channelProduct);
        return subsSkuList.contains(channelProduct);
    }

}
