/*
 * Tests of the survey. One test follows the whole flow: a started role, then SurveyDialog, then
 * the survey-answer record on the backend. The other calls SurveyAdapter directly to check that
 * answers belong to questions rather than to the view holders showing them. Answers are read back
 * from the adapter's getAnswerData, keyed by question id, and from the JSON the backend stored.
 */
package com.sdk.platform.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.SurveyQuestion;
import com.sdk.platform.model.ui.SurveyAdapter;
import com.sdk.platform.model.ui.SurveyDialog;

import org.junit.Test;

import java.util.Arrays;
import org.robolectric.shadows.ShadowDialog;

public class SurveyTest extends SdkTestBase {

    /** The survey shows the server's questions and the player's answers reach the server. */
    @Test
    public void surveyShowsTheQuestionsAndSendsTheAnswers() {
        initAndLogin();
        // Starts role r1 at level 2 on server 1, then waitFor polls surveyAvailable until the
        // survey is offered.
        SDKPlatform.game().gameStarted(false, 1, "S1 Dawn", "r1", "Hero", "warrior", 0, 2, "", "", 0, 0, "0", "0", "");
        waitFor("survey", SDKPlatform.game()::surveyAvailable);
        SDKPlatform.game().survey();
        waitFor("survey dialog", () -> ShadowDialog.getLatestDialog() instanceof SurveyDialog);
        SurveyDialog survey = (SurveyDialog) ShadowDialog.getLatestDialog();
        // advance(100) lets the dialog lay out its list, so the RecyclerView has child rows to
        // count.
        advance(100);
        assertEquals("Tell us about the game", ((TextView) survey.findViewById(ResKit.getId("vs_tv_desc"))).getText().toString());
        RecyclerView questions = survey.findViewById(ResKit.getId("rv_questions"));
        // Three rows are laid out: row 0 is an open question and row 1 a choice question with
        // three options.
        assertEquals(3, questions.getChildCount());
        ((EditText) questions.getChildAt(0).findViewById(ResKit.getId("et_answer"))).setText("The story and the music");
        ViewGroup options = questions.getChildAt(1).findViewById(ResKit.getId("vs_choices_container"));
        assertEquals(3, options.getChildCount());
        // Clicking the option at index 1, the second one, is what sets answerO2 in the stored
        // answer.
        options.getChildAt(1).performClick();
        survey.findViewById(ResKit.getId("btn_submit")).performClick();

        waitFor("answer", () -> backend.count("survey-answer") == 1);
        JsonObject answer = backend.stored("survey-answer").get(0).getAsJsonObject();
        assertEquals(3, answer.get("surveyId").getAsInt());
        assertEquals("The story and the music", answer.getAsJsonArray("answers").get(0).getAsJsonObject().get("answerText").getAsString());
        assertTrue(answer.getAsJsonArray("answers").get(1).getAsJsonObject().get("answerO2").getAsBoolean());
        waitFor("closed", () -> !survey.isShowing());
        // Once submitted, the survey is no longer offered.
        assertFalse(SDKPlatform.game().surveyAvailable());
    }

    /**
     * A holder bound again (scrolled back, or recycled for another question) shows and keeps each
     * question's own answers, and a single choice changed to another option stays answered.
     */
    @Test
    public void answersOutliveRebindingAndAChangedSingleChoiceStaysAnswered() {
        // Question 1 is a required open question, question 2 an optional open one, and question 3
        // a required single choice between a and b.
        SurveyAdapter adapter = new SurveyAdapter(Arrays.asList(
                new SurveyQuestion(1, "Why?", true, SurveyQuestion.Type.OPEN, null),
                new SurveyQuestion(2, "Anything else?", false, SurveyQuestion.Type.OPEN, null),
                new SurveyQuestion(3, "Pick one", true, SurveyQuestion.Type.SINGLE_CHOICE, Arrays.asList("a", "b"))));
        // A parent RecyclerView with the survey theme, used only to create holders.
        RecyclerView parent = new RecyclerView(new ContextThemeWrapper(activity, ResKit.getStyle("SurveyDialogTheme")));
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder open = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        EditText field = open.itemView.findViewById(ResKit.getId("et_answer"));
        adapter.onBindViewHolder(open, 0);
        field.setText("The first answer");
        // Rebinding one holder to position 1 must clear the field and hide the required marker,
        // because question 2 is optional.
        adapter.onBindViewHolder(open, 1);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, open.itemView.findViewById(ResKit.getId("vs_iv_open_question_required")).getVisibility());
        field.setText("The second answer");
        // Text typed while the holder was bound to question 2 leaves question 1's stored answer
        // untouched.
        assertEquals("The first answer", adapter.getAnswerData().get(1).optString("answerText"));
        adapter.onBindViewHolder(open, 0);
        // Binding back to position 0 restores question 1's own text from the adapter.
        assertEquals("The first answer", field.getText().toString());

        RecyclerView.ViewHolder choice = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(choice, 2);
        ViewGroup options = choice.itemView.findViewById(ResKit.getId("vs_choices_container"));
        options.getChildAt(0).performClick();
        // Switching from a to b must keep question 3 answered rather than clearing it.
        options.getChildAt(1).performClick();
        assertTrue(adapter.isQuestionAnswered(3));
        adapter.onBindViewHolder(choice, 2);
        // After another bind, b stays stored as answerO2 and shown as checked.
        assertTrue(adapter.getAnswerData().get(3).optBoolean("answerO2"));
        assertTrue(((Checkable) options.getChildAt(1)).isChecked());
        assertTrue(adapter.isQuestionAnswered(3));
    }
}
