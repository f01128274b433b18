/*
 * Reports the local position and time of each touch event handed to onTouchEvent to an optional
 * PointClickObserver, then lets the normal image-button handling run. Clicks are gated by its own
 * isButtonEnabled flag instead of the view's enabled state. The flag starts false, so performClick
 * does nothing until setButtonEnabled(true) is called. setButtonEnabled also tints the image gray
 * or black to match.
 */
package com.telnedex.flyco.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.PointClickObserver;
import com.telnedex.flyco.model.ClickPointModel;
import com.telnedex.flyco.util.MobiLog;

import java.util.Calendar;
import java.util.Date;

public class ObserverImageButton extends AppCompatImageButton {

    PointClickObserver observer;

    boolean isButtonEnabled = false;

    public ObserverImageButton(Context context) {
        super(context);
    }

    public ObserverImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setObserver(PointClickObserver observer) {
        this.observer = observer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates are relative to this view and truncated toward zero, so 12.7 becomes 12.
        int x = (int) event.getX();
        int y = (int) event.getY();

        MobiLog.i("custombutton", x + "," + y);

        Date date = Calendar.getInstance().getTime();

        final ClickPointModel clickPointModel = new ClickPointModel(date, x, y);

        // Every action (down, move, up) produces a report, not only completed taps.
        if (observer != null) {
            observer.pointClickDetected(this, clickPointModel);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Only the click callback is suppressed while the flag is false; touch reporting and the
        // superclass touch handling still run.
        if (isButtonEnabled()){
            return super.performClick();
        }else{
            return false;
        }
    }

    public boolean isButtonEnabled() {
        return isButtonEnabled;
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        isButtonEnabled = buttonEnabled;
        if(!isButtonEnabled){
            setImageTintList(ColorStateList.valueOf(getContext().getColor(R.color.app_light_gray)));
        }else{
            setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
    }
}
