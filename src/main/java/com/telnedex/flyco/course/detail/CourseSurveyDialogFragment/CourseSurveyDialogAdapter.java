/*
 * Turns the fragment's list of survey questions into RecyclerView rows, one row per question. Each
 * question's type id decides whether it becomes a rating row with a spinner or a free-text row.
 * Every rating row is handed the same list of rating options. A type id that matches neither known
 * value is shown as a text row, which matches how the fragment sends such answers as text.
 */
package com.telnedex.flyco.course.detail.CourseSurveyDialogFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telnedex.flyco.R;
import com.telnedex.flyco.course.detail.CourseSurveyDialogFragment.CourseSurveyViewHolders.CourseSurveyRatingViewHolder;
import com.telnedex.flyco.course.detail.CourseSurveyDialogFragment.CourseSurveyViewHolders.CourseSurveyTextViewHolder;
import com.telnedex.flyco.model.SurveyQuestionModel;
import com.telnedex.flyco.model.SurveyRatingModel;

import java.util.List;

public class CourseSurveyDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes that are only compared with each other, so their values just need to differ.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_RATING = 2;

    private List<SurveyQuestionModel> surveyQuestionModelList;
    private List<SurveyRatingModel> surveyRatingModels;

    // Constructor
    public CourseSurveyDialogAdapter(List<SurveyQuestionModel> surveyQuestionModelList, List<SurveyRatingModel> surveyRatingModels) {
        this.surveyQuestionModelList = surveyQuestionModelList;
        this.surveyRatingModels = surveyRatingModels;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: type id "1" gives TYPE_RATING, "2" gives TYPE_TEXT, and any other id falls
        // through to TYPE_TEXT below.
        if (surveyQuestionModelList.get(position).getSurveyQuestionTypeId().equals(CourseSurveyQuestionType.RATING)) {
            return TYPE_RATING;
        } else if (surveyQuestionModelList.get(position).getSurveyQuestionTypeId().equals(CourseSurveyQuestionType.TEXT)) {
            return TYPE_TEXT;
        }

        return TYPE_TEXT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder surveyQuestionModelHolderView, int position) {
        // The view type is recomputed from the question instead of read from the holder; the casts
        // hold because onCreateViewHolder built the holder for that same type.
        if (getItemViewType(position) == TYPE_RATING) {
            ((CourseSurveyRatingViewHolder)surveyQuestionModelHolderView).initViewHolderData(surveyQuestionModelList.get(position), surveyRatingModels);
        } else {
            ((CourseSurveyTextViewHolder)surveyQuestionModelHolderView).initViewHolderData(surveyQuestionModelList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RATING) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_survey_rating_list_item, parent, false);
            return new CourseSurveyRatingViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_survey_text_list_item, parent, false);
            return new CourseSurveyTextViewHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // One row per question; the rating options list adds no rows of its own.
        return surveyQuestionModelList.size();
    }
}
