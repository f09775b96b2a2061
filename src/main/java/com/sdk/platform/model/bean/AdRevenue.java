package com.sdk.platform.model.bean;

/**
 * Gson bean of the ad revenue JSON the ad loaders report; only the keys EventManager reads.
 */
public class AdRevenue {

    private String adFormat;
    private Double revenue;

    public String getAdFormat() {
        return adFormat;
    }

    public Double getRevenue() {
        return revenue;
    }
}
