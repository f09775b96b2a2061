/*
 * Room row for one purchase, keyed by product, that is also Parcelable so it can travel between
 * Android components. productId is the primary key, orderData is optional text and orderStatus is
 * an integer stage; the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.sdk.overseas.model.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "billing_entity")
public class BillingEntity implements Parcelable {

    /**
     * Candidate orderStatus values; this class does not reference them, and the DAO queries filter
     * on the stored number alone.
     */
    public static final int STATUS_BEFORE_VERIFY = 0;
    public static final int STATUS_WAIT_VERIFY = 1;
    public static final int STATUS_WAIT_SHIPMENT = 2;
    public static final int STATUS_SUCCESS_SHIPMENT = 3;

    @PrimaryKey
    @ColumnInfo(name = "productId")
    @NonNull
    private String productId;
    @ColumnInfo(name = "orderData")
    private String orderData;
    @ColumnInfo(name = "orderStatus")
    private int orderStatus;

    protected BillingEntity(Parcel in) {
        // Throws a NullPointerException if the parcel holds a null string in the first slot, which
        // keeps the non-null key rule.
        productId = Objects.requireNonNull(in.readString());
        orderData = in.readString();
        orderStatus = in.readInt();
    }

    public BillingEntity(@NonNull String productId, String orderData, int orderStatus) {
        this.productId = productId;
        this.orderData = orderData;
        this.orderStatus = orderStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order productId, orderData, orderStatus must match the read order in the
        // Parcel constructor, or the fields would be shifted.
        dest.writeString(productId);
        dest.writeString(orderData);
        dest.writeInt(orderStatus);
    }

    /**
     * Android uses this to rebuild entities from a Parcel; newArray only allocates the typed
     * array.
     */
    public static final Creator<BillingEntity> CREATOR = new Creator<BillingEntity>() {
        @Override
        public BillingEntity createFromParcel(Parcel in) {
            return new BillingEntity(in);
        }

        @Override
        public BillingEntity[] newArray(int size) {
            return new BillingEntity[size];
        }
    };

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderData() {
        return orderData;
    }

    public void setOrderData(String orderData) {
        this.orderData = orderData;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }
}
