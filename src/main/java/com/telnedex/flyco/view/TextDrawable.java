/*
 * A Drawable that paints a filled circle centred on the canvas origin, with white bold text
 * centred horizontally on that origin. A single dimension sets both the circle radius and the text
 * size. It is read once, when the class loads, through the application context. Placement depends
 * on how the caller translates the canvas, not on the drawable's bounds.
 */
package com.telnedex.flyco.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.telnedex.flyco.R;
import com.telnedex.flyco.application.FlycoApp;

/**
 * Draws text on a filled circular badge.
 */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint textPaint;
    private final Paint backgoundPaint;
    /**
     * This runs at class load, so FlycoApp's context must already be available before the first
     * TextDrawable is created.
     */
    private static final float BADGE_SIZE = FlycoApp.getAppContext().getResources()
            .getDimensionPixelSize(R.dimen.ts_smaller);

    public TextDrawable(String text, int color) {

        this.text = text;

        this.textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(BADGE_SIZE);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        this.backgoundPaint = new Paint();
        backgoundPaint.setColor(color);
        backgoundPaint.setStyle(Paint.Style.FILL);
        backgoundPaint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {

        // BADGE_SIZE is used as the radius, so with a 12 px text size the circle is 24 px across
        // and reaches 12 px above and left of the origin.
        canvas.drawCircle(0, 0, BADGE_SIZE, backgoundPaint);

        drawCenter(canvas, textPaint, text);

    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter reach only the text paint; the circle keeps its full color.
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    private void drawCenter(Canvas canvas, Paint paint, String text) {

        final Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        // The baseline sits BADGE_SIZE/2 − 2 below the origin: a size of 12 gives Math.round(4.0f)
        // = 4.
        canvas.drawText(text, 0, Math.round((BADGE_SIZE/2f) - 2), paint);
    }

    @Override
    public int getOpacity() {
        // Pixels outside the circle are left untouched, hence translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
