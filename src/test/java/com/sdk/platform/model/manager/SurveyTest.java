package com.sdk.platform.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.SurveyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SurveyTest extends SdkTestBase {

    /** The survey shows the server's questions and the player's answers reach the server. */
    @Test
    public void surveyShowsTheQuestionsAndSendsTheAnswers() {
        initAndLogin();
        SDKPlatform.game().gameStarted(false, 1, "S1 Dawn", "r1", "Hero", "warrior", 0, 2, "", "", 0, 0, "0", "0", "");
        waitFor("survey", SDKPlatform.game()::surveyAvailable);
        SDKPlatform.game().survey();
        waitFor("survey dialog", () -> ShadowDialog.getLatestDialog() instanceof SurveyDialog);
        SurveyDialog survey = (SurveyDialog) ShadowDialog.getLatestDialog();
        advance(100);
        assertEquals("Tell us about the game", ((TextView) survey.findViewById(ResKit.getId("vs_tv_desc"))).getText().toString());
        RecyclerView questions = survey.findViewById(ResKit.getId("rv_questions"));
        assertEquals(3, questions.getChildCount());
        ((EditText) questions.getChildAt(0).findViewById(ResKit.getId("et_answer"))).setText("The story and the music");
        ViewGroup options = questions.getChildAt(1).findViewById(ResKit.getId("vs_choices_container"));
        assertEquals(3, options.getChildCount());
        options.getChildAt(1).performClick();
        survey.findViewById(ResKit.getId("btn_submit")).performClick();

        waitFor("answer", () -> backend.count("survey-answer") == 1);
        JsonObject answer = backend.stored("survey-answer").get(0).getAsJsonObject();
        assertEquals(3, answer.get("surveyId").getAsInt());
        assertEquals("The story and the music", answer.getAsJsonArray("answers").get(0).getAsJsonObject().get("answerText").getAsString());
        assertTrue(answer.getAsJsonArray("answers").get(1).getAsJsonObject().get("answerO2").getAsBoolean());
        waitFor("closed", () -> !survey.isShowing());
        assertFalse(SDKPlatform.game().surveyAvailable());
    }
}
