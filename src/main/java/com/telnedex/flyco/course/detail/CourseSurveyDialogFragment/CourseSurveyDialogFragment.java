/*
 * Shows a non-cancelable dialog listing a course's survey questions and posts the answers to the
 * survey service. newInstance packs the question list, the rating options and the course id into
 * the arguments, and onCreate reads them back. onViewCreated hands the question list to the
 * adapter, whose rows write the chosen rating or typed text into those question objects.
 * requestAddSurvey then walks the same list field to build the request, so it sends what the rows
 * stored. The dialog closes from the close button or after a successful send.
 */
package com.telnedex.flyco.course.detail.CourseSurveyDialogFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.dialog.BaseDialogFragment;
import com.telnedex.flyco.model.SurveyQuestionModel;
import com.telnedex.flyco.model.SurveyRatingModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.NetworkUtil;

import java.io.Serializable;
import java.util.List;

public class CourseSurveyDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = CourseSurveyDialogFragment.class.getSimpleName();
    /**
     * Tags set on the two buttons so onClick can tell them apart; as final ints with constant
     * values they can serve as switch case labels.
     */
    private final int sendSurveyButtonTag = 1;
    private final int closeDialogButtonTag = 2;

    private static final String SURVEY_QUESTIONS = "surveyQuestions";
    private static final String SURVEY_RATINGS = "surveyRatings";
    private static final String COURSE_ID = "courseId";

    private List<SurveyQuestionModel> surveyQuestionModelList;
    private List<SurveyRatingModel> surveyRatingModels;
    private String courseId;

    // Empty Constructor
    public CourseSurveyDialogFragment() {}

    // Creates a new instance with the survey data as arguments
    public static CourseSurveyDialogFragment newInstance(List<SurveyQuestionModel> surveyQuestionModelList, List<SurveyRatingModel> surveyRatingModels, String courseId) {
        CourseSurveyDialogFragment fragment = new CourseSurveyDialogFragment();

        Bundle bundle = new Bundle();
        // The casts require the lists passed in to be Serializable implementations, otherwise a
        // ClassCastException is thrown here.
        bundle.putSerializable(SURVEY_QUESTIONS, (Serializable) surveyQuestionModelList);
        bundle.putSerializable(SURVEY_RATINGS, (Serializable) surveyRatingModels);
        bundle.putString(COURSE_ID, courseId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Called before any content is set, as Window.requestFeature requires; the transparent
        // background lets the layout's own shape show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the instance coming from newInstance; without arguments all three fields stay
        // null.
        if (getArguments() != null) {
            surveyQuestionModelList = (List<SurveyQuestionModel>) getArguments().getSerializable(SURVEY_QUESTIONS);
            surveyRatingModels = (List<SurveyRatingModel>) getArguments().getSerializable(SURVEY_RATINGS);
            courseId = getArguments().getString(COURSE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_survey_dialog, container, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside touches no longer dismiss the dialog, which leaves the close
        // button and a successful send as the ways out.
        setCancelable(false);

        Button sendSurveyButton = view.findViewById(R.id.sendSurveyButton);
        sendSurveyButton.setTag(sendSurveyButtonTag);
        sendSurveyButton.setOnClickListener(this);

        ImageButton closeDialogImageButton = view.findViewById(R.id.closeDialogImageButton);
        closeDialogImageButton.setTag(closeDialogButtonTag);
        closeDialogImageButton.setOnClickListener(this);

        RecyclerView surveyQuestionsRecyclerView = view.findViewById(R.id.surveyQuestionsRecyclerView);
        CourseSurveyDialogAdapter adapter = new CourseSurveyDialogAdapter(surveyQuestionModelList, surveyRatingModels);
        surveyQuestionsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        surveyQuestionsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Both listeners' tags are Integers set in onViewCreated, so the unboxing cast holds for
        // every view routed here.
        int viewTag = (int) view.getTag();
        switch (viewTag) {
            case sendSurveyButtonTag:
                requestAddSurvey();
                break;
            case closeDialogButtonTag:
                dismiss();
                break;
        }
    }

    public void requestAddSurvey() {
        MobiRequestParams params = new MobiRequestParams();
        // The user id is sent as a string, and each answer is then added with its question id as
        // the key.
        params.put("user_id", String.valueOf(UserAccountInstance.getUser().getUserId()));
        params.put("course_id", courseId);

        for (SurveyQuestionModel surveyQuestionModel : surveyQuestionModelList) {
            // Same test as the adapter: only type id RATING sends a selected option id, and every
            // other type is sent as text.
            if (surveyQuestionModel.getSurveyQuestionTypeId().equals(CourseSurveyQuestionType.RATING)) {
                params.put(surveyQuestionModel.getQuestionId(), surveyQuestionModel.getSelectedRating());
            } else {
                // An unanswered text question is sent as an empty string, and that empty string is
                // also stored back into the model.
                if (surveyQuestionModel.getAnswerText() == null) {
                    surveyQuestionModel.setAnswerText("");
                }
                params.put(surveyQuestionModel.getQuestionId(), surveyQuestionModel.getAnswerText());
            }
        }

        // With no connection nothing is posted, a toast is shown and the dialog stays open, while
        // the answers remain in the models for another try.
        if (NetworkUtil.isConnected(getContext())) {
            MobiREST.post(getContext(), MobiServices.SERVICE_ADD_SURVEY, params, new MobiAutoLoginListener() {
                @Override
                public void onSuccess(String message, JsonElement content) {
                    // On success the server's message is shown and the dialog closes; only
                    // onSuccess is overridden here.
                    Toast.makeText(CourseSurveyDialogFragment.this.getContext(), message, Toast.LENGTH_SHORT).show();
                    CourseSurveyDialogFragment.this.dismiss();
                }
            });
        } else {
            Toast.makeText(getContext(), getString(R.string.need_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
