/*
 * Store product record parsed from a JSON array, plus two static lookups that scan a list for the
 * first product whose channel or game product id matches. Every field except sandbox is final and
 * set from JSON. sandbox is the one mutable flag and toArray never sets it, so it stays false
 * until setSandbox is called. Launch.parser uses toArray to build its product list.
 */
package com.sdk.platform.model.bean.launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformProduct {

    private final Integer productId;
    private final String channelProductId;
    private final String gameProductId;
    private final String productName;
    private final String productType;
    /**
     * The prices are boxed Doubles, but toArray always fills them because it reads them with
     * getDouble.
     */
    private final Double productPrice;
    private final Double dollarPrice;
    private final Integer productNumber;
    private final String productDescribe;
    private boolean sandbox;

    public PlatformProduct(Integer productId, String channelProductId, String gameProductId, String productName, String productType, Double productPrice, Double dollarPrice, Integer productNumber, String productDescribe) {
        this.productId = productId;
        this.channelProductId = channelProductId;
        this.gameProductId = gameProductId;
        this.productName = productName;
        this.productType = productType;
        this.productPrice = productPrice;
        this.dollarPrice = dollarPrice;
        this.productNumber = productNumber;
        this.productDescribe = productDescribe;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public Double getDollarPrice() {
        return dollarPrice;
    }

    public Integer getProductNumber() {
        return productNumber;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    /**
     * Each element must be an object with all nine keys, or JSONException propagates and no list
     * is returned. The output keeps the array's order and keeps duplicates, which matters for the
     * first-match lookups below.
     */
    public static List<PlatformProduct> toArray(JSONArray jsonProducts) throws JSONException {
        List<PlatformProduct> products = new ArrayList<>();
        for (int i = 0; i < jsonProducts.length(); i++) {
            JSONObject item = jsonProducts.getJSONObject(i);
            PlatformProduct product = new PlatformProduct(
                    item.getInt("productId"),
                    item.getString("channelProductId"),
                    item.getString("gameProductId"),
                    item.getString("productName"),
                    item.getString("productType"),
                    item.getDouble("productPrice"),
                    item.getDouble("dollarPrice"),
                    item.getInt("productNumber"),
                    item.getString("productDescribe")
            );
            products.add(product);
        }
        return products;
    }

    @Override
    public String toString() {
        // The label reads Product, and sandbox is not shown.
        return "Product{" +
                "productId=" + productId +
                ", channelProductId='" + channelProductId + '\'' +
                ", gameProductId='" + gameProductId + '\'' +
                ", productName='" + productName + '\'' +
                ", productType='" + productType + '\'' +
                ", productPrice=" + productPrice +
                ", dollarPrice=" + dollarPrice +
                ", productNumber=" + productNumber +
                ", productDescribe='" + productDescribe + '\'' +
                '}';
    }

    /**
     * Linear scan that returns the first product whose channelProductId equals productId, or null
     * when the list is null or nothing matches. equals is called on the stored id, so a null
     * productId simply matches nothing. For example, with ids ["a","b","a"], looking up "a"
     * returns the first entry.
     */
    public static PlatformProduct productByChannelProductId(List<PlatformProduct> products, String productId){
        if (products != null) {
            for (PlatformProduct product : products) {
                if (product.getChannelProductId().equals(productId)) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as productByChannelProductId but compares gameProductId, so it can match a
     * different product than the channel id lookup.
     */
    public static PlatformProduct productByGameProductId(List<PlatformProduct> products, String productId){
        if (products != null) {
            for (PlatformProduct product : products) {
                if (product.getGameProductId().equals(productId)) {
                    return product;
                }
            }
        }
        return null;
    }
}
