/*
 * Binds one free-text question row. It shows the question, puts the stored answer into the edit
 * field and copies each edit back into the question model through a watcher.
 */
package com.telnedex.flyco.course.detail.CourseSurveyDialogFragment.CourseSurveyViewHolders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.SurveyQuestionModel;

public class CourseSurveyTextViewHolder extends RecyclerView.ViewHolder {
    private TextView questionTextView;
    private EditText answerEditText;
    /**
     * Kept so the next bind can detach it before the field is reused.
     */
    private TextWatcher answerTextWatcher;

    // Constructor
    public CourseSurveyTextViewHolder(@NonNull View itemView) {
        super(itemView);

        questionTextView = itemView.findViewById(R.id.textQuestionTextView);
        answerEditText = itemView.findViewById(R.id.answerEditText);
    }

    public void initViewHolderData(final SurveyQuestionModel surveyQuestionModel) {
        questionTextView.setText(surveyQuestionModel.getQuestionText());

        // A recycled holder still carries the watcher of the previously bound question
        if (answerTextWatcher != null) {
            answerEditText.removeTextChangedListener(answerTextWatcher);
        }
        // Runs after the old watcher is removed and before the new one is added, so filling in the
        // stored answer writes into neither the previous model nor the current one.
        answerEditText.setText(surveyQuestionModel.getAnswerText());

        answerTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Stores the whole current text on every change, so after each edit the model
                // matches the field.
                surveyQuestionModel.setAnswerText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        answerEditText.addTextChangedListener(answerTextWatcher);
    }
}
