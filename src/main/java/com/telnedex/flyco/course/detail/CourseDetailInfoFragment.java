/*
 * Shows one course's details inside a CourseDetailActivity and decides which action buttons appear
 * from the course model's expiry, mode, type and track, exam and download flags. The model comes
 * from the host activity in onViewCreated, and onResume redraws the screen only once that model
 * exists. A single click handler routes each button to a course player, an exam web view, the
 * host's download, or clearing of offline content. Before each course player or media screen
 * starts, the whole model is written as JSON into the cache table under courseJsonUrl. Face API
 * users pass a camera photo and a face verification POST before studying in track mode, and a
 * course lock POST before an exam. Launched activities that return RESULT_OK make the host
 * refresh.
 */
package com.telnedex.flyco.course.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.common.ThemeController;
import com.telnedex.flyco.course.CourseStatuses;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.course.detail.offlineScorm.OfflineScormActivity;
import com.telnedex.flyco.course.media.CourseMediaActivity;
import com.telnedex.flyco.course.offline.SynchronizeCourseService;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.dialog.FragmentDialogOnClickListener;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.exam.exams.ExamWebViewActivity;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.CourseLockedModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.util.TintUtil;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The fragment is its own click listener, so one switch in onClick serves every button. The button
 * fields are set in updateView, and failedStatus reads them, so failedStatus may only run after
 * updateView has assigned them.
 */
public class CourseDetailInfoFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = CourseDetailInfoFragment.class.getSimpleName();

    /**
     * Compared with equals against the string from getCourseTypeId(). A course whose id is "2" is
     * handled as a pre-exam only when its mode is also PREEXAMCOURSE and track mode is on.
     */
    public static final String PREEXAMCOURSETYPE = "2";
    /**
     * In gotoExam, a type id equal to this value sends the user to the system exam URL whatever
     * the course mode is.
     */
    public static final String SYSTEMEXAMCOURSETYPE = "4";
    /**
     * A track-mode course with this type id keeps its exam button label, because updateView sets
     * go_to_exam only for other type ids.
     */
    public static final String SCORMCOURSETYPE = "3";
    /**
     * Compared against getCourseMode(), not against the type id, so a pre-exam needs both values
     * to match.
     */
    private static final String PREEXAMCOURSE = "preexam";
    /**
     * Content type of the photo part in the face verification upload.
     */
    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg; charset=utf-8");
    private CourseModel courseModel;
    /**
     * Fixed cache key. writeCourseJson stores every course's JSON under this one key.
     */
    public static final String courseJsonUrl = "course/detail/json";
    /**
     * Request code for the camera capture. onActivityResult matches it to start face verification.
     */
    public static final int CAMERA_REQUEST = 1996;
    /**
     * Request code for the camera permission prompt. onRequestPermissionsResult matches it.
     */
    private static int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * These button fields are looked up again on every updateView call, so they point into the
     * current view.
     */
    Button studyCourseButton;
    Button examButton;
    Button studyExamButton;
    Button downloadButton;
    Button clearContentButton;
    Button examMaxReachedButton;
    Button failedButton;

    /**
     * Takes no arguments, because the course is read from the host activity rather than from a
     * bundle.
     */
    public static CourseDetailInfoFragment newInstance() {
        return new CourseDetailInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_course_detail_info, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // courseModel stays null when the host is not a CourseDetailActivity. Every later use of
        // the model depends on this assignment.
        setCourseModel();
    }

    /**
     * Redraws on every resume, so the screen shows the model again after the user returns from a
     * player or exam activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The null guard covers a host that is not a CourseDetailActivity, since updateView reads
        // the model without checking it.
        if (courseModel != null) {
            updateView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Applies the visibility rules in a fixed order, so a later block can undo an earlier one. For
     * example, take a pre-exam course in track mode whose attempts are used up. The max-reached
     * block shows examMaxReachedButton and hides examButton. The pre-exam block then hides
     * examMaxReachedButton and shows examButton again, labelled go_to_preexam.
     */
    public void updateView() {
        // Returns without doing anything while the fragment has no view, before onViewCreated or
        // after the view is destroyed.
        if (getView() != null) {
            final View view = getView();
            TextView courseNameView = view.findViewById(R.id.courseName);
            TextView courseCategoryView = view.findViewById(R.id.courseCategory);
            TextView courseDurationView = view.findViewById(R.id.courseDuration);
            TextView courseExpireDateView = view.findViewById(R.id.courseExpireDate);
            TextView totalSlidesView = view.findViewById(R.id.totalSlides);
            TextView progressView = view.findViewById(R.id.progress);
            TextView numberOfAttemptsView = view.findViewById(R.id.numberOfAttempts);
            FloatingActionButton mediaFabButton = view.findViewById(R.id.mediaFabButton);

            studyCourseButton = (Button) view.findViewById(R.id.studyCourseButton);
            examButton = view.findViewById(R.id.examButton);
            studyExamButton = view.findViewById(R.id.studyExamButton);
            downloadButton = view.findViewById(R.id.downloadButton);
            clearContentButton = view.findViewById(R.id.clearOfflineContent);
            examMaxReachedButton = view.findViewById(R.id.examMaxReachedButton);
            failedButton = view.findViewById(R.id.failedButton);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);

            courseNameView.setText(courseModel.getCourseInfoData().getCourseName());
            courseCategoryView.setText(courseModel.getCourseInfoData().getCategoryName());
            courseDurationView.setText(courseModel.getCourseInfoData().getDuration());
            courseExpireDateView.setText(courseModel.getExpireDate());
            totalSlidesView.setText(String.valueOf(courseModel.getNumOfPage()));
            // Shows attempts as used over maximum, for example "1/3".
            numberOfAttemptsView.setText(courseModel.getNumberOfTry() + "/" + courseModel.getMaxNumberOfTry());

            // Runs before the visibility rules below. For a failed mode it hides the action
            // buttons through failedStatus. It can also set the exam button label for a pre-exam,
            // which later blocks may replace.
            setCourseStatusText();
            TintUtil.setButtonTintWithResId(studyCourseButton, R.color.app_green);
            TintUtil.setButtonTintWithResId(examButton, R.color.app_red);
            TintUtil.setButtonTintWithResId(studyExamButton, R.color.app_dark_yellow);
            TintUtil.setButtonTintWithResId(downloadButton, R.color.app_dark_blue);
            TintUtil.setButtonTintWithResId(clearContentButton, R.color.app_dark_gray);

            studyCourseButton.setOnClickListener(this);
            examButton.setOnClickListener(this);
            studyExamButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            clearContentButton.setOnClickListener(this);
            examMaxReachedButton.setOnClickListener(this);
            failedButton.setOnClickListener(this);
            mediaFabButton.setOnClickListener(this);

            // An expired course shows only the failed button, with the expired text, and skips
            // every rule in the else branch.
            if (courseModel.getIsExpired()) {
                failedStatus();
                failedButton.setText(getString(R.string.expiredCourse));
            } else {
                // No step further down in this method shows the download button again, so this
                // hide and each later hide is final for this pass.
                if (!UserAccountInstance.getUser().getIsOfflineAvailable()) {
                    downloadButton.setVisibility(View.GONE);
                }

                if (courseModel.getIsTrackMode()) {
                    // The bar runs from 0 to 100 and takes intValue() of the calculated progress,
                    // which drops any fraction, so 42.7 fills 42. The text shows the full value.
                    if (courseModel.getProgressAvaiable()) {
                        progressView.setText(String.format(getString(R.string.course_progress_text), String.valueOf(courseModel.getCalculatedProgress())));
                        progressBar.setMax(100);
                        progressBar.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                        progressBar.setProgress(courseModel.getCalculatedProgress().intValue());
                        ThemeController.setProgressBarColor(progressBar, courseModel.getCalculatedProgress(), getContext());
                    } else {
                        view.findViewById(R.id.progressLayout).setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // Outside track mode no progress is shown. The study-exam button appears only
                    // when the course has an exam, study exam is enabled and the mode is not
                    // PREEXAMCOURSE.
                    view.findViewById(R.id.progressLayout).setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (!courseModel.getExam()) {
                        studyExamButton.setVisibility(View.GONE);
                    } else if (courseModel.getStudyExamEnabled() && !courseModel.getCourseMode().equals(PREEXAMCOURSE)) {
                        studyExamButton.setVisibility(View.VISIBLE);
                    } else {
                        studyExamButton.setVisibility(View.GONE);
                    }
                }

                //Exam button visibility
                if (!courseModel.getIsExamMode() && !(courseModel.getCourseMode().equals(CourseStatuses.SYSTEMEXAM.getValue()))) {
                    // The exam button is hidden unless exam mode is on or the course mode is the
                    // system exam mode.
                    examButton.setVisibility(View.GONE);
                } else {
                    examButton.setVisibility(View.VISIBLE);
                }

                //Check if course is offline ready
                if (checkCourseIsOfflineReady()) {
                    // A course that already has an offline copy swaps the download button for the
                    // clear-content button.
                    downloadButton.setVisibility(View.GONE);
                    clearContentButton.setVisibility(View.VISIBLE);
                }

                //No download for system exams, panoramas and online classrooms
                if (courseModel.getCourseMode().equals(CourseStatuses.SYSTEMEXAM.getValue()) || courseModel.getPanorama() || courseModel.getCourseType() == CourseTypes.ONLINECLASSROOM) {
                    // System exams, panoramas and online classrooms never offer a download,
                    // whatever the account or offline state is.
                    downloadButton.setVisibility(View.GONE);
                }

                // A SCORM course keeps its download button only when its SCORM offline flag is
                // set.
                if (courseModel.getCourseType() == CourseTypes.SCORM) {
                    if (!courseModel.getIsScormOfflineEnabled()) {
                        downloadButton.setVisibility(View.GONE);
                    }
                }

                // Max reached
                if (courseModel.getExamMaxReached()) {
                    // When the attempt limit is reached, the max-reached button is shown and the
                    // study, study-exam, exam and download actions are hidden. Its click shows a
                    // warning dialog.
                    examMaxReachedButton.setVisibility(View.VISIBLE);
                    studyCourseButton.setVisibility(View.GONE);
                    studyExamButton.setVisibility(View.GONE);
                    examButton.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.GONE);
                }

                //Pre-exam course
                if (courseModel.getCourseTypeId().equals(PREEXAMCOURSETYPE)
                        && courseModel.getCourseMode().equals(PREEXAMCOURSE) && courseModel.getIsTrackMode()) {
                    // A pre-exam in track mode leaves only the exam button, relabelled
                    // go_to_preexam. This replaces any label set in setCourseStatusText.
                    downloadButton.setVisibility(View.GONE);
                    examMaxReachedButton.setVisibility(View.GONE);
                    studyCourseButton.setVisibility(View.GONE);
                    examButton.setVisibility(View.VISIBLE);
                    examButton.setText(getActivity().getString(R.string.go_to_preexam));
                    studyExamButton.setVisibility(View.GONE);
                } else {
                    // This only changes the label. The button's visibility comes from the exam
                    // mode rule above.
                    if (courseModel.getIsTrackMode() && !courseModel.getCourseTypeId().equals(SCORMCOURSETYPE)) {
                        examButton.setText(getActivity().getString(R.string.go_to_exam));
                    }
                }

                // A system exam never offers study. Outside track mode the exam button stays
                // visible but is disabled, with a not-available label.
                if (courseModel.getCourseMode().equals(CourseStatuses.SYSTEMEXAM.getValue())) {
                    studyCourseButton.setVisibility(View.GONE);
                    if (!courseModel.getIsTrackMode()) {
                        examButton.setText(getActivity().getString(R.string.systemexam_not_available));
                        examButton.setEnabled(false);
                    }
                }

                //PRECOURSEQUIZ
                if (courseModel.getCourseMode().equals(CourseStatuses.PRECOURSEQUIZ.getValue()) && courseModel.getIsTrackMode()) {
                    // A pre-course quiz in track mode gets the same layout as a pre-exam, and
                    // gotoExam sends it to the quiz URL.
                    downloadButton.setVisibility(View.GONE);
                    examMaxReachedButton.setVisibility(View.GONE);
                    studyCourseButton.setVisibility(View.GONE);
                    examButton.setVisibility(View.VISIBLE);
                    examButton.setText(getActivity().getString(R.string.go_to_preexam));
                    studyExamButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides every action button except failedButton. Callers set failedButton's text themselves
     * when it needs one.
     */
    private void failedStatus() {
        studyCourseButton.setVisibility(View.GONE);
        studyExamButton.setVisibility(View.GONE);
        clearContentButton.setVisibility(View.GONE);
        examMaxReachedButton.setVisibility(View.GONE);
        failedButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        examButton.setVisibility(View.GONE);
    }

    /**
     * Picks the status colour from the course mode, then the status text, and lets the expired
     * flag override both at the end. For example, a PROGRESS mode outside track mode shows
     * selfStudy in yellow, and the same course when expired shows expiredCourse in gray. A mode
     * matching no case shows getStatus() in white.
     */
    private void setCourseStatusText() {
        if (courseModel.getCourseTypeId().equals(PREEXAMCOURSETYPE) && courseModel.getCourseMode().equals(PREEXAMCOURSE) && courseModel.getIsTrackMode()) {
            examButton.setText(getResources().getString(R.string.go_to_pre_exam));
        }
        // getView() is not null-checked here, because the only caller, updateView, has already
        // checked it.
        TextView statusView = getView().findViewById(R.id.courseStatus);
        int colorId;
        // For a failed mode the buttons are hidden here, before updateView's later rules run.
        if (courseModel.getCourseMode().equals(CourseStatuses.FAILED.getValue())) {
            failedStatus();
            colorId = R.color.app_red;
        } else if (courseModel.getCourseMode().equals(CourseStatuses.PROGRESS.getValue()) || courseModel.getCourseMode().equals(CourseStatuses.PRE_EXAM.getValue())
                || courseModel.getCourseMode().equals(CourseStatuses.PRECOURSEQUIZ.getValue())) {
            // Progress-like modes are red in track mode and yellow in self study, matching the
            // text chosen below.
            if (courseModel.getIsTrackMode()) {
                colorId = R.color.app_red;
            } else {
                colorId = R.color.app_yellow;
            }
        } else if (courseModel.getCourseMode().equals(CourseStatuses.SELF_STUDY.getValue())) {
            colorId = R.color.app_yellow;
        } else if (courseModel.getCourseMode().equals(CourseStatuses.EXAM.getValue())) {
            colorId = R.color.app_green;
        } else if (courseModel.getCourseMode().equals(CourseStatuses.EXPIRED.getValue())) {
            colorId = R.color.app_gray;
        } else if (courseModel.getCourseMode().equals(CourseStatuses.SYSTEMEXAM.getValue())) {
            colorId = R.color.app_main_color;
        } else {
            colorId = R.color.app_white;
        }

        if (courseModel.getCourseMode().equals(CourseStatuses.PROGRESS.getValue()) || courseModel.getCourseMode().equals(CourseStatuses.PRE_EXAM.getValue())
                || courseModel.getCourseMode().equals(CourseStatuses.PRECOURSEQUIZ.getValue())) {
            if (courseModel.getIsTrackMode()) {
                statusView.setText(courseModel.getStatus());
            } else {
                statusView.setText(getActivity().getString(R.string.selfStudy));
            }
        } else {
            statusView.setText(courseModel.getStatus());
        }
        // The system exam text replaces whatever status text was set above.
        if (courseModel.getCourseMode().equals(CourseStatuses.SYSTEMEXAM.getValue())) {
            statusView.setText(getActivity().getString(R.string.systemexam));
        }
        // Checked last, so an expired course is always gray with the expired text, whatever its
        // mode.
        if (courseModel.getIsExpired()) {
            statusView.setText(getString(R.string.expiredCourse));
            colorId = R.color.app_gray;
        }
        statusView.setTextColor(getResources().getColor(colorId));

    }

    /**
     * Leaves courseModel as it was when the host is not a CourseDetailActivity.
     */
    private void setCourseModel() {
        if (getCourseDetailActivity() != null) {
            this.courseModel = getCourseDetailActivity().getCourseModel();
        }
    }

    /**
     * Returns null for any other host. Most callers check for null before using the result.
     */
    private CourseDetailActivity getCourseDetailActivity() {
        if (getActivity()instanceof CourseDetailActivity) {
            return (CourseDetailActivity) getActivity();
        } else {
            return null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses the screen by course type. A SCORM course with a stored offline copy opens
     * OfflineScormActivity, and otherwise ScormActivity. Panorama and online classroom also open
     * ScormActivity, each with its own request code. Every other type opens CoursePlayerActivity.
     * Each request code is matched again in onActivityResult.
     */
    void goToCourse() {
        if (courseModel.getCourseType() == CourseTypes.SCORM) {
            int requestCode = ScormActivity.SCORM_PROGRESS;
            if (checkCourseIsOfflineReady()) {
                Intent webViewIntent = new Intent(getActivity(), OfflineScormActivity.class);
                // The JSON is written right before the launch, so the cached copy matches the
                // model at that moment.
                writeCourseJson();
                startActivityForResult(webViewIntent, requestCode);
            } else {
                startCourseWebActivity(requestCode);
            }
        } else if (courseModel.getCourseType() == CourseTypes.PANORAMA) {
            startCourseWebActivity(ScormActivity.PANORAMA_PROGRESS);
        } else if (courseModel.getCourseType() == CourseTypes.ONLINECLASSROOM) {
            startCourseWebActivity(ScormActivity.ONLINECLASSROOM_PROGRESS);
        } else {
            startCoursePlayerActivity();
        }
    }

    /**
     * Used for every web-based type, so the request code alone tells onActivityResult which kind
     * of course returned.
     */
    private void startCourseWebActivity(int requestCode) {
        Intent webViewIntent = new Intent(getActivity(), ScormActivity.class);
        writeCourseJson();
        startActivityForResult(webViewIntent, requestCode);
    }

    private void startCoursePlayerActivity() {
        writeCourseJson();
        startActivityForResult(new Intent(getActivity(), CoursePlayerActivity.class), CoursePlayerActivity.REQUEST_PROGRESS);
    }

    /**
     * Serializes the whole model with Gson and stores it under courseJsonUrl.
     */
    private void writeCourseJson() {
        String json = new Gson().toJson(courseModel);
        CacheJsonTable.insert(getContext(), courseJsonUrl, json);
    }

    /**
     * Started for a result with ExamWebViewActivity.REQUEST, so a RESULT_OK return refreshes the
     * host.
     */
    private void startExamWebViewActivity(String examUrl) {
        Intent examIntent = new Intent(getActivity(), ExamWebViewActivity.class);
        examIntent.putExtra("examURL", examUrl);
        examIntent.putExtra("courseCode", courseModel.getCourseCode());
        startActivityForResult(examIntent, ExamWebViewActivity.REQUEST);
    }

    /**
     * Exams need a connection. Without one, only a toast is shown. The checks run in order: a
     * track-mode pre-exam first, then a system exam type id, then a track-mode pre-course quiz,
     * then the regular exam. For example, a course with type id "4" always gets the system exam
     * URL. The regular exam is held back only when the course has a stored offline record that is
     * not yet synchronized.
     */
    private void gotoExam() {
        if (NetworkUtil.isConnected(getActivity())) {
            if (courseModel.getCourseTypeId().equals(PREEXAMCOURSETYPE) && courseModel.getCourseMode().equals(PREEXAMCOURSE) && courseModel.getIsTrackMode()) {
                startExamWebViewActivity(courseModel.getPreExamUrl());
            } else if (courseModel.getCourseTypeId().equals(SYSTEMEXAMCOURSETYPE)) {
                startExamWebViewActivity(courseModel.getSystemExamUrl());
            } else if (courseModel.getCourseMode().equals(CourseStatuses.PRECOURSEQUIZ.getValue()) && courseModel.getIsTrackMode()) {
                startExamWebViewActivity(courseModel.getPreCourseQuizUrl());
            } else {
                // A null record means the course was never stored offline, so the exam opens
                // directly.
                CourseDBModel courseDBModel = CourseInfoTable.getCourseData(getActivity(), courseModel.getCourseId());
                if (courseDBModel != null && !courseDBModel.getIsSynchronized()){
                    // The dialog has a single OK button. Its click asks the host to start
                    // synchronization instead of opening the exam, and the dialog is dismissed
                    // only when the host is a CourseDetailActivity.
                    AlertDialogFragment.newInstance(getString(R.string.sync_before_entering_exam), getString(R.string.ok),
                            new FragmentDialogOnClickListener() {
                                @Override
                                public void onClick(DialogFragment dialog, int which) {
                                    if (getCourseDetailActivity() != null) {
                                        getCourseDetailActivity().startSynchronizationService();
                                        dialog.dismissAllowingStateLoss();
                                    }
                                }
                            }, false)
                            .show( getChildFragmentManager(), SynchronizeCourseService.TAG);

                } else {
                    startExamWebViewActivity(courseModel.getExamUrl());
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.exam_should_be_online), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every button registered in updateView lands here, and the view id decides the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.studyCourseButton:
                // Face API users in track mode must pass a camera photo check first. A successful
                // verification then calls goToCourse.
                if (UserAccountInstance.getUser().getFaceApiUser() && courseModel.getIsTrackMode()) {
                    checkCameraPermission();
                } else {
                    goToCourse();
                }
                break;
            case R.id.examButton:
                // For face API users, the lock check applies in every mode, not only in track
                // mode, and an unlocked course then goes through gotoExam.
                if (UserAccountInstance.getUser().getFaceApiUser()) {
                    requestCourseIsLocked();
                } else {
                    gotoExam();
                }
                break;
            case R.id.studyExamButton:
                // Started without a result code, so returning from a study exam never triggers a
                // refresh.
                if (NetworkUtil.isConnected(getActivity())) {
                    Intent examIntent = new Intent(getActivity(), ExamWebViewActivity.class);
                    examIntent.putExtra("examURL", courseModel.getStudyExamUrl());
                    examIntent.putExtra("courseCode", courseModel.getCourseCode());
                    startActivity(examIntent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.exam_should_be_online), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.downloadButton:
                // Only the connection is checked here. The download itself is done by the host
                // activity.
                if (NetworkUtil.isConnected(getActivity())) {
                    downloadCourseContent();
                } else {
                    Toast.makeText(getActivity(), R.string.internet_needed_download, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.examMaxReachedButton:
                // Only explains why the button does nothing else, with a warning dialog on the
                // activity's fragment manager.
                AlertDialogFragment.newInstance(getString(R.string.ok), null, getString(R.string.alertWarningNumOfAttemps), getString(R.string.warning))
                        .show(getActivity().getSupportFragmentManager(), AlertDialogFragment.TAG);
                break;
            case R.id.failedButton:
                Toast.makeText(getActivity(), getString(R.string.failedCourseClick), Toast.LENGTH_SHORT).show();
                break;
            case R.id.clearOfflineContent:
                // Content is cleared only on the positive button. The negative button just
                // dismisses the dialog.
                AlertDialogFragment.newInstance(getString(R.string.alertPositiveButton), getString(R.string.alertNegativeButton), getString(R.string.alertWarningDeleteDownloadedCourse), getString(R.string.alertWarningTitle), new FragmentDialogOnClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            dialog.dismissAllowingStateLoss();
                            clearOfflineContent();
                        } else if (which == Dialog.BUTTON_NEGATIVE) {
                            dialog.dismissAllowingStateLoss();
                        }
                    }
                }, false).show(getFragmentManager(), AlertDialogFragment.TAG);
                break;
            case R.id.mediaFabButton:
                // This is the only click branch that checks the model for null before using it.
                if (courseModel != null){
                    Intent mediaActivity = new Intent(getActivity(), CourseMediaActivity.class);
                    writeCourseJson();
                    startActivity(mediaActivity);
                }
                break;
        }
    }

    /**
     * Clears the course video, then checks the offline record again to choose the buttons. If a
     * record for the course still exists after clearing, the clear button stays and download stays
     * hidden.
     */
    private void clearOfflineContent() {
        OfflineContentHelper.clearCourseVideo(getActivity(), courseModel.getCourseId());
        if (checkCourseIsOfflineReady() && getView() != null) {
            getView().findViewById(R.id.downloadButton).setVisibility(View.GONE);
            getView().findViewById(R.id.clearOfflineContent).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.downloadButton).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.clearOfflineContent).setVisibility(View.GONE);
        }
    }

    /**
     * Has no effect when the host is not a CourseDetailActivity.
     */
    private void downloadCourseContent() {
        if (getCourseDetailActivity() != null) {
            getCourseDetailActivity().downloadCourseContent();
        }
    }

    /**
     * Public so the hosting side can report a finished download. When the course now has a stored
     * record and the view exists, it swaps the buttons and reloads that record into the model.
     */
    public void onDownloadComplete() {
        if (checkCourseIsOfflineReady() && getView() != null) {
            getView().findViewById(R.id.downloadButton).setVisibility(View.GONE);
            getView().findViewById(R.id.clearOfflineContent).setVisibility(View.VISIBLE);
            courseModel.setOfflineData(CourseInfoTable.getCourseData(getActivity(), courseModel.getCourseId()));
        }
    }

    /**
     * Offline-ready means CourseInfoTable has a row for this course id. A null model counts as not
     * ready.
     */
    private boolean checkCourseIsOfflineReady() {
        if (courseModel != null) {
            return CourseInfoTable.checkCourseExists(getActivity(), courseModel.getCourseId());
        } else {
            return false;
        }
    }

    /**
     * When permission is missing, the photo flow continues only through
     * onRequestPermissionsResult. A denial ends it with no message.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        } else {
            openCamera();
        }
    }

    /**
     * Without an output extra, the capture intent returns a small thumbnail in the result's "data"
     * extra, which onActivityResult reads.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA_REQUEST);
    }

    /**
     * Only a grant for the camera code reopens the camera. Any other request code is left to the
     * superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // A cancelled permission request delivers empty results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }
    }

    /**
     * Needs a connection, otherwise a toast is shown. The photo is written to a temp file by the
     * host and posted as a multipart form with person, company and course ids, the file name and
     * the JPEG picture part. The loading layout is shown first and hidden again on failure or on
     * any response.
     */
    private void requestFaceVerification(Bitmap bitmap) {
        if (NetworkUtil.isConnected(getContext())) {
            getCourseDetailActivity().showLoadingLayout();
            File imageFile = getCourseDetailActivity().createTempFileFromBitmap(bitmap, "user_profile_image");
            RequestBody userProfileImage = RequestBody.create(MEDIA_TYPE_JPEG, imageFile);
            com.squareup.okhttp.RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("person_id", UserAccountInstance.getUser().getUserId())
                    .addFormDataPart("company_id", UserAccountInstance.getUser().getCompanyId())
                    .addFormDataPart("course_id", String.valueOf(courseModel.getCourseId()))
                    .addFormDataPart("file_name", imageFile.getName())
                    .addFormDataPart("picture", imageFile.getName(), userProfileImage)
                    .build();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(MobiServices.FACE_VERIFICATION)
                    .post(requestBody)
                    .build();
            // Kept for the answer, which may come after the user left and this fragment is detached.
            final CourseDetailActivity activity = getCourseDetailActivity();
            // enqueue returns at once, and OkHttp calls back on its own worker thread, not on the
            // main thread.
            OkHttpClient okHttpClient = MobiREST.getClient();
            okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failed call only hides the loading layout, so the user gets no message and
                    // stays on this screen.
                    activity.hideLoadingLayout();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Only a 200 counts as a match, and only while the screen is still shown. The
                    // response body is not read, only closed.
                    response.body().close();
                    // Any non-200 code does nothing but hide the loading layout.
                    if (response.code() == HttpURLConnection.HTTP_OK && isAdded()) {
                        goToCourse();
                    }
                    activity.hideLoadingLayout();
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the course, user and company ids to the lock service. On a 200 while the fragment is
     * still added, a locked course shows a warning and an unlocked one goes on to gotoExam. Any
     * other code only hides the loading layout.
     */
    private void requestCourseIsLocked() {
        if (NetworkUtil.isConnected(getContext())) {
            // The loading layout is hidden in both callbacks, so each call that is started ends
            // with it hidden.
            getCourseDetailActivity().showLoadingLayout();
            com.squareup.okhttp.RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("course_id", courseModel.getCourseId().toString())
                    .addFormDataPart("user_id", UserAccountInstance.getUser().getUserId())
                    .addFormDataPart("company_id", UserAccountInstance.getUser().getCompanyId())
                    .build();
            com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                    .url(MobiServices.COURSE_LOCK)
                    .post(requestBody)
                    .build();
            // Captured before the call, so the callbacks still reach the activity after the
            // fragment is detached.
            final CourseDetailActivity activity = getCourseDetailActivity();
            OkHttpClient okHttpClient = MobiREST.getClient();
            okHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    activity.hideLoadingLayout();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    if (response.code() == HttpURLConnection.HTTP_OK && isAdded()) {
                        // The body is read once into a string here. It is closed later, after the
                        // branch.
                        CourseLockedModel isLockedModel = new Gson().fromJson(response.body().string(), CourseLockedModel.class);
                        if (isLockedModel.getLocked()) {
                            // The warning touches the UI, so it is posted to the main thread from
                            // the OkHttp worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.showWarningMessage(R.string.course_is_locked);
                                }
                            });
                        } else {
                            gotoExam();
                        }
                    }
                    // Closed for every response code, including ones whose body was never read.
                    response.body().close();
                    activity.hideLoadingLayout();
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.need_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A result with RESULT_OK from the course player, exam, SCORM, panorama or online classroom
     * screens makes the host refresh. Cancelled results change nothing. A camera result starts
     * face verification.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CoursePlayerActivity.REQUEST_PROGRESS && resultCode == Activity.RESULT_OK) {
            if (getCourseDetailActivity() != null) {
                getCourseDetailActivity().refreshCourseFragment();
            }
        }

        // Kept apart from the player check so each group of request codes can be matched on its
        // own, with the same refresh outcome.
        if ((requestCode == ExamWebViewActivity.REQUEST || requestCode == ScormActivity.SCORM_PROGRESS || requestCode == ScormActivity.PANORAMA_PROGRESS  || requestCode == ScormActivity.ONLINECLASSROOM_PROGRESS )  && resultCode == Activity.RESULT_OK) {
            if (getCourseDetailActivity() != null) {
                getCourseDetailActivity().refreshCourseFragment();
            }
        }

        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // The thumbnail bitmap from the capture intent's extras is the picture sent for face
            // verification.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            requestFaceVerification(photo);
        }
    }

}
