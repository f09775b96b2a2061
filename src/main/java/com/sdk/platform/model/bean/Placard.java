package com.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Placard (notice) of the region. The ratios are whole percentages of the dialog size that the
 * page leaves free around it; the background image is Base64 text.
 */
public class Placard {

    private final Integer placardId;
    private final String placardMd5;
    private final Integer leftRatio;
    private final Integer rightRatio;
    private final Integer topRatio;
    private final Integer bottomRatio;
    private final String backgroundImage;

    public Placard(Integer placardId, String placardMd5, Integer leftRatio, Integer rightRatio,
                   Integer topRatio, Integer bottomRatio, String backgroundImage) {
        this.placardId = placardId;
        this.placardMd5 = placardMd5;
        this.leftRatio = leftRatio;
        this.rightRatio = rightRatio;
        this.topRatio = topRatio;
        this.bottomRatio = bottomRatio;
        this.backgroundImage = backgroundImage;
    }

    public Integer getPlacardId() {
        return placardId;
    }

    public String getPlacardMd5() {
        return placardMd5;
    }

    public Integer getLeftRatio() {
        return leftRatio;
    }

    public Integer getRightRatio() {
        return rightRatio;
    }

    public Integer getTopRatio() {
        return topRatio;
    }

    public Integer getBottomRatio() {
        return bottomRatio;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * Returns null for null input, when the server has no placard. Every key is required.
     */
    public static Placard parser(String data) throws JSONException {
        if (data == null) return null;
        JSONObject json = new JSONObject(data);
        return new Placard(
                json.getInt("placardId"),
                json.getString("placardMd5"),
                json.getInt("leftRatio"),
                json.getInt("rightRatio"),
                json.getInt("topRatio"),
                json.getInt("bottomRatio"),
                json.getString("backgroundImage")
        );
    }
}
