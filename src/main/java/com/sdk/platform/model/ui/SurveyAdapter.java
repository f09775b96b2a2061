/*
 * Feeds a RecyclerView of survey questions, where open questions get a text field and every other
 * type gets one checkable button per option. Answers live in the adapter, not the holders:
 * answerData keeps one JSON object per question ID and answerStatus an answered flag per ID, so
 * both survive recycling and are restored on each bind. Open answers store answerText and
 * questionId; choice answers store answerO1 to answerOn booleans, numbered from 1, plus
 * questionId. Callers read results through isQuestionAnswered and getAnswerData.
 */
package com.sdk.platform.model.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.sdk.platform.R;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.bean.SurveyQuestion;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for open questions; every other type uses 0 and the choice layout.
     */
    private static final int TYPE_OPEN = 2;

    private final List<SurveyQuestion> questions;
    /**
     * Answered flag per question ID; an ID never touched reads as false.
     */
    private SparseArray<Boolean> answerStatus = new SparseArray<>();
    private SparseArray<Integer> answerMultipleStatus = new SparseArray<>();
    /**
     * One JSON answer per question ID, shared by all holders and handed out live by getAnswerData.
     */
    private SparseArray<JSONObject> answerData = new SparseArray<>();

    public SurveyAdapter(List<SurveyQuestion> questions) {
        this.questions = questions;
    }

    /**
     * Any type other than OPEN falls to the choice layout, which titles it as multiple unless it
     * is SINGLE_CHOICE.
     */
    @Override
    public int getItemViewType(int position) {
        SurveyQuestion question = questions.get(position);
        if (question.getQuestionTypeEnum() == SurveyQuestion.Type.OPEN) {
            return TYPE_OPEN;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_OPEN) {
            return new OpenHolder(inflater.inflate(R.layout.item_open_question, parent, false));
        } else {
            return new ChoiceHolder(inflater.inflate(R.layout.item_choice_question, parent, false));
        }
    }

    /**
     * Dispatches on the holder class made in onCreateViewHolder, which follows getItemViewType for
     * the same position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SurveyQuestion question = questions.get(position);
        if (holder instanceof ChoiceHolder) {
            ((ChoiceHolder) holder).bind(question, position);
        } else if (holder instanceof OpenHolder) {
            ((OpenHolder) holder).bind(question, position);
        }
    }


    /**
     * Takes a question ID, not an adapter position; an open question gets a value only after
     * typing, a choice question only after a button changes state.
     */
    public boolean isQuestionAnswered(int questionId) {
        return answerStatus.get(questionId, false);
    }

    /**
     * Returns the live array, not a copy, so later edits show up in it.
     */
    public SparseArray<JSONObject> getAnswerData() {
        return answerData;
    }

    class OpenHolder extends RecyclerView.ViewHolder {
        ImageView ivRequired;
        TextView tvQuestion;
        EditText etAnswer;
        TextWatcher watcher;

        public OpenHolder(@NonNull View itemView) {
            super(itemView);
            ivRequired = itemView.findViewById(R.id.vs_iv_open_question_required);
            tvQuestion = itemView.findViewById(R.id.vs_tv_open_question_title);
            etAnswer = itemView.findViewById(R.id.et_answer);
        }

        void bind(SurveyQuestion question, int position) {
            // Numbers from 1: position 0 shows 1. followed by the question text and the
            // placeholder string.
            tvQuestion.setText(MessageFormat.format("{0}. {1} {2}", position + 1, question.getQuestionContent(), ResKit.getRString("platform_survey_placeholder")));
            ivRequired.setVisibility(question.isQuestionRequired() ? View.VISIBLE : View.GONE);
            // A fresh object per bind; the watcher below fills it and stores it, replacing any
            // object held for this ID.
            JSONObject answer = new JSONObject();
            etAnswer.setHint(ResKit.getRString("platform_survey_enter_here"));
            // A recycled holder drops the watcher of its earlier question and shows this one's answer.
            etAnswer.removeTextChangedListener(watcher);
            JSONObject given = answerData.get(question.getQuestionId());
            // Text is set before the new watcher is attached, so restoring an answer does not
            // rewrite answerData or answerStatus.
            etAnswer.setText(given == null ? "" : given.optString("answerText"));
            etAnswer.addTextChangedListener(watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        answer.put("answerText", editable.toString());
                        answer.put("questionId", question.getQuestionId());
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // Runs on every keystroke. The length test trims first, so hello world padded
                    // with spaces counts at 11 characters, while ten letters padded with spaces do
                    // not.
                    answerData.put(question.getQuestionId(), answer);
                    // An open answer counts as given only when it has more than 10 characters
                    answerStatus.put(question.getQuestionId(), 10 < editable.toString().trim().length());
                }
            });
        }
    }


    class ChoiceHolder extends RecyclerView.ViewHolder {
        ImageView ivRequired;
        TextView tvQuestion;
        LinearLayout choicesContainer;

        public ChoiceHolder(@NonNull View itemView) {
            super(itemView);
            ivRequired = itemView.findViewById(R.id.vs_iv_choices_question_required);
            tvQuestion = itemView.findViewById(R.id.vs_tv_choices_question_title);
            choicesContainer = itemView.findViewById(R.id.vs_choices_container);
        }

        void bind(SurveyQuestion question, int position) {

            // Every type but SINGLE_CHOICE gets the multiple suffix here and is judged by
            // checkMultiple below.
            if (question.getQuestionTypeEnum() == SurveyQuestion.Type.SINGLE_CHOICE) {
                tvQuestion.setText(MessageFormat.format("{0}. {1} {2}", position + 1, question.getQuestionContent(), ResKit.getRString("platform_survey_single")));
            } else {
                tvQuestion.setText(MessageFormat.format("{0}. {1} {2}", position + 1, question.getQuestionContent(), ResKit.getRString("platform_survey_multiple")));
            }
            ivRequired.setVisibility(question.isQuestionRequired() ? View.VISIBLE : View.GONE);
            List<String> options = question.getOptions();

            //choice answer
            JSONObject jsonObject = new JSONObject();
            try {
                // Keys start at answerO1 to match the button tags set as i + 1 below; three
                // options start as answerO1 to answerO3, all false, plus questionId.
                for (int i = 1; i <= options.size(); i++) {
                    jsonObject.put("answerO" + i, false);
                }
                jsonObject.put("questionId", question.getQuestionId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Kept from an earlier bind, so scrolling back keeps the selections.
            if (answerData.get(question.getQuestionId()) == null) answerData.put(question.getQuestionId(), jsonObject);

            // Rebuilt on every bind, since a recycled holder may still carry another question's
            // buttons.
            choicesContainer.removeAllViews(); // 清除之前的視圖
            for (int i = 0; i < options.size(); i++) {
                String value = options.get(i);
                ShapeAppearanceModel appearanceCornerOption = new ShapeAppearanceModel().toBuilder()
                        .setAllCorners(CornerFamily.ROUNDED, DisplayKit.dip2px(itemView.getContext(), 20.0f))
                        .build();

                MaterialButton button = new MaterialButton(itemView.getContext());
                button.setCheckable(true);
                button.setText(value);
                button.setTextColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_txt_black")));
                button.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_btn_gray")));
                button.setStrokeWidth(0);
                button.setShapeAppearanceModel(appearanceCornerOption);
                // The tag is the answer key the listener writes to, tying each button to its
                // answerO entry.
                button.setTag("answerO" + (i + 1));
                button.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                button.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT));

                int index = i;
                // Attached before setChecked below, so restoring a saved true runs this listener,
                // which turns the button green and recomputes the answered flag.
                button.addOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Never null here: bind stores an object for this ID before any button exists.
                    JSONObject answer = answerData.get(question.getQuestionId());
                    try {
                        answer.put(button.getTag().toString(), isChecked);
                        PlatformLog.i(button.getTag().toString() + " : " + isChecked);
                        if (isChecked) {
                            button.setTextColor(Color.WHITE);
                            button.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_btn_green")));
                        } else {
                            button.setTextColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_txt_black")));
                            button.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_btn_gray")));
                        }
                        // For multiple choice the flag is true while at least one button in the
                        // row is checked.
                        if (question.getQuestionTypeEnum() != SurveyQuestion.Type.SINGLE_CHOICE) {
                            answerStatus.put(question.getQuestionId(), checkMultiple());

                        } else {
                            answerStatus.put(question.getQuestionId(), isChecked);
                            if (isChecked) {
                                // Unchecking the others first, so their listeners cannot clear it.
                                updateButtonStates(index);
                                // Unchecking the other buttons runs their listeners, each storing
                                // false for this question, so true is stored again afterwards.
                                answerStatus.put(question.getQuestionId(), true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
                choicesContainer.addView(button);
                // Restores the saved choice; listeners run only on a change of state, so a saved
                // false on a new button keeps the gray look set above.
                button.setChecked(answerData.get(question.getQuestionId()).optBoolean("answerO" + (i + 1)));
            }
        }

        /**
         * Unchecks and grays every other button in the row; during a single-choice restore it
         * reaches only buttons already added.
         */
        private void updateButtonStates(int selectedIndex) {
            // Update states of other buttons when one is selected
            for (int i = 0; i < choicesContainer.getChildCount(); i++) {
                if (i != selectedIndex) {
                    MaterialButton button = (MaterialButton) choicesContainer.getChildAt(i);
                    button.setChecked(false);
                    button.setTextColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_txt_black")));
                    button.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), ResKit.getColor("vs_survey_btn_gray")));
                }
            }
        }

        /**
         * Counts checked buttons in the row; two of three checked gives true, none gives false.
         */
        private boolean checkMultiple() {
            boolean isEnable = false;
            int checkedCount = 0;
            for (int i = 0; i < choicesContainer.getChildCount(); i++) {
                boolean isChecked = ((MaterialButton) choicesContainer.getChildAt(i)).isChecked();
                if (isChecked) {
                    checkedCount++;
                }
            }
            PlatformLog.i("checkMultiple j =" + checkedCount);

            if (checkedCount > 0) {
                isEnable = true;
            }

            return isEnable;
        }
    }
}
