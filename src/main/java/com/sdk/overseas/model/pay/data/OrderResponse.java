package com.sdk.overseas.model.pay.data;

/**
 * Reply of the order verify-result call; data carries the shipment fields of the order.
 */
public class OrderResponse {
    private OrderData data;

    public OrderData getData() {
        return data;
    }
}
