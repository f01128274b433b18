/*
 * Touches arrive one at a time through pointClickDetected, and each is compared only with the
 * touch before it, held in lastClick. Repeats are tracked in suspectedClicks and totalRepeats, and
 * all three are cleared after each detection so counting starts again from nothing. After a
 * detection the report to the server is sent asynchronously, and then the listener is told without
 * waiting for it. fraudMessageShowed is only stored here, for the caller to set and read.
 */
package com.telnedex.flyco.common;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonElement;
import com.telnedex.flyco.model.ClickPointModel;
import com.telnedex.flyco.model.SuspectedClickModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;

import java.util.ArrayList;

/**
 * Watches the touches reported by an observer view and spots an auto-clicker: touches that land on
 * the same point again and again with the same time between them. Each point-and-interval pair
 * is a SuspectedClickModel whose counter grows on every repeat. When one pair repeats clickLimit
 * times, or all repeats together reach totalLimit, the listener is told and the server is
 * informed that the user was caught on this course.
 */
public class AutoClickDetector implements PointClickObserver {

    public static final String TAG = AutoClickDetector.class.getSimpleName();

    /**
     * Touches this close together (pixels) count as the same point.
     */
    private static final int POINT_TOLERANCE = 2;
    /**
     * Intervals this close together (milliseconds) count as the same rhythm.
     */
    private static final long INTERVAL_TOLERANCE = 30;

    public interface AutoClickDetectorListener {
        void autoClickDetected();
    }

    private final Context context;
    private final AutoClickDetectorListener listener;
    /**
     * Compared with the counter of a single point-and-interval pattern.
     */
    private final int clickLimit;
    /**
     * Counts repeats across all patterns, so a clicker that switches between several rhythms is
     * still caught.
     */
    private final int totalLimit;
    private final String courseId;

    /**
     * Scanned in full on every same-point touch, and only emptied by reset.
     */
    private final ArrayList<SuspectedClickModel> suspectedClicks = new ArrayList<>();
    /**
     * Null before the first touch and right after a detection, so the next touch only becomes the
     * starting point.
     */
    private ClickPointModel lastClick;
    private int totalRepeats;
    private boolean fraudMessageShowed;

    public AutoClickDetector(Context context, AutoClickDetectorListener listener, int clickLimit, int totalLimit, String courseId) {
        this.context = context;
        this.listener = listener;
        this.clickLimit = clickLimit;
        this.totalLimit = totalLimit;
        this.courseId = courseId;
    }

    @Override
    public void pointClickDetected(View v, ClickPointModel clickPoint) {
        if (lastClick != null) {
            // Milliseconds since the previous touch; for example, dates at 10000 and 10500 give
            // 500.
            long interval = clickPoint.getDate().getTime() - lastClick.getDate().getTime();
            // A touch on another point has its own rhythm, so only touches on the same point as
            // the previous one are compared.
            if (isSamePoint(lastClick, clickPoint)) {
                // The first time a point and interval are seen, a new entry is created and no
                // repeat is counted; only later matches raise counters.
                SuspectedClickModel suspectedClick = findSuspectedClick(clickPoint, interval);
                if (suspectedClick == null) {
                    suspectedClicks.add(new SuspectedClickModel(clickPoint.getX(), clickPoint.getY(), interval));
                } else {
                    suspectedClick.incrementCounter();
                    totalRepeats++;
                    // Both limits are checked only after an increment, so a newly created entry
                    // can never trigger a detection on its own.
                    if (suspectedClick.getCounter() >= clickLimit || totalRepeats >= totalLimit) {
                        MobiLog.i(TAG, "auto click detected at " + clickPoint.getX() + "," + clickPoint.getY() + " every " + interval + " ms");
                        // State is cleared before the listener runs, so a touch that arrives
                        // during the callback starts a fresh chain.
                        reset();
                        sendFraudDetected();
                        listener.autoClickDetected();
                    }
                }
            }
        }
        lastClick = clickPoint;
    }

    private boolean isSamePoint(ClickPointModel first, ClickPointModel second) {
        // The check is per axis: (100,200) and (102,198) match, but (103,200) does not.
        return Math.abs(first.getX() - second.getX()) <= POINT_TOLERANCE
                && Math.abs(first.getY() - second.getY()) <= POINT_TOLERANCE;
    }

    private SuspectedClickModel findSuspectedClick(ClickPointModel clickPoint, long interval) {
        for (SuspectedClickModel suspectedClick : suspectedClicks) {
            // Each touch is compared with the point stored in the pattern, not with the latest
            // touch, so slow drift cannot carry a pattern away; a stored interval of 500 matches
            // any interval from 470 to 530.
            if (Math.abs(suspectedClick.getX() - clickPoint.getX()) <= POINT_TOLERANCE
                    && Math.abs(suspectedClick.getY() - clickPoint.getY()) <= POINT_TOLERANCE
                    && Math.abs(suspectedClick.getTimeInterval() - interval) <= INTERVAL_TOLERANCE) {
                return suspectedClick;
            }
        }
        return null;
    }

    /**
     * Starts counting afresh after a detection.
     */
    private void reset() {
        suspectedClicks.clear();
        totalRepeats = 0;
        // Without this, the first touch after a detection would be measured against a touch from
        // before it.
        lastClick = null;
    }

    /**
     * Reports the detection for this course to the learning server, without a loading overlay.
     */
    private void sendFraudDetected() {
        String url = MobiServices.SERVICE_FRAUD_DETECTED;
        MobiRequestParams params = new MobiRequestParams();
        params.put("course_id", courseId);
        MobiREST.get(context, url, params, new MobiAutoLoginListener() {
            @Override
            public void onSuccess(String msg, JsonElement data) {
                // Success is only logged here, because the detection has already reached the
                // listener.
                MobiLog.i(TAG, "fraud reported for course " + courseId);
            }

            @Override
            public boolean onFail(String msg) {
                return false;
            }
        }, true);
    }

    public boolean isFraudMessageShowed() {
        return fraudMessageShowed;
    }

    public void setFraudMessageShowed(boolean fraudMessageShowed) {
        this.fraudMessageShowed = fraudMessageShowed;
    }
}
