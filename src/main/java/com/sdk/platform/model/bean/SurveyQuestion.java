package com.sdk.platform.model.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One question of a survey. questionType is the name of a Type; options are listed for the choice
 * types and answered back as answerO1..answerON.
 */
public class SurveyQuestion {

    public enum Type {
        OPEN, SINGLE_CHOICE, MULTIPLE_CHOICE
    }

    private final int questionId;
    private final String questionContent;
    private final boolean questionRequired;
    private final Type questionType;
    private final List<String> options;

    public SurveyQuestion(int questionId, String questionContent, boolean questionRequired, Type questionType, List<String> options) {
        this.questionId = questionId;
        this.questionContent = questionContent;
        this.questionRequired = questionRequired;
        this.questionType = questionType;
        this.options = options;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public boolean isQuestionRequired() {
        return questionRequired;
    }

    public Type getQuestionTypeEnum() {
        return questionType;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * options may be absent (open questions); an unknown questionType throws.
     */
    public static List<SurveyQuestion> parser(JSONArray array) throws JSONException {
        List<SurveyQuestion> questions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            List<String> options = new ArrayList<>();
            JSONArray optionsJson = json.optJSONArray("options");
            if (optionsJson != null) {
                for (int j = 0; j < optionsJson.length(); j++) {
                    options.add(optionsJson.getString(j));
                }
            }
            questions.add(new SurveyQuestion(
                    json.getInt("questionId"),
                    json.getString("questionContent"),
                    json.getBoolean("questionRequired"),
                    Type.valueOf(json.getString("questionType")),
                    options
            ));
        }
        return questions;
    }
}
