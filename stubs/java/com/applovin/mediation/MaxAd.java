// Stand-in for the AppLovin SDK (not available here): one loaded ad of the stand-in network.
package com.applovin.mediation;

public class MaxAd {
    /** USD paid per impression by the stand-in network. */
    public static final double REVENUE = 0.001;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final long requestLatencyMillis;

    public MaxAd(String adUnitId, MaxAdFormat format, long requestLatencyMillis) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.requestLatencyMillis = requestLatencyMillis;
    }

    public double getRevenue() {
        return REVENUE;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return null;
    }

    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }

    public long getRequestLatencyMillis() {
        return requestLatencyMillis;
    }
}
