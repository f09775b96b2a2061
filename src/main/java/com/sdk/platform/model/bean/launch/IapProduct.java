/*
 * Immutable store product with display text and a micros price, converted both ways with JSON:
 * parserList reads an array of objects and toJson writes one object with the same seven keys, so
 * toJson output can be parsed back.
 */
package com.sdk.platform.model.bean.launch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapProduct {

    private final String gameProductId;
    private final String displayName;
    private final String displayDetails;
    private final String displayType;
    private final String displayPrice;
    private final long microsPrice;
    private final String currencyCode;

    public IapProduct(String gameProductId, String displayName, String displayDetails, String displayType, String displayPrice, long microsPrice, String currencyCode) {
        this.gameProductId = gameProductId;
        this.displayName = displayName;
        this.displayDetails = displayDetails;
        this.displayType = displayType;
        this.displayPrice = displayPrice;
        this.microsPrice = microsPrice;
        this.currencyCode = currencyCode;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDetails() {
        return displayDetails;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return "IapProduct{" +
                "gameProductId='" + gameProductId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", displayDetails='" + displayDetails + '\'' +
                ", displayType='" + displayType + '\'' +
                ", displayPrice='" + displayPrice + '\'' +
                ", microsPrice=" + microsPrice +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }

    /**
     * Errors from put are caught and printed rather than thrown, so the method always returns an
     * object, possibly only partly filled. A null String field is left out, because org.json's put
     * with a null value removes the key, and output missing a key would then fail parserList.
     */
    public JSONObject toJson(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameProductId",gameProductId);
            jsonObject.put("displayName",displayName);
            jsonObject.put("displayDetails",displayDetails);
            jsonObject.put("displayType",displayType);
            jsonObject.put("displayPrice",displayPrice);
            // microsPrice is a primitive long, so it is always written, unlike the String fields.
            jsonObject.put("microsPrice",microsPrice);
            jsonObject.put("currencyCode",currencyCode);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * All seven keys are required in every element. The first bad element throws JSONException and
     * no list is returned, not even the items parsed before it. An empty array yields an empty
     * list, and the list keeps the array's order.
     */
    public static List<IapProduct> parserList(JSONArray jsonProducts) throws JSONException {
        List<IapProduct> products = new ArrayList<>();
        for (int i = 0; i < jsonProducts.length(); i++) {
            // getJSONObject throws if the element is not an object.
            JSONObject item = jsonProducts.getJSONObject(i);
            IapProduct product = new IapProduct(item.getString("gameProductId"), item.getString("displayName"), item.getString("displayDetails"),
                    item.getString("displayType"), item.getString("displayPrice"), item.getLong("microsPrice"), item.getString("currencyCode"));
            products.add(product);
        }
        return products;
    }

}
