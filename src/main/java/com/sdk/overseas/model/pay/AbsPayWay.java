/*
 * Base class for a payment method: it keeps the Activity and pay listener for subclasses, which
 * implement doPay for an order and product and may override the product list, renewPay and
 * clearNoNc hooks.
 */
package com.sdk.overseas.model.pay;

import android.app.Activity;

import com.sdk.overseas.listener.OnPayListener;
import com.sdk.platform.model.bean.OrderPay;
import com.sdk.platform.model.bean.launch.IapProduct;
import com.sdk.platform.model.bean.launch.PlatformProduct;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPayWay {

    private final Activity activity;
    private final OnPayListener payListener;

    public AbsPayWay(Activity activity, OnPayListener payListener) {
        this.activity = activity;
        this.payListener = payListener;
    }

    public abstract void doPay(OrderPay order, PlatformProduct product);

    public Activity getActivity() {
        return activity;
    }

    public OnPayListener getPayListener() {
        return payListener;
    }

    /**
     * The default returns a fresh empty list on every call, never null.
     */
    public List<IapProduct> iapProducts() {
        return new ArrayList<>();
    }

    public void renewPay() {

    }

    public void clearNoNc() {

    }
}
