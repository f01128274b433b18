/*
 * Shows or hides the host activity's toolbar and the fragment's media controls together when the
 * user single-taps the video. setup has to run after the fragment's view exists: it caches the
 * controls, installs this object as the touch listener on the player view and builds a
 * GestureDetector whose single-tap callback calls toggleToolbar. onTouch forwards every touch to
 * that detector.
 */
package com.telnedex.flyco.course.detail;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.telnedex.flyco.R;

public class FullScreenVideoLayoutManager implements View.OnTouchListener {

    private GestureDetector gestureDetector;
    private CourseVideoPlayerFragment courseVideoPlayerFragment;
    private CoursePlayerActivity coursePlayerActivity;

    private ConstraintLayout videoControls;

    public void setup(CourseVideoPlayerFragment courseVideoPlayerFragment) {
        this.courseVideoPlayerFragment = courseVideoPlayerFragment;
        // The activity is kept only when it is a CoursePlayerActivity; otherwise the field stays
        // null and toggleToolbar does nothing.
        if (this.courseVideoPlayerFragment.getActivity() instanceof CoursePlayerActivity) {
            coursePlayerActivity = ((CoursePlayerActivity) this.courseVideoPlayerFragment.getActivity());
        }
        if (courseVideoPlayerFragment.getView() != null) {
            videoControls = courseVideoPlayerFragment.getView().findViewById(R.id.mediaControllerLayoutComponent);
            PlayerView videoView = courseVideoPlayerFragment.getView().findViewById(R.id.videoViewCourseSlide);
            videoView.setOnTouchListener(this);
        }
        gestureDetector = new GestureDetector(coursePlayerActivity, new SingleTapListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true marks every touch on the player view as consumed, so the view's own touch
        // handling does not receive it.
        return true;
    }

    private void toggleToolbar() {
        if (coursePlayerActivity != null && courseVideoPlayerFragment.getView() != null) {
            Toolbar toolbar = coursePlayerActivity.findViewById(R.id.toolbar);
            if (toolbar != null && videoControls != null) {
                // Both views must be GONE for them to be shown; any other mix, such as toolbar
                // visible and controls gone, hides both, which puts them back in step.
                if (toolbar.getVisibility() == View.GONE && videoControls.getVisibility() == View.GONE) {
                    toolbar.setVisibility(View.VISIBLE);
                    videoControls.setVisibility(View.VISIBLE);
                } else {
                    toolbar.setVisibility(View.GONE);
                    videoControls.setVisibility(View.GONE);
                }

            }
        }
    }

    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            toggleToolbar();
            return super.onSingleTapConfirmed(event);
        }
    }

}
