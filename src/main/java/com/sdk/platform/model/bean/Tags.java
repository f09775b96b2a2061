/*
 * Plain mutable holder for three label strings filled by Gson: each SerializedName maps a
 * snake_case JSON key to a field, and a key absent from the JSON leaves its field null.
 */
package com.sdk.platform.model.bean;

import com.google.gson.annotations.SerializedName;

public class Tags {

    /**
     * Renaming the Java field does not change what Gson reads, but changing the annotation value
     * changes which JSON key fills it.
     */
    @SerializedName("media_label")
    private String mediaLabel;
    @SerializedName("campaign_label")
    private String campaignLabel;
    @SerializedName("af_country_label")
    private String afCountryLabel;

    public String getMediaLabel() {
        return mediaLabel;
    }

    public void setMediaLabel(String mediaLabel) {
        this.mediaLabel = mediaLabel;
    }

    public String getCampaignLabel() {
        return campaignLabel;
    }

    public void setCampaignLabel(String campaignLabel) {
        this.campaignLabel = campaignLabel;
    }

    public String getAfCountryLabel() {
        return afCountryLabel;
    }

    public void setAfCountryLabel(String afCountryLabel) {
        this.afCountryLabel = afCountryLabel;
    }

}
