package com.sdk.platform.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sdk.SdkTestBase;
import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.GameInterface;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.NoTitleWebDialog;
import com.sdk.platform.model.ui.SurveyDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class LaunchFeaturesTest extends SdkTestBase {

    private GameInterface game;

    /** Signed in, with a role of level 2 on server 1. */
    private void playing() {
        initAndLogin();
        game = SDKPlatform.game();
        game.gameStarted(false, 1, "S1 Dawn", "r1", "Hero", "warrior", 0, 2, "", "", 0, 0, "0", "0", "");
        idle();
    }

    private List<Boolean> available() {
        return Arrays.asList(game.serviceCenterAvailable(), game.shareAvailable(), game.cdKeyAvailable(), game.placardAvailable());
    }

    /** The launch reply's ban flags turn the service centre, share, CD key and notices off. */
    @Test
    public void banFlagsSwitchTheFunctions() {
        playing();
        waitFor("placard", game::placardAvailable);
        assertEquals(Arrays.asList(true, true, true, true), available());
        JsonObject ban = new JsonObject();
        for (String flag : new String[]{"banService", "banShare", "banCdKey", "banNotice"}) ban.addProperty(flag, true);
        backend.set("platform", "banAvailable", ban);
        game.initSDK(callback);
        await("INIT");
        assertEquals(Arrays.asList(false, false, false, false), available());
    }

    /** The notice opens the server's placard page; the survey shows its questions and its answers reach the server. */
    @Test
    public void placardAndSurveyOpenWithTheServersData() {
        playing();
        waitFor("placard", game::placardAvailable);
        game.placard();
        NoTitleWebDialog placard = (NoTitleWebDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(find(placard.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl()
                .endsWith("/service-operate/client/placard/view?id=7"));
        placard.dismiss();

        waitFor("survey", game::surveyAvailable);
        game.survey();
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
        assertFalse(game.surveyAvailable());
    }

    /** isAdCanShow with a position answers what the ad plugin says for it. */
    @Test
    public void adCanShowAtAPositionFollowsThePlugin() {
        playing();
        assertFalse(game.isAdCanShow(2, "shop"));
        game.requestLoadAd(2);
        waitFor("rewarded ad loaded", () -> game.isAdCanShow(2));
        assertTrue(game.isAdCanShow(2, "shop"));
        game.showAd(2, "shop");
        idle();
        assertFalse(game.isAdCanShow(2, "shop"));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
