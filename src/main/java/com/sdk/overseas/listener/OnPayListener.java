/*
 * Payment callbacks for success with a billing Purchase and renew flag, cancellation, failure with
 * a PayCode, and shipment data.
 */
package com.sdk.overseas.listener;

import com.android.billingclient.api.Purchase;
import com.sdk.platform.model.bean.PayCode;

/**
 * <b>描述:</b> 支付监听
 */
public interface OnPayListener {

    void onSuccess(boolean renew, Purchase purchase);

    void onCancel();

    void onFailed(PayCode payCode, String msg);

    void onShipMent(String data);

}
