/*
 * Mutable bean that carries one payment order through the SDK. It holds the channel, billing and
 * game order ids, the user, server and role, the price, the store purchase data with its token and
 * signature, and flags for sandbox and renewal. Each field has a plain getter and setter with no
 * checks, and toString joins every field into one line for logging. Because it implements
 * Serializable, instances can go through Java serialization only while pushInfo is null or holds a
 * serializable object.
 */
package com.sdk.overseas.model.pay.data;

import java.io.Serializable;

/**
 * Unset fields keep Java defaults: null for every String and for pushInfo, false for sandbox and
 * renew, 0 for channelId and serverId, and 0.0 for payPrice.
 */
public class OrderData implements Serializable {
    private String orderType;
    private boolean sandbox;
    private int channelId;
    private String userId;
    private int serverId;
    private String roleId;
    private String billingOrderId;
    private String channelOrderId;
    private String gameOrderId;
    private String gameProductId;
    /**
     * Stored as a double; the setter does no range check, so zero, negative or NaN values pass
     * through unchanged.
     */
    private double payPrice;
    /**
     * Typed as Object so any payload can be attached; toString prints it through its own toString,
     * or as null when unset.
     */
    private Object pushInfo;
    private String purchase;
    private String purchaseToken;
    private String signature;
    // 是否是续费
    private boolean renew;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getBillingOrderId() {
        return billingOrderId;
    }

    public void setBillingOrderId(String billingOrderId) {
        this.billingOrderId = billingOrderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public void setGameProductId(String gameProductId) {
        this.gameProductId = gameProductId;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public Object getPushInfo() {
        return pushInfo;
    }

    public void setPushInfo(Object pushInfo) {
        this.pushInfo = pushInfo;
    }

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isRenew() {
        return renew;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not, so an unset
        // userId prints as userId='null' and a default serverId as serverId=0. The purchase token
        // and signature appear in full in the output.
        return "OrderData{" +
                "orderType='" + orderType + '\'' +
                ", sandbox=" + sandbox +
                ", channelId=" + channelId +
                ", userId='" + userId + '\'' +
                ", serverId=" + serverId +
                ", roleId='" + roleId + '\'' +
                ", billingOrderId='" + billingOrderId + '\'' +
                ", channelOrderId='" + channelOrderId + '\'' +
                ", gameOrderId='" + gameOrderId + '\'' +
                ", gameProductId='" + gameProductId + '\'' +
                ", payPrice=" + payPrice +
                ", pushInfo=" + pushInfo +
                ", purchase='" + purchase + '\'' +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", signature='" + signature + '\'' +
                ", renew=" + renew +
                '}';
    }
}
