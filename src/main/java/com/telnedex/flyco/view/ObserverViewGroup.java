/*
 * A LinearLayout that reports the local position and time of each touch event passing through its
 * intercept hook to an optional PointClickObserver, naming itself as the source.
 */
package com.telnedex.flyco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.telnedex.flyco.common.PointClickObserver;
import com.telnedex.flyco.model.ClickPointModel;

import java.util.Calendar;
import java.util.Date;

public class ObserverViewGroup extends LinearLayout {

    PointClickObserver observer;

    public ObserverViewGroup(Context context) {
        super(context);
    }

    public ObserverViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObserverViewGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setObserver(PointClickObserver observer) {
        this.observer = observer;
    }

    /**
     * The intercept hook sees events on their way to child views, so taps on children are reported
     * here too. Returning the superclass result leaves dispatch to the children unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The values are in this group's coordinates, so the same tap reported by a child
        // ObserverImageButton carries different numbers.
        int x = (int) event.getX();
        int y = (int) event.getY();

        Date date = Calendar.getInstance().getTime();

        ClickPointModel clickPointModel = new ClickPointModel(date, x, y);

        if (observer != null) {
            observer.pointClickDetected(this, clickPointModel);
        }

        return super.onInterceptTouchEvent(event);
    }
}
