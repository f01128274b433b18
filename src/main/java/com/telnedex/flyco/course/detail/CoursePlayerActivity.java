/*
 * Runs the course player. It loads the cached course JSON into a CourseModel, builds a pager of
 * tree, description, document and video tabs beside a video player fragment, and decides which
 * slide plays next. Every slide change goes through playVideo, which picks a local file or a
 * remote URL, selects the tree node and updates the title. In track mode a finished slide is
 * reported to the server, and on failure or without a connection it is written to the local
 * CourseInfoTable row; a Handler posts elapsed-time updates every 20 seconds while the activity is
 * resumed. currentSlide, courseModel with its offline data, and the two toggle flags are shared by
 * most methods and survive recreation through the saved-state bundle.
 */
package com.telnedex.flyco.course.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.common.BaseBroadcastReceiver;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.course.detail.CourseSurveyDialogFragment.CourseSurveyDialogFragment;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.database.CourseInfoTable;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.dialog.FragmentDialogOnClickListener;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.exam.exams.ExamWebViewActivity;
import com.telnedex.flyco.model.CourseDBModel;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.CourseSlideModel;
import com.telnedex.flyco.model.CourseUnitModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.model.LanguageModel;
import com.telnedex.flyco.model.SubtitleModel;
import com.telnedex.flyco.model.TreeNodeModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.DateUtil;
import com.telnedex.flyco.util.LayoutUtil;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.telnedex.flyco.util.TintUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements TreeViewListener so the course tree can report slide taps through treeItemClicked,
 * and handles its own toolbar menu clicks.
 */
public class CoursePlayerActivity extends BaseActivity implements TreeViewListener, Toolbar.OnMenuItemClickListener {

    public static final String TAG = CoursePlayerActivity.class.getSimpleName();
    public static final int REQUEST_PROGRESS = 1;
    /**
     * Extra key under which setActivityResult returns the completed page count to the calling
     * activity.
     */
    public static final String RESULT_COMPLETED_PAGE = "resultCompletedPage";

    /**
     * Built in getCourseData before anything else reads it, and every later method assumes it is
     * non-null.
     */
    public CourseModel courseModel;
    /**
     * Set when setupViewPager builds a fresh pager. If the field is unset, playVideo takes the
     * tree from position 0 of the pager's fragment list instead.
     */
    public CourseTreeFragment courseTreeFragment;

    DrawerLayout drawerLayout;

    //Slides
    public int currentSlide = 1;

    /**
     * Compared against getCourseTypeId(). Only courses of this type let fastForward flip
     * isCompbtButtonActive, and only they may jump ahead to the nearest required slide in
     * courseCanProgress.
     */
    public static final String COMPBT_TYPE_ID = "2";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_CURRENT_SLIDE = "stateCurrentSlide";
    private static final String STATE_COMPLETED_SLIDE = "stateCompletedSlide";
    private static final String STATE_COMPBT_BUTTON = "stateCompbtButton";
    private static final String STATE_AUTOPLAY_BUTTON = "stateAutoPlayButton";

    /**
     * Milliseconds between elapsed-time runs. The offline path adds ELAPSED_TIME_UPDATE / 1000 =
     * 20 to the stored elapsed time on each run, so the post delay and the added amount change
     * together.
     */
    private static final int ELAPSED_TIME_UPDATE = 20000; // Update elapsed time for each 20 sec

    /**
     * Found by tag or created in setupCourseVideoFragment. playVideo and the toggle methods call
     * into it directly, so it must be set before any slide plays.
     */
    private CourseVideoPlayerFragment courseVideoFragment;
    /**
     * Discarded and rebuilt on every creation in setupViewPager, then attached to the frame that
     * matches the orientation.
     */
    CourseDetailViewPagerFragment courseDetailViewPagerFragment;

    /**
     * In track mode, when true, playNextVideo jumps from the completed page to the nearest
     * required slide instead of stepping by one. fastForward flips it only for COMPBT_TYPE_ID
     * courses.
     */
    public boolean isCompbtButtonActive = false;
    /**
     * In self-study mode, when true, a finished slide advances by itself through playNextVideo.
     */
    public boolean isAutoPlayButtonActive = true;

    /**
     * Created while the activity is constructed on the main thread, so elapsedTimeUpdates runs on
     * the main thread and may touch views and dialogs.
     */
    private Handler elapsedTimeHandler = new Handler();

    // New reference of Context used in method & class scopes
    Context context = this;

    // Fragments for viewpager
    ArrayList<BaseFragment> fragments;

    /**
     * Order matters here. The course model must be loaded before state is restored, because the
     * restored completed page is written into it. It must also be loaded before initView, which
     * builds the tabs from its lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //setting layout flags to avoid bottom navigation when activity starts and ends
        if ((LayoutUtil.isLandscape(this)) & !LayoutUtil.isTablet(this)) {
            LayoutUtil.setImmersiveLayout(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locking the drawer closed stops swipe gestures from opening it. navigationDrawer still
        // opens it in code from the menu item.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Initialize tool bar with back button and menu.
        setupToolbar();
        //Get course data that created from json and courseID.
        getCourseData();

        //Restore saved slide state.
        if (savedInstanceState != null) {
            // The reparsed cached JSON carries the server's completed page. The saved value
            // replaces it and slide statuses are refreshed against the unit list, so progress made
            // in this session is kept across rotation.
            currentSlide = savedInstanceState.getInt(STATE_CURRENT_SLIDE);
            courseModel.setCompletedPage(savedInstanceState.getInt(STATE_COMPLETED_SLIDE));
            courseModel.refreshSlideStatuses(courseModel.getUnitDataList());
            isCompbtButtonActive = savedInstanceState.getBoolean(STATE_COMPBT_BUTTON);
            isAutoPlayButtonActive = savedInstanceState.getBoolean(STATE_AUTOPLAY_BUTTON);
        }

        // Set pager for cource details.
        initView();

        // Log course current status.
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            // Logging reads the stored row again, so it runs only when a local row exists.
            logCourseOfflineData();
        }

        // Runs only on first creation, so a rotation does not count as a new course entry or send
        // another start request.
        if (savedInstanceState == null) {
            // If Course is offline version and doesn't have connection, Set synchronizedValue is false.
            if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId()) && !NetworkUtil.isConnected(this) && courseModel.getIsTrackMode()) {
                // Marks the local row as needing sync only in memory. The flag reaches the
                // database on the next CourseInfoTable.update call made with this offline data.
                courseModel.getOfflineData().setIsSynchronized(false);
            }
            // If Course is running guided mode then send service that indicates course started.
            if (courseModel.getIsTrackMode()) {
                // Reports the course start to the server, or increments the local entry count when
                // offline or when the call fails, and stamps the local start date if it is empty.
                courseStarted();
            }
        }
    }

    /**
     * Attaches the pager with a synchronous commit so it exists before the video fragment is
     * added. If LayoutUtil reports neither landscape nor portrait, the pager is built but not
     * added.
     */
    private void initView() {
        setupViewPager();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (LayoutUtil.isLandscape(this)) {
            transaction.add(R.id.slideInfoFrame, courseDetailViewPagerFragment, CourseDetailViewPagerFragment.TAG);
        } else if (LayoutUtil.isPortrait(this)) {
            transaction.add(R.id.viewPagerContainer, courseDetailViewPagerFragment, CourseDetailViewPagerFragment.TAG);
        }
        // The synchronous commit attaches the pager before this method returns. The state-loss
        // variant lets the commit go through even after state has been saved.
        transaction.commitNowAllowingStateLoss();
        setupCourseVideoFragment();
    }

    /**
     * Captures the unit list, completed page, track mode and current slide at creation. Later
     * progress reaches the tree through refreshCourseTreeView and selectTreeNode.
     */
    private void setupCourseTreeFragment() {
        courseTreeFragment = CourseTreeFragment.newInstance(
                courseModel.getUnitDataList(),
                courseModel.getCompletedPage(),
                courseModel.getIsTrackMode(),
                currentSlide
        );
    }

    /**
     * Removes any pager the fragment manager restored after recreation. A fresh pager is then
     * always built, with tabs that match the current course data and the slide state restored in
     * onCreate.
     */
    private void setupViewPager() {
        courseDetailViewPagerFragment = (CourseDetailViewPagerFragment) getSupportFragmentManager().findFragmentByTag(CourseDetailViewPagerFragment.TAG);
        if (courseDetailViewPagerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(courseDetailViewPagerFragment).commitNowAllowingStateLoss();
            // Popping the back stack and running pending transactions flushes the removal, so the
            // next lookup finds nothing and the build branch runs.
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().executePendingTransactions();
        }
        courseDetailViewPagerFragment = (CourseDetailViewPagerFragment) getSupportFragmentManager().findFragmentByTag(CourseDetailViewPagerFragment.TAG);
        if (courseDetailViewPagerFragment == null) {
            fragments = new ArrayList<>();

            // Init course tree fragment
            setupCourseTreeFragment();
            // The tree tab is always added first, and playVideo relies on it being at index 0.
            courseTreeFragment.setFragmentTitle(this.getResources().getString(R.string.unit));
            fragments.add(courseTreeFragment);

            // Init description fragment if there is one
            if (!(courseModel.getCourseInfoData().getDescription().isEmpty())) {
                CourseContentFragment descriptionFragment = CourseContentFragment.newInstanceForDescription(courseModel.getCourseInfoData().getDescription());
                descriptionFragment.setFragmentTitle(this.getResources().getString(R.string.description_viewpager));
                fragments.add(descriptionFragment);
            }

            // Init documents fragment if there is one
            if (!(courseModel.getDocumentDataList().size() == 0)) {
                CourseContentFragment documentsFragment = CourseContentFragment.newInstanceForDocumentList(courseModel.getDocumentDataList(), courseModel.getCourseId());
                documentsFragment.setFragmentTitle(this.getResources().getString(R.string.documents));
                fragments.add(documentsFragment);
            }

            // Init video fragment if there is one
            if (!(courseModel.getVideoDataList().size() == 0)) {
                CourseContentFragment videosFragment = CourseContentFragment.newInstanceForVideoList(courseModel.getVideoDataList(), courseModel.getCourseId());
                videosFragment.setFragmentTitle(this.getResources().getString(R.string.videos));
                fragments.add(videosFragment);
            }

            // Init and set adapter for viewpager
            courseDetailViewPagerFragment = CourseDetailViewPagerFragment.newInstance(fragments);
        }
    }

    /**
     * Elapsed-time runs are posted only in track mode and cancelled in onPause, so time is counted
     * only while the player is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (courseModel.getIsTrackMode()) {
            startElapsedTimeUpdates();
        }

        //setting layout flags to avoid bottom navigation when activity starts
        if ((LayoutUtil.isLandscape(this)) & !LayoutUtil.isTablet(this)) {
            LayoutUtil.setImmersiveLayout(this);
        }
        // Registers the sync receiver on every resume. onPause unregisters it through
        // LocalBroadcastManager, so registrations stay paired with the resume/pause cycle.
        setBroadcastReceiver("synchronizeCompleted", onSyncAndCacheCompleted);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any pending elapsed-time run so no update fires while paused.
        stopElapsedTimeUpdates();
        MobiLog.i("lifecycle", "ON PAUSE CALLED");

        if (onSyncAndCacheCompleted != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(onSyncAndCacheCompleted);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobiLog.i("lifecycle", "ON STOP CALLED");
    }

    /**
     * Icons are tinted with the same color as the title text, so the toolbar stays in one color.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        int iconColor = getResources().getColor(R.color.course_player_toolbar);
        toolbar.setLogo(null);

        // Prepare icons and tint
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_arrow_back);
        Drawable drawer = ContextCompat.getDrawable(this, R.drawable.ic_action_navigation_menu);
        Drawable feedback = ContextCompat.getDrawable(this, R.drawable.ic_chat);
        TintUtil.setDrawableIconTintWithColor(backArrow, iconColor);
        TintUtil.setDrawableIconTintWithColor(drawer, iconColor);
        TintUtil.setDrawableIconTintWithColor(feedback, iconColor);

        // Set title color and icons
        toolbar.setTitleTextColor(iconColor);
        toolbar.setNavigationIcon(backArrow);
        toolbar.inflateMenu(R.menu.course_player);
        // The back arrow finishes the activity directly and does not go through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Update course player toolbar title
     */
    private void updateToolbarTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // With currentSlide 3 and 12 pages, this sets the title to "Slide 3 of 12". It runs after
        // every playVideo, so the title follows currentSlide.
        toolbar.setTitle(String.format("Slide %s of %s", currentSlide, courseModel.getNumOfPage()));
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The drawer item reports the click as handled. The feedback item starts FeedbackActivity
        // with the course id and the current slide, then breaks out and returns false.
        switch (item.getItemId()) {
            case R.id.coursePlayerMenu:

                //opens navigation drawer
                navigationDrawer();
                return true;
            case R.id.coursePlayerFeedbackMenu:

                // Pass course ID and current slide to feedback
                Intent intent = new Intent(this, FeedbackActivity.class);
                intent.putExtra(FeedbackActivity.COURSE_ID, courseModel.getCourseId());
                intent.putExtra(FeedbackActivity.SLIDE_NUMBER, currentSlide);
                startActivity(intent);
                break;
        }
        return false;
    }

    /**
     * Opens the end-gravity drawer. A drawer locked closed can still be opened programmatically.
     */
    private void navigationDrawer() {
        drawerLayout.openDrawer(GravityCompat.END);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the session's slide and completed page so onCreate can replace the values reparsed
        // from the cached JSON.
        savedInstanceState.putInt(STATE_CURRENT_SLIDE, currentSlide);
        savedInstanceState.putInt(STATE_COMPLETED_SLIDE, courseModel.getCompletedPage());
        savedInstanceState.putBoolean(STATE_COMPBT_BUTTON, isCompbtButtonActive);
        savedInstanceState.putBoolean(STATE_AUTOPLAY_BUTTON, isAutoPlayButtonActive);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Parses the cached course-detail JSON and attaches the local database row for this course.
     * Later code calls checkCourseExists before relying on that offline data.
     */
    private void getCourseData() {
        this.courseModel = new Gson().fromJson(CacheJsonTable.getCourseJsonString(getApplicationContext(), "course/detail/json"), CourseModel.class);
        courseModel.setOfflineData(CourseInfoTable.getCourseData(this, courseModel.getCourseId()));
        initNoSubtitleOption();

    }

    /**
     * Reuses the fragment the fragment manager restored by tag after recreation. Otherwise it adds
     * a new one with an asynchronous commit, so the fragment is attached only after this method
     * returns.
     */
    private void setupCourseVideoFragment() {
        courseVideoFragment =
                (CourseVideoPlayerFragment) getSupportFragmentManager().findFragmentByTag(CourseVideoPlayerFragment.TAG);
        if (courseVideoFragment == null) {
            courseVideoFragment = CourseVideoPlayerFragment.newInstance();
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.videoContainer, courseVideoFragment, CourseVideoPlayerFragment.TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Video player fragment has completed initializing
     * @param savedInstanceState
     */
    public void onVideoPlayerReady(Bundle savedInstanceState) {
        // On a fresh start, the course-status dialogs decide the first slide. After recreation,
        // the restored currentSlide plays directly.
        if (savedInstanceState == null) {
            // Update completed page of certain course in DB when All slides are completed.
            if (courseModel.getIsTrackMode() && courseModel.getCompletedPage().intValue() == courseModel.getNumOfPage().intValue() && !courseModel.getExam()) {
                currentSlide = courseModel.getCompletedPage();
                updateCourseProgress(courseModel.getCompletedPage());
            }

            // Notice start course
            showStartingWarning();
        } else {
            playVideo(currentSlide);
        }
    }

    /**
     * Prepare options in course player spinner meant for when no subtitle is required
     */
    private void initNoSubtitleOption() {
        // The option goes in at index 0 so it is first in the spinner. The code is skipped when
        // the course has no language list.
        if (courseModel.getCourseInfoData().getLanguageModels() != null) {
            LanguageModel noSubtitle = new LanguageModel();
            noSubtitle.setCode("noSubtitle");
            noSubtitle.setName(getResources().getString(R.string.no_subtitle));
            courseModel.getCourseInfoData().getLanguageModels().add(0, noSubtitle);
        }
    }

    /**
     * Remind the course status to user and start course
     */
    private void showStartingWarning() {
        // Track mode has three paths. A finished exam-mode course with tries left shows the exam
        // dialog; partial progress asks whether to continue; no progress plays currentSlide at
        // once. Self-study always shows an information alert first.
        if (courseModel.getIsTrackMode()) {
            // equals compares the boxed page counts by value. Tries are allowed while the try
            // count is at most the maximum: with a maximum of 3, a count of 2 shows the exam,
            // while 4 falls through to the continue dialog when any page is completed.
            if (courseModel.getCompletedPage().equals(courseModel.getNumOfPage()) && (courseModel.getIsExamMode()) && (courseModel.getNumberOfTry() <= courseModel.getMaxNumberOfTry())) {
                showExamDialog();
                // The survey is shown right after the exam dialog, so both can be open at once.
                if (courseModel.getCourseSurvey()) {
                    showCourseSurveyDialog();
                }
            } else if (courseModel.getCompletedPage().intValue() > 0) {
                AlertDialogFragment.newInstance(getString(R.string.continue_course),
                        getString(R.string.start_from_beginning),
                        getString(R.string.course_start_warning), getString(R.string.course_start),
                        new FragmentDialogOnClickListener() {
                            @Override
                            public void onClick(DialogFragment dialogFragment, int which) {
                                // Positive resumes from setUpSlideNumber. Negative replays
                                // currentSlide, which is still 1 on a fresh start.
                                if (which == Dialog.BUTTON_POSITIVE) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    currentSlide = setUpSlideNumber();
                                    playVideo(currentSlide);
                                } else if (which == Dialog.BUTTON_NEGATIVE) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    playVideo(currentSlide);
                                }
                            }
                        }, false).show(getSupportFragmentManager(),
                        AlertDialogFragment.TAG);
            } else {
                playVideo(currentSlide);
            }
        } else {
            // In self-study mode, playback waits until the user confirms the alert.
            String message = getString(R.string.selfStudyAlert);
            String header = getString(R.string.selfStudyHeader);
            AlertDialogFragment.newInstance(getString(R.string.ok), null, message, header,
                    new FragmentDialogOnClickListener() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, int which) {
                            if (which == Dialog.BUTTON_POSITIVE) {
                                dialogFragment.dismissAllowingStateLoss();
                                playVideo(currentSlide);
                            }
                        }
                    }, false).show(getSupportFragmentManager(),
                    AlertDialogFragment.TAG);
        }
    }

    /**
     * Return the current slide number that the user need to watch.
     * @return
     */
    public int setUpSlideNumber() {
        // The resume slide is one past the furthest completed page known from either the server
        // model or the local row, capped at the last slide. For example, with 12 pages, server 4
        // and local 6, it returns 7. If either source reports 12, it returns 12.
        int slide = courseModel.getCompletedPage();

        // If there is offline version Course, Get saved offline data from DB.
        // Then compare its completed page and online version completed page.
        // Make continue from last slide
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            CourseDBModel offlineCourse = CourseInfoTable.getCourseData(this, courseModel.getCourseId());

            // The resume point advances past the completed page only when neither source reports
            // the course complete.
            if (!(offlineCourse.getCompletedPage() >= courseModel.getNumOfPage()) && !(courseModel.getCompletedPage() >= courseModel.getNumOfPage())) {
                if (offlineCourse.getCompletedPage() >= courseModel.getCompletedPage()) {
                    slide = offlineCourse.getCompletedPage() + 1;
                } else {
                    slide = courseModel.getCompletedPage() + 1;
                }
            } else {
                slide = courseModel.getNumOfPage();
            }
        } else {
            if (!(courseModel.getCompletedPage() >= courseModel.getNumOfPage())) {
                slide = courseModel.getCompletedPage() + 1;
            } else {
                slide = courseModel.getNumOfPage();
            }
        }
        return slide;
    }

    /**
     * Starts video player with the specified slide number
     * @param slideNumber
     */
    public void playVideo(int slideNumber) {
        // Starts the player, then updates the tree selection, currentSlide and the title. Every
        // navigation path goes through here, so these stay in step.
        courseVideoFragment.playVideo(getcurrentSlideVideoUrl(slideNumber));
        if (courseTreeFragment == null) {
            // Falls back to the pager's first tab when the field is unset.
            courseTreeFragment = (CourseTreeFragment) courseDetailViewPagerFragment.fragments.get(0); // getting tree fragment as fragment in column 0
        }
        courseTreeFragment.selectTreeNode(slideNumber);
        this.currentSlide = slideNumber;

        updateToolbarTitle();

        // Updates the subtitle text for the new slide only while the subtitle view is open.
        if (courseVideoFragment.isSubtitleOpened) {
            courseVideoFragment.setSubtitleText();
        }
    }

    /**
     * Video files are named by slide number. A downloaded course plays "3.mp4" in the course video
     * directory for slide 3; otherwise "3.mp4" is appended to the remote base URL. With no local
     * row and no connection, it shows a toast, finishes the activity and returns an empty string.
     */
    private String getcurrentSlideVideoUrl(int slideNumber) {
        String url = "";

        if (checkCourseIsOfflineReady()) {
            File directoryFile = OfflineContentHelper.getCourseVideoDir(this, courseModel.getCourseId());
            MobiLog.i("TAG", directoryFile.getPath() + File.separator + slideNumber + ".mp4");
            url = directoryFile.getPath() + File.separator + slideNumber + ".mp4";
        } else {
            if (NetworkUtil.isConnected(this)) {
                MobiLog.i("TAG", courseModel.getCourseVideosUrl() + slideNumber + ".mp4");
                url = courseModel.getCourseVideosUrl() + slideNumber + ".mp4";
            } else {
                Toast.makeText(this, getString(R.string.content_not_available_offline), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        return url;
    }

    /**
     * Check the current course is offline version.
     * @return
     */
    private boolean checkCourseIsOfflineReady() {
        // A local row counts as offline-ready. The video files themselves are not checked.
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            return true;
        }
        return false;
    }

    /**
     * Start next video depending on slide selection.
     */
    public void playNextVideo() {

        // Does nothing on the last slide. In track mode, with the toggle on and the current slide
        // at or past the completed page, it jumps to the nearest required slide; otherwise it
        // steps by one. For example, with 10 pages, completed 4, current 4 and the toggle on, it
        // goes to the first required slide among 4 to 9, or to 10 if none.
        int nextSlide;

        if (currentSlide < courseModel.getNumOfPage()) {
            if (courseModel.getIsTrackMode()) {
                if (isCompbtButtonActive) {
                    if (currentSlide >= courseModel.getCompletedPage()) {
                        nextSlide = getNearestRequiredSlide();
                    } else {
                        nextSlide = currentSlide + 1;
                    }
                } else {
                    if (currentSlide + 1 > courseModel.getNumOfPage()) {
                        nextSlide = currentSlide;
                    } else {
                        nextSlide = currentSlide + 1;
                    }
                }
            } else {
                if (currentSlide + 1 > courseModel.getNumOfPage()) {
                    nextSlide = currentSlide;
                } else {
                    nextSlide = currentSlide + 1;
                }
            }
            // Uses the same gate as tree taps, so the target can be refused with a warning.
            setSlideSelected(nextSlide);
        }
    }

    private void setSlideSelected(int slideNumber) {
        // A refused slide leaves currentSlide unchanged and only shows the warning.
        if (courseCanProgress(slideNumber)) {
            currentSlide = slideNumber;
            playVideo(currentSlide);
        } else {
            showWarningMessage(R.string.alertWarningNotProgressVideo);
        }
    }

    /**
     * Toggle fast forward button.
     */
    public void fastForward() {
        // One player button flips a different flag in each mode. In track mode only COMPBT_TYPE_ID
        // courses react, turning red when the flag switches off and green when it switches on. In
        // self-study the button toggles autoplay, red for off and dark yellow for on.
        if (courseModel.getIsTrackMode()) {
            if (courseModel.getCourseTypeId().equals(COMPBT_TYPE_ID)) {
                if (isCompbtButtonActive) {
                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.compbtForwardButtonMessageDisable), Toast.LENGTH_SHORT).show();
                    courseVideoFragment.changeFastForwardButtonColor(Color.RED);
                } else {
                    Toast.makeText(getApplicationContext(), getResources()
                            .getString(R.string.compbtForwardButtonMessageEnable), Toast.LENGTH_SHORT).show();
                    courseVideoFragment.changeFastForwardButtonColor(Color.GREEN);
                }
                isCompbtButtonActive = !isCompbtButtonActive;
            }
        } else {
            if (isAutoPlayButtonActive
                ) {
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.selfstudyManualPlayMessage), Toast.LENGTH_SHORT).show();
                courseVideoFragment.changeFastForwardButtonColor(Color.RED);
            } else {

                Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.selfsudyAutoPlayMessage), Toast.LENGTH_SHORT).show();
                courseVideoFragment.changeFastForwardButtonColor(getResources().getColor(R.color.
                        app_dark_yellow));
            }
            isAutoPlayButtonActive = !isAutoPlayButtonActive;
        }
    }

    /**
     * Steps back one slide without the progress gate, since earlier slides are always open, and
     * sets the play button to the pause icon.
     */
    public void playPrevVideo() {
        if (currentSlide > 1) {
            currentSlide -= 1;
            playVideo(currentSlide);
            courseVideoFragment.play.setImageResource(R.drawable.ic_av_pause);
        } else {
            showWarningMessage(R.string.alertWarningFirstSlide);
        }
    }

    /**
     * Slide 0 is never allowed. In track mode, slides up to one past the completed page are open;
     * with 4 completed, slides 1 to 5 are allowed. Beyond that, only COMPBT_TYPE_ID courses may
     * go, and only up to getNearestRequiredSlide(). Self-study allows any non-zero slide.
     */
    public boolean courseCanProgress(int slideNumber) {
        if (slideNumber != 0) {
            if (courseModel.getIsTrackMode()) {
                if (slideNumber > courseModel.getCompletedPage() + 1 || slideNumber <= 0) {
                    return courseModel.getCourseTypeId().equals(COMPBT_TYPE_ID) &&
                            slideNumber <= getNearestRequiredSlide();
                }
                return true;
            }
            return true;
        }
        return false;
    }

    private boolean isCurrentSlideCompleted() {
        return courseVideoFragment.isSlideCompleted();
    }

    /**
     * In track mode, progress is recorded only when the slide is past the completed page, so
     * replaying earlier slides sends nothing, and there is no auto-advance. In self-study mode,
     * autoplay advances except on the last slide.
     */
    public void onCurrentSlideCompleted() {
        if (courseModel.getIsTrackMode()) {
            if (currentSlide > courseModel.getCompletedPage()) {
                updateCourseProgress(currentSlide);
            }
        } else {
            if (currentSlide == courseModel.getNumOfPage()) {

            } else {
                if (isAutoPlayButtonActive) {
                    playNextVideo();
                }
            }
        }
    }

    /**
     * Records a slide only when it is found in the unit tree; an unknown number changes nothing.
     * Clearing the required flag lets getNearestRequiredSlide skip this slide. The completed page
     * is set to this slide outright, and callers pass values at or above the current one.
     */
    private void updateCourseCompletedPage(int slideNumber) {
        CourseSlideModel slideModel = getSlideModelFromSlideNumber(slideNumber, courseModel.getUnitDataList());
        if (slideModel != null) {
            if (slideModel.getRequired()) {
                slideModel.setRequired(false);
            }

            courseModel.setCompletedPage(slideNumber);

            // Reaching the last page stamps the local end date if it is still empty.
            if (courseModel.getCompletedPage().equals(courseModel.getNumOfPage())) {
                syncOfflineCourseEnd();
            }

            courseVideoFragment.refreshButtonDotsStatus();
            // The result intent is refreshed on each update, so the caller sees the latest
            // completed page even if the player is closed midway.
            setActivityResult();
            courseTreeFragment.refreshCourseTreeView();
            logCourseOfflineData();
        }
    }

    /**
     * Runs only for downloaded courses, and only an empty end date is set, so the first completion
     * date is kept. Without a connection, the completion dialog is shown from here; when
     * connected, the success callback in updateCourseProgress shows it.
     */
    private void syncOfflineCourseEnd() {
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            if (courseModel.getOfflineData().getCourseEnd() == null || courseModel.getOfflineData().getCourseEnd().equals("")) {
                courseModel.getOfflineData().setCourseEnd(DateUtil.getCurrentDate());
                CourseInfoTable.update(this, courseModel.getOfflineData());
                MobiLog.i(TAG, "Offline course end date has initialized");
            }
            if (!NetworkUtil.isConnected(this)) {
                showExamDialog();
            }
        }
    }

    /**
     * Only moves the stored completed page forward: stored 6 with model 5 stays 6, and stored 4
     * with model 5 becomes 5.
     */
    private void updateOfflineCompletedPage() {
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            if (courseModel.getOfflineData().getCompletedPage() < courseModel.getCompletedPage()) {
                courseModel.getOfflineData().setCompletedPage(courseModel.getCompletedPage());
                CourseInfoTable.update(getApplicationContext(), courseModel.getOfflineData());
                MobiLog.i(TAG, "Course Offline completed page updated");
            }
        }
    }

    /**
     * Handles a failed or impossible server call. Downloaded courses mark the row unsynced and
     * record the progress locally. Other courses record nothing and show a need-internet warning.
     */
    private void syncOfflineCompletedPage(int slideNumber) {
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            courseModel.getOfflineData().setIsSynchronized(false);
            updateCourseCompletedPage(slideNumber);
            updateOfflineCompletedPage();
        } else {
            showWarningMessage(R.string.need_internet);
        }
    }

    /**
     * Sends the start request first, then stamps the local start date.
     */
    private void courseStarted() {
        requestCourseStartService();
        syncOfflineCourseStart();
    }

    /**
     * Only an empty start date is written, so the first start is kept across later entries.
     */
    private void syncOfflineCourseStart() {
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            if (courseModel.getOfflineData().getCourseStart() == null || courseModel.getOfflineData().getCourseStart().equals("")) {
                courseModel.getOfflineData().setCourseStart(DateUtil.getCurrentDate());
                CourseInfoTable.update(this, courseModel.getOfflineData());
                MobiLog.i(TAG, "Course start date has initialized");
            }
        }
    }

    /**
     * Synchronize course completed slide.
     * If onLine version, Show exam dialog or course survey dialog.
     * @param currentSlideNum
     */
    private void updateCourseProgress(final int currentSlideNum) {

        // Both values are sent as strings under the course_id and slide parameters.
        MobiRequestParams myParams = new MobiRequestParams();
        myParams.put("course_id", String.valueOf(courseModel.getCourseId()));
        myParams.put("slide", String.valueOf(currentSlideNum));

        // When online, local state changes only after the server accepts the update. On failure it
        // falls back to the offline path, so a connected but failing call still records progress
        // for downloaded courses.
        if (NetworkUtil.isConnected(this)) {
            MobiLog.i(TAG, "online progress");
            MobiREST.get(this, MobiServices.UPDATE_COURSE_PROGRESS,
                    myParams, new MobiAutoLoginListener() {
                        @Override
                        public void onSuccess(String message, JsonElement jsonElement) {
                            // Updates the model first and then brings the local row up to it, so
                            // the completion check reads the value just set.
                            updateCourseCompletedPage(currentSlideNum);
                            updateOfflineCompletedPage();
                            if (courseModel.getCompletedPage().equals(courseModel.getNumOfPage())) {
                                setActivityResult();
                                showExamDialog();
                                if (courseModel.getCourseSurvey()) {
                                    showCourseSurveyDialog();
                                }
                            }
                        }

                        @Override
                        public boolean onFail(String message) {
                            syncOfflineCompletedPage(currentSlideNum);
                            // After recording locally, returns whatever the base listener's
                            // failure handling returns.
                            return super.onFail(message);
                        }
                    }, true);

        } else {
            syncOfflineCompletedPage(currentSlideNum);
        }
    }

    @Override
    public void treeItemClicked(View parent, CourseSlideModel slideModel) {

        // close drawer in track mode when the layout is not portrait
        if (courseModel.getIsTrackMode() && !LayoutUtil.isPortrait(this)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        }

        int slideNumber = slideModel.getSlideNumber();

        // Tree taps pass the same progress gate as the next button. The offline row is logged even
        // when the tap is refused.
        setSlideSelected(slideNumber);
        logCourseOfflineData();
    }

    /**
     * Searches the units depth-first: a unit's own slides are checked before its sub-units, and
     * the first match is returned. Non-unit nodes are skipped. Returns null when no slide has the
     * number.
     */
    private CourseSlideModel getSlideModelFromSlideNumber(int slideNumber, List<? extends TreeNodeModel> treeNodeModels) {

        for (TreeNodeModel treeNodeModel : treeNodeModels) {

            if (treeNodeModel.getTreeNodeType() == TreeNodeModel.TreeNodeType.UNIT) {

                CourseUnitModel courseUnitModel = (CourseUnitModel) treeNodeModel;

                if (courseUnitModel.getSlideModels() != null && courseUnitModel.getSlideModels().size() > 0) {

                    for (CourseSlideModel slide : courseUnitModel.getSlideModels()) {

                        if (slide.getSlideNumber() == slideNumber) {

                            return slide;
                        }
                    }
                }

                // If there are sub units, look through them recursively
                if (courseUnitModel.getSubUnits() != null) {

                    CourseSlideModel slide = getSlideModelFromSlideNumber(slideNumber, courseUnitModel.getSubUnits());

                    if (slide != null) {

                        return slide;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns the current completed page to the caller with RESULT_OK.
     */
    private void setActivityResult() {
        Intent intent = new Intent();
        intent.putExtra(RESULT_COMPLETED_PAGE, courseModel.getCompletedPage());
        setResult(RESULT_OK, intent);
    }

    /**
     * The first run fires 20 seconds after resume, not immediately; after that the runnable posts
     * itself again.
     */
    private void startElapsedTimeUpdates() {
        if (elapsedTimeUpdates != null) {
            elapsedTimeHandler.postDelayed(elapsedTimeUpdates, ELAPSED_TIME_UPDATE);
        } else {
            Toast.makeText(context, R.string.unexpected_status, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes only the queued run of this runnable and leaves other handler messages in place.
     */
    private void stopElapsedTimeUpdates() {
        if (elapsedTimeUpdates != null) {
            elapsedTimeHandler.removeCallbacks(elapsedTimeUpdates);
        } else {
            Toast.makeText(context, R.string.unexpected_status, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * In track mode, an offline downloaded course adds 20 to the stored elapsed time and is marked
     * unsynced; when online, the elapsed-time service is called with only the course id. The
     * runnable posts itself again until onPause removes it.
     */
    private Runnable elapsedTimeUpdates = new Runnable() {

        @Override
        public void run() {

            if (courseModel.getIsTrackMode()) {
                if (!NetworkUtil.isConnected(CoursePlayerActivity.this)) {

                    if (CourseInfoTable.checkCourseExists(CoursePlayerActivity.this, courseModel.getCourseId())) {
                        courseModel.getOfflineData().setIsSynchronized(false);
                        // For example, a stored value of 120 becomes 140 after one offline run.
                        courseModel.getOfflineData().setElapsedTime(courseModel.getOfflineData().getElapsedTime() + (ELAPSED_TIME_UPDATE / 1000));
                        CourseInfoTable.update(getApplicationContext(), courseModel.getOfflineData());
                    }

                } else {

                    MobiRequestParams myParams = new MobiRequestParams();
                    myParams.put("course_id", String.valueOf(courseModel.getCourseId()));
                    MobiREST.get(CoursePlayerActivity.this, MobiServices.UPDATE_COURSE_ELAPSED_TIME, myParams, elapsedTimeListener);
                }
            }

            // Posting after the work spaces the runs 20 seconds apart from the end of each run.
            elapsedTimeHandler.postDelayed(this, ELAPSED_TIME_UPDATE);
        }
    };

    /**
     * If request fails, show a warning and close the player
     */
    MobiServiceListener elapsedTimeListener = new MobiServiceListener() {
        // The login callbacks and success need no action; only failure is handled.
        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFail(String message) {

        }

        @Override
        public void onLoginCancel() {

        }

        @Override
        public void onSuccess(String message, JsonElement jsonElement) {

        }

        // Shows the server message in a dialog whose only button closes the player, so a failed
        // elapsed-time report ends the session once confirmed.
        @Override
        public boolean onFail(String message) {
            String okButton = getString(R.string.alertPositiveButton);
            String warning = getString(R.string.warning);
            AlertDialogFragment.newInstance(okButton, null, message, warning,
                    new FragmentDialogOnClickListener() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, int which) {
                            if (which == Dialog.BUTTON_POSITIVE) {
                                dialogFragment.dismissAllowingStateLoss();
                                finish();
                            }
                        }
                    }, false).show(getSupportFragmentManager(),
                    AlertDialogFragment.TAG);

            return false;
        }
    };

    /**
     * Counts an entry locally only when the start request could not be sent or failed, and marks
     * the row unsynced. For example, 3 becomes 4.
     */
    private void updateNumberOfEntry() {
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            courseModel.getOfflineData().setIsSynchronized(false);
            courseModel.getOfflineData().setNumOfEntry(courseModel.getOfflineData().getNumOfEntry() + 1);
            CourseInfoTable.update(getApplicationContext(), courseModel.getOfflineData());
        }
    }

    /**
     * The exam runs in a web view started for a result. onActivityResult closes the player when it
     * returns RESULT_OK.
     */
    private void goToExam() {
        if (NetworkUtil.isConnected(getApplicationContext())) {
            Intent intent = new Intent(CoursePlayerActivity.this, ExamWebViewActivity.class);
            intent.putExtra("examURL", courseModel.getExamUrl());
            intent.putExtra("courseCode", courseModel.getCourseCode());
            startActivityForResult(intent, ExamWebViewActivity.REQUEST);
        } else {
            showWarningMessage(R.string.need_internet);
        }
    }

    /**
     * If course has exam activity then start exam activity or finish course.
     */
    public void showExamDialog() {
        // Chooses among four dialogs by connection and by whether the course has an exam. In both
        // exam dialogs and in the offline no-exam dialog, the positive button restarts at slide 1.
        // The online no-exam dialog only finishes the player.
        if (NetworkUtil.isConnected(this)) {
            AlertDialogFragment alertDialogFragment;
            if (courseModel.getExam()) {
                String msg = courseModel.getAlertExamText();
                String alertExamTitle = "Exam";

                alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.study_course),
                        getString(R.string.take_exam), msg, alertExamTitle, new FragmentDialogOnClickListener() {
                            @Override
                            public void onClick(DialogFragment dialogFragment, int which) {
                                if (which == Dialog.BUTTON_POSITIVE) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    currentSlide = 1;
                                    playVideo(currentSlide);
                                } else if (which == Dialog.BUTTON_NEGATIVE) {
                                    // The exam opens only if the device is still connected at tap
                                    // time; otherwise a warning shows, and the dialog is dismissed
                                    // either way.
                                    goToExam();
                                    dialogFragment.dismissAllowingStateLoss();
                                }
                            }
                        }, false);
            } else {
                alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.course_complete_online), new FragmentDialogOnClickListener() {
                    @Override
                    public void onClick(DialogFragment dialogFragment, int which) {
                        if (which == Dialog.BUTTON_POSITIVE) {
                            dialogFragment.dismissAllowingStateLoss();
                            finish();
                        }
                    }
                }, false);
            }
            alertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        } else {
            AlertDialogFragment alertDialogFragment;
            if (courseModel.getExam()) {
                alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.study_course),
                        getString(R.string.take_exam), getString(R.string.course_completed_offline_with_exam),
                        getString(R.string.exam), new FragmentDialogOnClickListener() {
                            @Override
                            public void onClick(DialogFragment dialogFragment, int which) {
                                if (which == Dialog.BUTTON_POSITIVE) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    currentSlide = 1;
                                    playVideo(currentSlide);
                                } else if (which == Dialog.BUTTON_NEGATIVE) {
                                    // The exam can't start without a connection, so this button
                                    // just closes the player.
                                    finish();
                                    dialogFragment.dismissAllowingStateLoss();
                                }
                            }
                        }, false);
            } else {
                alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.study_course),
                        getString(R.string.cancel), getString(R.string.course_completed_offline),
                        getString(R.string.warning), new FragmentDialogOnClickListener() {
                            @Override
                            public void onClick(DialogFragment dialogFragment, int which) {
                                if (which == Dialog.BUTTON_POSITIVE) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    currentSlide = 1;
                                    playVideo(currentSlide);
                                } else if (which == Dialog.BUTTON_NEGATIVE) {
                                    finish();
                                    dialogFragment.dismissAllowingStateLoss();
                                }
                            }
                        }, false);
            }
            alertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
        }
    }

    /**
     * Collects slides 1 to N in order. If any number is missing from the tree, the list is shorter
     * than N and the method returns 1. Otherwise it scans from the current slide to slide N-1 for
     * the first slide still marked required, or returns N. For example, with N = 10, current 4,
     * and slides 6 and 8 required, it returns 6.
     */
    public int getNearestRequiredSlide() {

        List<CourseSlideModel> courseSlideModels = new ArrayList<>();
        int nextRequiredSlide = 1;
        int course_total_page = courseModel.getNumOfPage();

        for (int i = 1; i <= course_total_page; i++) {
            CourseSlideModel slideModel = getSlideModelFromSlideNumber(i, courseModel.getUnitDataList());
            if (slideModel != null) {
                courseSlideModels.add(slideModel);
            }
        }

        if (course_total_page == courseSlideModels.size()) {
            // List index i holds slide i + 1 because every slide is present, so the loop's index
            // maps straight to slide numbers.
            for (int i = currentSlide - 1; i < course_total_page - 1; i++) {
                if (courseSlideModels.get(i).getRequired()) {
                    nextRequiredSlide = i + 1;
                    return nextRequiredSlide;
                }
            }
            return course_total_page;
        }
        return 1;
    }

    @Override
    public void onBackPressed() {
        // The explicit finish closes the player even when the default back handling used the press
        // for something else, such as popping a fragment.
        super.onBackPressed();
        finish();
    }

    /**
     * A successful start request stands in for the local entry count. updateNumberOfEntry runs
     * only when offline or when the call fails.
     */
    private void requestCourseStartService() {
        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", String.valueOf(courseModel.getCourseId()));
        if (NetworkUtil.isConnected(this)) {
            MobiREST.get(this, MobiServices.SERVICE_COURSE_START_URL, params, new MobiAutoLoginListener() {
                @Override
                public void onSuccess(String message, JsonElement jsonElement) {
                    MobiLog.i(TAG, "Course started succesfuly");
                }

                @Override
                public boolean onFail(String message) {
                    updateNumberOfEntry();
                    return false;
                }
            });
        } else {
            updateNumberOfEntry();
        }
    }

    /**
     * Returns the text of the current slide's subtitle whose code equals the selected language's
     * code. Entries with a null code or null text are skipped, and when nothing matches, the
     * no-subtitle message string is returned.
     */
    public String getSubtitleText(LanguageModel selectedSubtitleLanguage) {
        CourseSlideModel courseSlideModel = getSlideModelFromSlideNumber(currentSlide, courseModel.getUnitDataList());
        if (courseSlideModel != null && courseSlideModel.getSubtitleModels() != null) {
            for (SubtitleModel model: courseSlideModel.getSubtitleModels()) {
                if (model.getCode() != null && model.getCode().equals(selectedSubtitleLanguage.getCode())) {
                    if (model.getText() != null) {
                        return model.getText();
                    }
                }
            }
        }
        return getResources().getString(R.string.no_subtitle_message);
    }

    /**
     * Show alert dialog for course survey
     */
    private void showCourseSurveyDialog() {
        // Passes the survey questions, the rating options and the course id as a string. Both
        // callers show it right after the exam dialog.
        CourseSurveyDialogFragment.newInstance(
                courseModel.getSurveyQuestionModels(),
                courseModel.getSurveyRatingOptions(),
                String.valueOf(courseModel.getCourseId())).show(getSupportFragmentManager(), CourseSurveyDialogFragment.TAG);
    }

    /**
     * Reads the stored row rather than the in-memory offline data, so flags set without a database
     * update, such as the unsynced mark in onCreate, do not appear in the log.
     */
    private void logCourseOfflineData() {
        if (CourseInfoTable.checkCourseExists(this, courseModel.getCourseId())) {
            CourseDBModel offlineCourse = CourseInfoTable.getCourseData(this, courseModel.getCourseId());
            Log.i("CourseOfflineData", "---------------------------------------------------");
            Log.i("CourseOfflineData", "Course ID :" + offlineCourse.getCourseId());
            Log.i("CourseOfflineData", "Course Name :" + offlineCourse.getCourseName());
            Log.i("CourseOfflineData", "Course completed :" + offlineCourse.getCompletedPage());
            Log.i("CourseOfflineData", "is Synced :" + offlineCourse.getIsSynchronized());
            Log.i("CourseOfflineData", "is Track Mode :" + courseModel.getIsTrackMode());
            Log.i("CourseOfflineData", "Course start date :" + offlineCourse.getCourseStart());
            Log.i("CourseOfflineData", "Course end date :" + offlineCourse.getCourseEnd());
            Log.i("CourseOfflineData", "Course number of entry :" + offlineCourse.getNumOfEntry());
            Log.i("CourseOfflineData", "Course elapsed time :" + offlineCourse.getElapsedTime());
            Log.i("CourseOfflineData", "SAVEDPROGRESS :" + courseVideoFragment.getSavedProgress());
            Log.i("CourseOfflineData", "---------------------------------------------------");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A passed exam closes the player with RESULT_OK and no data, which replaces any
        // completed-page extra set earlier.
        if (requestCode == ExamWebViewActivity.REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * After a sync completes, rereads the cached detail JSON for this course and takes only its
     * track mode, plus a fresh copy of the local row. Other model fields, including the completed
     * page, keep their in-session values. Only downloaded courses are refreshed.
     */
    private BaseBroadcastReceiver onSyncAndCacheCompleted = new BaseBroadcastReceiver(this) {
        @Override
        public void onSuccess(String message) {
            super.onSuccess(message);
            if (CourseInfoTable.checkCourseExists(getApplicationContext(), courseModel.getCourseId())) {
                String endPoint = MobiServices.COURSE_DETAIL + "&course_id=" + courseModel.getCourseId() + "&info=true";
                JsonResultModel jsonResult = CacheJsonTable.getJsonResult(getApplicationContext(), endPoint);
                Gson gson = new Gson();
                // When the cached result has no data, the model is left unchanged.
                if (jsonResult.getData() != null) {
                    CourseModel updatedCourseModel = gson.fromJson(jsonResult.getData(), CourseModel.class);
                    courseModel.setIsTrackMode(updatedCourseModel.getIsTrackMode());
                    courseModel.setOfflineData(CourseInfoTable.getCourseData(getApplicationContext(), courseModel.getCourseId()));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
