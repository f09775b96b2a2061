/*
 * Holds one survey record (id, description and level) in immutable fields and builds it from a
 * JSON string through parser, the only member here that reads JSON.
 */
package com.sdk.platform.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Survey {

    private final Integer surveyId;
    private final String surveyDesc;
    private final Integer surveyLevel;

    public Survey(Integer surveyId, String surveyDesc, Integer surveyLevel) {
        this.surveyId = surveyId;
        this.surveyDesc = surveyDesc;
        this.surveyLevel = surveyLevel;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public String getSurveyDesc() {
        return surveyDesc;
    }

    public Integer getSurveyLevel() {
        return surveyLevel;
    }

    @Override
    public String toString() {
        return "Survey{" +
                "surveyId=" + surveyId +
                ", surveyDesc='" + surveyDesc + '\'' +
                ", surveyLevel=" + surveyLevel +
                '}';
    }

    /**
     * Returns null for null input; otherwise all three keys must be present and convertible, or
     * JSONException propagates. The int values are boxed into the Integer fields, so a parsed
     * Survey never has a null id or level.
     */
    public static Survey parser(String data) throws JSONException {
        if (data==null) return null;
        JSONObject jsonObject = new JSONObject(data);

        int surveyId = jsonObject.getInt("surveyId");
        String surveyDesc = jsonObject.getString("surveyDesc");
        int surveyLevel = jsonObject.getInt("surveyLevel");

        return new Survey(
                surveyId,
                surveyDesc,
                surveyLevel
        );
    }

}
