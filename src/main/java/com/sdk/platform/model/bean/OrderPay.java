/*
 * Stores order attributes in a HashMap seeded with orderId, with typed getters that parse each
 * value's toString form.
 */
package com.sdk.platform.model.bean;

import java.util.HashMap;

public class OrderPay extends HashMap<String, Object> {

    public OrderPay(String orderId){
        put("orderId", orderId);
    }

    public String getOrderId() {
        return getString("orderId");
    }

    public String getNotifyUrl(){
        return getString("notifyUrl");
    }

    public Double getSandboxBalance() {
        return getDouble("sandboxBalance");
    }

    public Double getDouble(String key) {
        String data = getString(key);
        if (data == null)
            return null;
        return Double.parseDouble(data);
    }

    /**
     * getLong and getInt pass null straight to the parser, so an absent key throws
     * NumberFormatException, unlike getDouble, which returns null.
     */
    public long getLong(String key) {
        return Long.parseLong(getString(key));
    }

    public String getString(String key) {
        Object o = get(key);
        if (o != null)
            return o.toString();
        return null;
    }

    public int getInt(String key) {
        return Integer.parseInt(getString(key));
    }

    @Override
    public OrderPay put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
