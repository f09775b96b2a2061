/*
 * Fetches the current survey, decides per user whether it may be shown, and opens it in a dialog.
 * initSurvey stores the query result in survey, and initConfig must run before available or open
 * because both read config. available requires the role level to exceed the survey's level and no
 * closed flag; updated adds that the user has not opened it yet. Submitting or closing the dialog
 * sets the closed flag and clears survey, so nothing is available again until initSurvey reloads
 * it.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.widget.Toast;

import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ShareConfig;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.Survey;
import com.sdk.platform.model.bean.SurveyQuestion;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.SurveyDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.List;

/**
 * Holds at most one survey per session. Per-user, per-survey flags are persisted
 * under keys built from the prefix, the userId and the surveyId.
 */
public class SurveyManager {

    /**
     * Flag keys join prefix, userId and surveyId: user "u1" and survey 5 give
     * "SURVEY_KEY_OPENEDu15".
     */
    private static final String SURVEY_KEY_OPENED = "SURVEY_KEY_OPENED";
    private static final String SURVEY_KEY_CLOSED = "SURVEY_KEY_CLOSED";
    private ShareConfig shareConfig;
    private Survey survey;
    private PlatformConfig config;

    public void initSurvey() {
        PlatformLog.d("initSurvey");
        NetPlatform.me().surveyQuery(new OnCallback<Survey>() {
            @Override
            public void onCallback(ApiResult<Survey> result) {
                // On a failed query, survey keeps whatever value it had.
                if (result.ok()) {
                    survey = result.getData();
                    if (survey != null) {
                        PlatformLog.d(survey.toString());
                    }
                }
            }
        });
    }

    public void initConfig(PlatformConfig config) {
        this.config = config;
    }

    /**
     * Creates the "SURVEY" store on first use from whichever activity is passed; later calls reuse
     * that instance.
     */
    private synchronized ShareConfig config(Activity activity) {
        if (shareConfig == null) {
            shareConfig = new ShareConfig(activity, "SURVEY");
        }
        return shareConfig;
    }

    /**
     * True only while the survey is available and this user's opened flag for it is unset.
     */
    public synchronized boolean updated(Activity activity, GameInfo gameInfo) {
        if (!available(activity, gameInfo)) return false;
        String userId = gameInfo.getUserId();
        String surveyId = String.valueOf(survey.getSurveyId());
        boolean opened = config(activity).getBoolean(SURVEY_KEY_OPENED + userId + surveyId);
        return !opened;
    }

    public synchronized boolean available(Activity activity, GameInfo gameInfo) {
        // With the SDK UI on, a player who is not in game never sees the survey.
        if (!gameInfo.isInGame() && config.isSdkUI()) {
            return false;
        }
        int level = gameInfo.getRoleLevel();
        String userId = gameInfo.getUserId();
        PlatformLog.d("SurveyManager roleLevel:" + level);
        PlatformLog.d("SurveyManager userId:" + userId);
        boolean available = false;
        if (survey != null) {
            boolean closed = config(activity).getBoolean(SURVEY_KEY_CLOSED + userId + survey.getSurveyId());
            if (!closed) {
                // The comparison is strict: role level 10 against survey level 10 is unavailable,
                // while 11 is available.
                available = level > survey.getSurveyLevel();
            }
        }
        return available;
    }

    public void open(Activity activity, GameInfo gameInfo) {
        PlatformLog.d("survey open");
        // With the SDK UI off, an unavailable survey still opens as long as survey is non-null.
        if (!available(activity, gameInfo) && config.isSdkUI()) {
            Toast.makeText(activity, "Currently unavailable", Toast.LENGTH_SHORT).show();
            return;
        }
        String userId = gameInfo.getUserId();

        if (survey != null) {
            PlatformLog.d(survey.toString());
            // Questions are fetched on each open, and the dialog is built only from a successful
            // response.
            NetPlatform.me().surveyQuestion(survey.getSurveyId(), new OnCallback<List<SurveyQuestion>>() {
                @Override
                public void onCallback(ApiResult<List<SurveyQuestion>> result) {
                    if (!result.ok()) {
                        Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<SurveyQuestion> surveyQuestions = result.getData();
                    SurveyDialog surveyDialog = new SurveyDialog(activity, survey, gameInfo, surveyQuestions, new SurveyDialog.OnSubmitListener() {
                        @Override
                        public void onSuccess() {
                            // The persisted closed flag makes available return false for this user
                            // and survey in later sessions too.
                            config(activity).commitBoolean(SURVEY_KEY_CLOSED + userId + survey.getSurveyId(), true);
                            survey = null;
                        }

                        @Override
                        public void onCloseSurvey() {
                            config(activity).commitBoolean(SURVEY_KEY_CLOSED + userId + survey.getSurveyId(), true);
                            survey = null;
                        }
                    });
                    surveyDialog.show();
                }
            });

            // Runs as soon as the request is sent, before its callback, so the opened flag is set
            // even if fetching the questions fails.
            config(activity).commitBoolean(SURVEY_KEY_OPENED + userId + survey.getSurveyId(), true);
        } else {
            PlatformLog.e("survey is null");
        }
    }
}
