/*
 * Shows one course slide video in an ExoPlayer view with custom play, seek, previous/next, replay,
 * fast-forward, subtitle and full-screen controls, and hands navigation, progress rules and
 * subtitle text to the host CoursePlayerActivity. The player is built in onViewCreated and
 * onResume and released in onPause or onStop, with position and paused state kept in fields
 * between players. The instance is retained across rotation, and a Bundle restores the same fields
 * when the fragment is rebuilt from scratch. Player state callbacks drive the UI: READY runs
 * onPrepared, which sizes the seek bar, restores the saved position and may start playback, and
 * ENDED runs onCompletion. A Handler loop refreshes the seek bar every 100 ms once started.
 */
package com.telnedex.flyco.course.detail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.telnedex.flyco.R;
import com.telnedex.flyco.application.FlycoApp;
import com.telnedex.flyco.common.AutoClickDetector;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.dialog.SubtitleDialogFragment;
import com.telnedex.flyco.model.LanguageModel;
import com.telnedex.flyco.util.LayoutUtil;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.view.ObserverViewGroup;

/**
 * Listens to its own buttons, the seek bar, the subtitle dialog, the auto-click detector and the
 * player, so every callback lands on the one retained instance and reads the same fields.
 */
public class CourseVideoPlayerFragment extends BaseFragment implements
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        SubtitleDialogFragment.LanguageListener,
        AutoClickDetector.AutoClickDetectorListener,
        Player.EventListener {

    public static final String TAG = CourseVideoPlayerFragment.class.getSimpleName();

    private static final String STATE_CURRENT_VIDEO_SITUATION = "stateCurrentVideoSituation";
    private static final String STATE_CURRENT_SLIDE_PROGRESS = "stateCurrentSlideProgress";
    private static final String STATE_CURRENT_VIDEO_URI = "stateCurrentVideoUri";

    /**
     * Playback position in ms kept across player release and recreation; restoreSavedVideoProgress
     * applies it once and resets it to 0, so 0 means nothing to restore.
     */
    private int savedProgress = 0;
    /**
     * True when playback should not run; initVideoPlayer passes its negation to setPlayWhenReady,
     * and onPrepared starts the video only when it is false.
     */
    private boolean isPaused = false;
    Context context;
    ImageButton play, next, previous, fullScreen, replay, fastForward, subtitle;
    private SeekBar seekBar;
    private ImageView playNextButtonDot;
    private Handler seekBarProgressHandler;
    private View subtitleView;
    private PlayerView playerView;
    private SimpleExoPlayer exoPlayer;
    /**
     * These two fields survive rotation so onViewCreated can reopen the subtitle panel for the
     * same language.
     */
    public boolean isSubtitleOpened;
    private int selectedLanguageIndex;
    private LanguageModel selectedLanguageModel;
    /**
     * Last URI passed to playVideo; a recreated player prepares it again, and while it is null a
     * new player stays empty until playVideo runs.
     */
    private String currentVideoUri;
    private AutoClickDetector autoClickDetector;
    private ObserverViewGroup observerViewGroup;

    public static CourseVideoPlayerFragment newInstance() {
        return new CourseVideoPlayerFragment();
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the fragment and is the one
     * the seek bar loop posts to for the life of the retained instance.
     */
    public CourseVideoPlayerFragment() {
        this.context = getActivity();
        this.seekBarProgressHandler = new Handler();
        this.isSubtitleOpened = false;
        this.selectedLanguageIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the player, the detector and these fields across
        // configuration changes, so onCreate and this Bundle read run only when the fragment is
        // rebuilt from scratch.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            this.savedProgress = savedInstanceState.getInt(STATE_CURRENT_SLIDE_PROGRESS);
            // A missing paused flag defaults to true, so a restored fragment waits for the user
            // instead of playing on its own.
            this.isPaused = savedInstanceState.getBoolean(STATE_CURRENT_VIDEO_SITUATION, true);
            this.selectedLanguageIndex = savedInstanceState.getInt("selectedItemPosition");
            this.isSubtitleOpened = savedInstanceState.getBoolean("isSubtitleOpened", false);
            this.currentVideoUri = savedInstanceState.getString(STATE_CURRENT_VIDEO_URI);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the player again after releaseVideoPlayer; right after onViewCreated the null
        // check inside makes this a no-op.
        initVideoPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and below the player is released on pause, on later levels only on stop; the
        // two checks exclude each other, so each cycle releases once.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releaseVideoPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releaseVideoPlayer();
        }
    }

    /**
     * Saves the current position into savedProgress before releasing and marks the video paused,
     * so the next player is created with play-when-ready off and onPrepared does not start it.
     * Nulling the field lets initVideoPlayer build a new one and makes repeated calls do nothing.
     */
    private void releaseVideoPlayer() {
        if (exoPlayer != null) {
            isPaused = true;
            play.setImageResource(R.drawable.ic_av_play_arrow);
            savedProgress = getCurrentProgress();
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            MobiLog.d("exoplayer", "releaseVideoPlayer called");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        MobiLog.d("alexmorgan", "Saved progress --> " + savedProgress);
        // savedProgress holds the position taken at the last release or restore, not a live read
        // of the player.
        outState.putInt(STATE_CURRENT_SLIDE_PROGRESS, savedProgress);
        outState.putBoolean(STATE_CURRENT_VIDEO_SITUATION, isPaused);
        outState.putInt("selectedItemPosition", selectedLanguageIndex);
        outState.putBoolean("isSubtitleOpened", isSubtitleOpened);
        outState.putString(STATE_CURRENT_VIDEO_URI, currentVideoUri);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_video_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerView = view.findViewById(R.id.videoViewCourseSlide);
        subtitleView = view.findViewById(R.id.subtitleView);
        observerViewGroup = view.findViewById(R.id.videoPlayerButtons);

        // In portrait the player height is set from the screen width; in landscape the full-screen
        // layout manager sizes it instead.
        if (!LayoutUtil.isLandscape(getActivity())) {
            playerView.getLayoutParams().height = getAspectRatioVideoHeight();
        }

        // Order matters: the player must exist before the controls and the activity callback use
        // it, and initVideoControls must bind the buttons before refreshButtonDotsStatus and
        // languageSelected touch them.
        initVideoPlayer();
        // The detector is attached only when the course turns on fraud detection.
        if (getCoursePlayerActivity().courseModel.isFraudDetection()) {
            initAutoClickDetector();
        }
        initVideoControls();
        getCoursePlayerActivity().onVideoPlayerReady(savedInstanceState);

        if (LayoutUtil.isLandscape(getActivity())) {
            setupFullScreenLayout();
        }

        refreshButtonDotsStatus();

        // if screen is rotated and subtitle was open before rotating, then open subtitle of selected language
        if (isSubtitleOpened) {
            languageSelected(selectedLanguageIndex);
        }

        // Clears any orientation forced by the full-screen button once the new layout is built, so
        // later device rotation works again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Builds a player only when none exists; a URI kept in currentVideoUri is reloaded so the same
     * slide comes back, and it starts on READY only if isPaused was false.
     */
    private void initVideoPlayer() {
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(getContext()).build();
            exoPlayer.addListener(this);
            playerView.setPlayer(exoPlayer);
            exoPlayer.setPlayWhenReady(!isPaused);

            if (currentVideoUri != null) {
                MediaItem mediaItem = MediaItem.fromUri(currentVideoUri);
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
            }
        }
    }

    private void initAutoClickDetector() {
        // The null check keeps a single detector per retained instance. It observes touches on the
        // button group, which is new after each rotation.
        if (autoClickDetector == null) {
            autoClickDetector = new AutoClickDetector(
                    getActivity(),
                    this,
                    getCoursePlayerActivity().courseModel.getFraudClickLimit(),
                    getCoursePlayerActivity().courseModel.getFraudTotalLimit(),
                    getCoursePlayerActivity().courseModel.getCourseId().toString());
        }
        observerViewGroup.setObserver(autoClickDetector);
    }

    private void setupFullScreenLayout() {
        new FullScreenVideoLayoutManager().setup(this);
    }

    /**
     * Height for a 1024:660 frame across the full screen width, in whole pixels; e.g. a 1080 px
     * wide screen gives 1080 * 660 / 1024 = 696.
     */
    private int getAspectRatioVideoHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) FlycoApp.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        return (metrics.widthPixels * 660) / 1024;
    }

    /**
     * Switches to a new slide video: shows the loading view, turns play-when-ready off, rewinds,
     * prepares the new item and clears both seek bar progresses. The next READY event hides the
     * loading view and starts playback if not paused. It uses exoPlayer without a null check, so
     * it needs a live player.
     */
    public void playVideo(String videoUri) {
        showLoadingView();
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        this.currentVideoUri = videoUri;
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.seekTo(0);
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    private void showLoadingView() {
        if (getView() != null) {
            getView().findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        if (getView() != null) {
            getView().findViewById(R.id.loadingView).setVisibility(View.GONE);
        }
    }

    /**
     * Applies the position saved at release once the player is ready, then clears it so later
     * READY events after seeking or buffering do not jump back.
     */
    public void restoreSavedVideoProgress() {
        if (savedProgress > 0) {
            seekBar.setProgress(savedProgress);
            exoPlayer.seekTo(savedProgress);
            savedProgress = 0;
        }
    }

    /**
     * Slides are numbered from 1 here: on slide 1 previous is greyed and disabled. Next is
     * enabled, with a green dot, only when the activity allows moving to currentSlide + 1;
     * otherwise it is grey, disabled and its dot red.
     */
    public void refreshButtonDotsStatus() {
        if(getCoursePlayerActivity().currentSlide == 1) {
            previous.setImageTintList(ColorStateList.valueOf(Color.GRAY));
            previous.setEnabled(false);
        } else {
            previous.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            previous.setEnabled(true);
        }

        if(getCoursePlayerActivity().courseCanProgress(getCoursePlayerActivity().currentSlide + 1)) {
            playNextButtonDot.setColorFilter(getResources().getColor(R.color.app_green));
            next.setEnabled(true);
            next.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        } else {
            playNextButtonDot.setColorFilter(getResources().getColor(R.color.app_red));
            next.setImageTintList(ColorStateList.valueOf(Color.GRAY));
            next.setEnabled(false);
        }
    }

    /**
     * Starts playback and the seek bar loop; onPrepared and restartVideo also use this path.
     */
    public void startVideo() {
        play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause));
        exoPlayer.play();
        isPaused = false;

        startSeekBarUpdates();
    }

    /**
     * Returns early when there is no view, so it must run after the view exists and before any
     * method that touches these button fields.
     */
    private void initVideoControls() {
        if (getView() == null) {
            return;
        }

        View view = getView();
        play = view.findViewById(R.id.playButton);
        play.setOnClickListener(this);

        next = view.findViewById(R.id.nextButton);
        next.setOnClickListener(this);

        previous = view.findViewById(R.id.prevButton);
        previous.setOnClickListener(this);

        fullScreen = view.findViewById(R.id.fullscreenButton);
        fullScreen.setOnClickListener(this);

        seekBar = view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        playNextButtonDot = view.findViewById(R.id.playNextButtonDot);

        fastForward = view.findViewById(R.id.compbtActiveButton);
        fastForward.setOnClickListener(this);

        replay = view.findViewById(R.id.replayButton);
        replay.setOnClickListener(this);

        subtitle = view.findViewById(R.id.subtitleButton);
        subtitle.setOnClickListener(this);

        // The play icon mirrors isPaused so a rotated or resumed screen shows the right action.
        if (isPaused) {
            play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_arrow));
        } else {
            play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause));
        }

        // In track mode the fast-forward button is shown only for the COMPBT course type, green
        // when active and red otherwise; in other modes it is always shown, dark yellow when
        // auto-play is on and red otherwise.
        if (getCoursePlayerActivity().courseModel.getIsTrackMode()) {
            if (getCoursePlayerActivity().courseModel.getCourseTypeId().equals(CoursePlayerActivity.COMPBT_TYPE_ID)) {
                fastForward.setVisibility(View.VISIBLE);
                if (getCoursePlayerActivity().isCompbtButtonActive) {
                    changeFastForwardButtonColor(Color.GREEN);
                } else {
                    changeFastForwardButtonColor(Color.RED);
                }
            }
        } else {
            this.fastForward.setVisibility(View.VISIBLE);
            if (getCoursePlayerActivity().isAutoPlayButtonActive) {
                changeFastForwardButtonColor(getResources().getColor(R.color.app_dark_yellow));
            } else {
                changeFastForwardButtonColor(Color.RED);
            }
        }
    }

    /**
     * Every failure path, including a null or different host activity, shows a toast and throws
     * ActivityNotFoundException; the throw inside the try is caught and replaced by the one in the
     * catch, so callers never get null.
     */
    private CoursePlayerActivity getCoursePlayerActivity() {
        try {
            if (getActivity() instanceof CoursePlayerActivity) {
                return (CoursePlayerActivity) getActivity();
            } else {
                throw new ActivityNotFoundException(getString(R.string.course_videos_player));
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.unexpected_status), Toast.LENGTH_SHORT).show();
            throw new ActivityNotFoundException(getString(R.string.course_videos_player));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playButton:
                MobiLog.d("exoPlayer", "current progress = " + seekBar.getProgress());
                MobiLog.d("exoPlayer", "video duratiom = " + exoPlayer.getDuration());

                // At or past the end, the play button moves to the next slide instead of
                // replaying. While the video loads, its duration is not yet known.
                if (exoPlayer.getDuration() != C.TIME_UNSET && seekBar.getProgress() >= exoPlayer.getDuration()) {
                    playNextVideo();
                    return;
                }

                if (isPaused) {
                    startVideo();
                } else {
                    pauseVideo();
                }
                break;

            case R.id.fullscreenButton:
                // Requests the opposite orientation; the activity is rebuilt in the new layout and
                // onViewCreated later clears the request.
                int screenConfig = getActivity().getResources().getConfiguration().orientation;
                switch (screenConfig) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        );
                        break;

                    case Configuration.ORIENTATION_PORTRAIT:
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        );
                        break;
                }
                break;

            case R.id.nextButton:
                playNextVideo();
                break;

            case R.id.prevButton:
                playPrevVideo();
                break;

            case R.id.replayButton:
               restartVideo();
                break;

            case R.id.compbtActiveButton:
                getCoursePlayerActivity().fastForward();
                break;

            case R.id.subtitleButton:
                // Without language models no dialog opens and a warning is shown instead; the
                // dialog reports the choice back through languageSelected.
                if (getCoursePlayerActivity().courseModel.getCourseInfoData().getLanguageModels() != null) {
                    SubtitleDialogFragment subtitleDialogFragment =
                            SubtitleDialogFragment.newInstance(
                                    getCoursePlayerActivity().courseModel.getCourseInfoData().getLanguageModels(),
                                    this.selectedLanguageIndex);

                    subtitleDialogFragment.setLanguageListener(this);
                    subtitleDialogFragment.show(getChildFragmentManager(), SubtitleDialogFragment.TAG);
                } else {
                    getCoursePlayerActivity().showWarningMessage(R.string.no_subtitle_message);
                }

                break;
        }
    }

    private void playPrevVideo() {
        getCoursePlayerActivity().playPrevVideo();
    }

    private void playNextVideo() {
        getCoursePlayerActivity().playNextVideo();
    }

    private void restartVideo() {
        // Both branches rewind to 0 and play, the first through startVideo; the icon, flag and
        // seek bar loop are then set in either case.
        if(exoPlayer.getCurrentPosition() < exoPlayer.getDuration()){
            exoPlayer.seekTo(0);
            startVideo();
        } else {
            exoPlayer.seekTo(0);
            exoPlayer.play();
        }

        play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_pause));
        isPaused = false;

        startSeekBarUpdates();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // A drag is refused when the next slide is still locked and the target is at or past
            // the current position; e.g. at 30000 ms a drag to 45000 shows the warning and leaves
            // the player in place, while a drag back to 10000 seeks. The next loop run moves the
            // refused thumb back to the player position.
            boolean alertSeekBarUsingProgress = !getCoursePlayerActivity().courseCanProgress(getCoursePlayerActivity().currentSlide + 1) && progress >= exoPlayer.getCurrentPosition();
            if (alertSeekBarUsingProgress) {
                Toast.makeText(getContext(), getString(R.string.alertWarningNotProgressVideo), Toast.LENGTH_SHORT).show();
            } else {
                // Dropping the pending repost before seeking and restarting right after keeps one
                // loop running, which then reads the new position.
                stopSeekBarUpdates();
                exoPlayer.seekTo(progress);
                startSeekBarUpdates();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void stopSeekBarUpdates() {
        // This only drops the pending repost. The loop stops here and when the fragment is
        // destroyed.
        seekBarProgressHandler.removeCallbacks(seekBarUpdate);
    }

    /**
     * runOnUiThread runs the update at once when called on the UI thread, and the update then
     * reposts itself every 100 ms.
     */
    private void startSeekBarUpdates() {
        getCoursePlayerActivity().runOnUiThread(seekBarUpdate);
    }

    /**
     * Copies the position to progress and the buffered share of the duration to secondary
     * progress; e.g. 40% buffered of a 120000 ms video gives 48000. It reposts itself even while
     * no player exists, until stopSeekBarUpdates removes it.
     */
    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer != null) {
                int currentPosition = Math.round(exoPlayer.getCurrentPosition());
                seekBar.setProgress(currentPosition);

                int videoBufferedPercentage = exoPlayer.getBufferedPercentage();
                int secondaryProgress = (videoBufferedPercentage * (Math.round(exoPlayer.getDuration()))) / 100;
                seekBar.setSecondaryProgress(secondaryProgress);
            }

            seekBarProgressHandler.postDelayed(this, 100);
        }
    };

    /**
     * True once the position reaches the reported duration; needs a live player.
     */
    public boolean isSlideCompleted() {
        return exoPlayer.getCurrentPosition() >= exoPlayer.getDuration();
    }

    /**
     * Position in ms rounded to an int; needs a live player.
     */
    public int getCurrentProgress() {
        return Math.round(exoPlayer.getCurrentPosition());
    }

    public int getSavedProgress() {
        return savedProgress;
    }

    public void pauseVideo() {
        if(exoPlayer != null) {
            exoPlayer.pause();
            isPaused = true;
            play.setImageResource(R.drawable.ic_av_play_arrow);
        }
    }

    @Override
    public void languageSelected(int selectedItemPosition) {
        // The index is stored before any check so the dialog reopens on the same row and rotation
        // restores it.
        selectedLanguageIndex = selectedItemPosition;

        if (getCoursePlayerActivity().courseModel.getCourseInfoData().getLanguageModels() != null) {
            selectedLanguageModel = getCoursePlayerActivity().courseModel.getCourseInfoData().getLanguageModels().get(selectedItemPosition);

            if (selectedLanguageModel != null && selectedLanguageModel.getCode() != null) {
                // The entry with code noSubtitle hides the panel and clears isSubtitleOpened; any
                // other code shows the text and sets it, which onViewCreated reads after rotation.
                if (selectedLanguageModel.getCode().equals("noSubtitle")) {
                    subtitleView.setVisibility(View.GONE);
                    isSubtitleOpened = false;
                } else {
                    subtitleView.setVisibility(View.VISIBLE);
                    setSubtitleText();
                    isSubtitleOpened = true;
                }
            }

        } else {
            getCoursePlayerActivity().showWarningMessage(R.string.no_subtitle_message);
        }
    }

    /**
     * The text comes from the activity for the selected language, and the scroll view goes back to
     * the top on each update.
     */
    public void setSubtitleText() {
        String text = getCoursePlayerActivity().getSubtitleText(selectedLanguageModel);
        ((TextView)subtitleView.findViewById(R.id.subtitleTextView)).setText(text);
        ((ScrollView)subtitleView.findViewById(R.id.scrollViewOfSubtitle)).scrollTo(0, 0);
    }

    public void changeFastForwardButtonColor(int color) {
        fastForward.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setVisibilityOfFastForward(int visibility) {
        fastForward.setVisibility(visibility);
    }

    /**
     * Runs on each READY event, not only the first: it sets the seek bar range to the duration in
     * ms, restores any saved position, refreshes the navigation buttons and starts playback if not
     * paused.
     */
    public void onPrepared() {
        seekBar.setMax(Math.round(exoPlayer.getDuration()));
        hideLoadingView();
        restoreSavedVideoProgress();
        refreshButtonDotsStatus();

        if(!isPaused) {
            startVideo();
        }
    }

    /**
     * Called on ENDED: stops the loop, notifies the activity, pins the bar to its max and
     * refreshes the buttons after the notify, since next may now be allowed.
     */
    public void onCompletion() {
        play.setImageDrawable(getResources().getDrawable(R.drawable.ic_av_play_arrow));
        stopSeekBarUpdates();
        getCoursePlayerActivity().onCurrentSlideCompleted();
        seekBar.setProgress(seekBar.getMax());
        refreshButtonDotsStatus();
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        String stateString;
        // Only READY and ENDED change the UI; the other states are only logged.
        switch (state) {
            case ExoPlayer.STATE_IDLE:
                stateString = "ExoPlayer.STATE_IDLE      -";
                break;
            case ExoPlayer.STATE_BUFFERING:
                stateString = "ExoPlayer.STATE_BUFFERING -";
                break;
            case ExoPlayer.STATE_READY:
                stateString = "ExoPlayer.STATE_READY     -";
                onPrepared();
                break;
            case ExoPlayer.STATE_ENDED:
                stateString = "ExoPlayer.STATE_ENDED     -";
                onCompletion();
                break;
            default:
                stateString = "UNKNOWN_STATE             -";
                break;
        }

        MobiLog.d(TAG, "changed state to " + stateString);
    }

    @Override
    public void autoClickDetected() {
        // The warning dialog is shown at most once per detector; the flag is set only after a
        // show, so with no fragment manager it is tried again on the next detection.
        if(!autoClickDetector.isFraudMessageShowed()) {
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getCoursePlayerActivity().courseModel.getWarningFraudMessage());

            if(getFragmentManager() != null) {
                alertDialogFragment.show(getFragmentManager(), AlertDialogFragment.TAG);
                autoClickDetector.setFraudMessageShowed(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSeekBarUpdates();
        MobiLog.i("autoclick", "coursevideoplayerfragment ondestroy() called !!");
    }
}
