/*
 * Binds one rating question row by showing the question text and filling a spinner with the names
 * of the shared rating options. Choosing a spinner entry stores that option's id in the question
 * model. Rebinding restores the spinner to the stored id, so spinner positions and option list
 * indexes must line up.
 */
package com.telnedex.flyco.course.detail.CourseSurveyDialogFragment.CourseSurveyViewHolders;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.model.SurveyQuestionModel;
import com.telnedex.flyco.model.SurveyRatingModel;

import java.util.List;

public class CourseSurveyRatingViewHolder extends RecyclerView.ViewHolder {
    private TextView questionTextView;
    private Spinner ratingsSpinner;

    // Constructor
    public CourseSurveyRatingViewHolder(@NonNull View itemView) {
        super(itemView);

        questionTextView = itemView.findViewById(R.id.ratingQuestionTextView);
        ratingsSpinner = itemView.findViewById(R.id.ratingSpinner);
    }

    /**
     * Builds a new adapter and listener on every bind, so a recycled holder's listener never
     * writes into the question it showed before.
     */
    public void initViewHolderData(final SurveyQuestionModel surveyQuestionModel, final List<SurveyRatingModel> surveyRatingModels) {
        questionTextView.setText(surveyQuestionModel.getQuestionText());

        String[] ratingsStringArray = getRatingsStringArray(surveyRatingModels);

        ArrayAdapter<String> ratingsAdapter = new ArrayAdapter<>(questionTextView.getContext(), android.R.layout.simple_spinner_item, ratingsStringArray);

        ratingsSpinner.setAdapter(ratingsAdapter);
        ratingsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight to the option list because getRatingsStringArray
                // keeps the list order.
                surveyQuestionModel.setSelectedRating(surveyRatingModels.get(position).getOptionId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The new adapter starts at the first option; a rebound row shows the rating already chosen.
        for (int i = 0; i < surveyRatingModels.size(); i++) {
            // Example: option ids "a", "b", "c" with "b" stored select position 1. The loop does
            // not stop at a match, so with repeated ids the last one wins, and with no stored
            // rating no position is set.
            if (surveyRatingModels.get(i).getOptionId().equals(surveyQuestionModel.getSelectedRating())) {
                ratingsSpinner.setSelection(i);
            }
        }
    }

    /**
     * Copies option names in list order, so index i in the array is option i in the list; an empty
     * list gives an empty spinner.
     */
    String[] getRatingsStringArray(List<SurveyRatingModel> surveyRatingModels) {
        String[] ratingsStringArray = new String[surveyRatingModels.size()];
        int i = 0;

        for (SurveyRatingModel surveyRatingModel : surveyRatingModels) {
            ratingsStringArray[i] = surveyRatingModel.getOptionName();
            i++;
        }

        return ratingsStringArray;
    }
}
