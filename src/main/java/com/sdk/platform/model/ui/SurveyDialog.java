/*
 * Shows a fixed-size survey dialog that lists questions in a RecyclerView inside a
 * NestedScrollView, checks that required questions are answered, and posts the answers with the
 * player's server and role to the platform. onCreate picks a layout by screen width. It then runs
 * initViews before setupRecyclerView and setupSubmitButton, because both use the views initViews
 * finds. The submit button runs validateAndSubmit, which either scrolls to the first unanswered
 * required question or calls submitAnswers. The OnSubmitListener is told when the user closes the
 * survey or a submit succeeds, and the dialog dismisses itself in both cases.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.Survey;
import com.sdk.platform.model.bean.SurveyQuestion;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDialog extends PlatformDialog {
    private RecyclerView recyclerView;
    private NestedScrollView scrollView;
    private SurveyAdapter adapter;
    private Button btnSubmit;
    private final List<SurveyQuestion> questions;
    private final Survey survey;
    private final GameInfo gameInfo;

    private Activity activity;
    OnSubmitListener onSubmitListener;
    private int index = 0;
    private View rootView;
    private boolean mShouldScroll;
    /**
     * recyclerY is the RecyclerView's top offset inside the scroll content. It is added to an
     * item's top to get the scroll target.
     */
    private int mToPosition, recyclerY = 0;

    public interface OnSubmitListener {
        void onSuccess();
        void onCloseSurvey();
    }
    public interface OnSurveyListener {
        void onValid(boolean isValid);
    }
    /**
     * The listener is called on close and on successful submit without a null check, so it must
     * not be null. The dialog size is 360 by 640 dp, converted to pixels for this activity.
     */
    public SurveyDialog(Activity activity,
                        Survey survey,
                        GameInfo gameInfo,
                        List<SurveyQuestion> questions,
                        OnSubmitListener onSubmitListener) {

        super(activity,
                DisplayKit.dip2px(activity, 360.0F),
                DisplayKit.dip2px(activity, 640.0F),
                ResKit.getStyle("SurveyDialogTheme"));

        this.survey = survey;
        this.gameInfo = gameInfo;
        this.onSubmitListener = onSubmitListener;
        this.questions = questions;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // On API 30 and up the real metrics come from the activity's display; older versions use
        // the window manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            activity.getDisplay().getRealMetrics(displayMetrics);
        } else {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Outer layout for small screens.
        // Inner layout for large screens.
        int widthDp = (int) (displayMetrics.widthPixels / displayMetrics.density);
        int layoutId = widthDp < 360 ?
                ResKit.getLayout("vs_dialog_survey_outer") : ResKit.getLayout("vs_dialog_survey_inner");
        
        setContentView(layoutId);

        // Pan the window when the soft keyboard is shown
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        // Order matters: the views must be looked up before the adapter and the click handler are
        // attached to them.
        initViews();
        setupRecyclerView();
        setupSubmitButton();
    }

    private void initViews() {
        rootView = findViewById(android.R.id.content);
        recyclerView = findViewById(ResKit.getId("rv_questions"));
        scrollView = findViewById(ResKit.getId("vs_scroll_view"));
        TextView tvContent = findViewById(ResKit.getId("vs_tv_desc"));
        tvContent.setText(survey.getSurveyDesc());
        btnSubmit = findViewById(ResKit.getId("btn_submit"));
        // Closing notifies the listener first and then dismisses; no answers are sent.
        findViewById(ResKit.getId("vs_iv_close")).setOnClickListener(v -> {
            onSubmitListener.onCloseSurvey();
            dismiss();
        });

        // Re-applies the pan soft-input mode on every scroll change of the outer view, and logs
        // whether the window exists.
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (getWindow() != null) {
                    PlatformLog.i("getWindow()!=null");
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                } else {
                    PlatformLog.i("getWindow()==null");
                }
            }
        });
    }

    private void setupRecyclerView() {
        adapter = new SurveyAdapter(questions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, which is why
        // smoothScrollToPosition scrolls that view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }


    private void setupSubmitButton() {
        btnSubmit.setOnClickListener(v -> validateAndSubmit());
        // This value is only correct after layout, so smoothScrollToPosition reads the top again
        // before using it.
        recyclerY = recyclerView.getTop();
    }

    /**
     * Walks the questions in list order and stops at the first required question the adapter
     * reports as unanswered, so invalidQuestions holds at most one entry. With no entry the
     * answers are submitted; otherwise a toast is shown and the list scrolls toward that question.
     */
    private void validateAndSubmit() {
        List<SurveyQuestion> invalidQuestions = new ArrayList<>();
        List<SurveyQuestion> openQuestions = new ArrayList<>();

        for (SurveyQuestion question : questions) {
            if (question.isQuestionRequired() && question.getQuestionTypeEnum() == SurveyQuestion.Type.OPEN) {
                openQuestions.add(question);
            }

            if (question.isQuestionRequired() && !adapter.isQuestionAnswered(question.getQuestionId())) {
                invalidQuestions.add(question);
                break;
            }
        }

        if (invalidQuestions.isEmpty()) {
            try {
                submitAnswers();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity,
                    "Please complete required questions",
                    Toast.LENGTH_SHORT).show();

            // Question ids are used as 1-based positions, so id 3 maps to adapter position 2. An
            // id outside 1..itemCount skips the scroll, but the toast still shows.
            int scrollToPosition = invalidQuestions.get(0).getQuestionId() - 1;
            if (scrollToPosition >= 0 && scrollToPosition < adapter.getItemCount()) {
                smoothScrollToPosition(scrollToPosition);
            }
        }
    }

    /**
     * Copies the adapter's answer objects into an array in ascending SparseArray key order, then
     * sends them with the survey id and the game's server and role fields. On success the listener
     * is notified and the dialog closes. On failure the server's message is toasted and the dialog
     * stays open.
     */
    private void submitAnswers() throws JSONException {
        JSONArray answersArray = new JSONArray();
        SparseArray<JSONObject> answerData = adapter.getAnswerData();
        PlatformLog.d("answerData:" + answerData.toString());
        for (int i = 0; i < answerData.size(); i++) {
            JSONObject obj = answerData.valueAt(i);
            answersArray.put(obj);
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("surveyId", survey.getSurveyId());
        jsonObject.put("serverId", gameInfo.getServerId());
        jsonObject.put("serverName", gameInfo.getServerName());
        jsonObject.put("roleId", gameInfo.getRoleId());
        jsonObject.put("roleName", gameInfo.getRoleName());
        jsonObject.put("answers", answersArray);

        PlatformLog.i("submitAnswers jsonObject:\n" + jsonObject.toString());
        NetPlatform.me().surveyAnswer(jsonObject, new OnCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                if (result.ok()) {
                    Toast.makeText(getContext(),
                            ResKit.getRString("platform_survey_success"), Toast.LENGTH_SHORT).show();
                    onSubmitListener.onSuccess();
                    dismiss();
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    // smooth scroll
    public void smoothScrollToPosition(int position) {
        // Repeats the caller's bounds check, so a direct public call with a bad position only
        // logs.
        if (position < 0 || position >= adapter.getItemCount()) {
            PlatformLog.e("Invalid position: " + position);
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            PlatformLog.e("LayoutManager is null");
            return;
        }

        // Delayed so the item views are laid out
        recyclerView.postDelayed(() -> {
            // If the item is still not laid out after the wait, findViewByPosition returns null
            // and nothing scrolls.
            View targetView = layoutManager.findViewByPosition(position);
            if (targetView != null) {
                int targetY = targetView.getTop();
                PlatformLog.i("targetY:" + targetY);
                recyclerY = recyclerView.getTop();
                PlatformLog.i("recyclerY:"+recyclerY);
                // The item's top is relative to the RecyclerView, so adding the RecyclerView's own
                // top gives the offset in the scroll content. For example, an item top of 480 plus
                // a list top of 200 scrolls to 680.
                int y = targetY + recyclerY;
                PlatformLog.i("y:"+y);
                scrollView.smoothScrollTo(0, y);

                recyclerView.smoothScrollToPosition(position);
            }
        }, 100);
    }


    /**
     * Only delegates; both the close button and a successful submit end here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
