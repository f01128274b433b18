/*
 * Tinting helpers. Button backgrounds get a ColorStateList tint through AppCompat, while compound
 * drawables, loose drawables and image-button icons get an SRC_IN color filter that recolors their
 * opaque pixels.
 */
package com.telnedex.flyco.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintUtil {

    /**
     * Index values for the side argument, in the left, top, right, bottom order of
     * TextView.getCompoundDrawables().
     */
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    /**
     * The button must be an AppCompatButton or the cast throws ClassCastException. A single-color
     * list tints every state alike.
     */
    public static void setButtonTintWithColor(Button button, int color) {
        AppCompatButton appCompatButton = (AppCompatButton) button;
        appCompatButton.setSupportBackgroundTintList(ColorStateList.valueOf(color));
    }

    /**
     * Like setButtonTintWithColor, but color is a color resource id resolved through the button's
     * resources.
     */
    public static void setButtonTintWithResId(Button button, int color) {
        Resources resources = button.getResources();

        AppCompatButton appCompatButton = (AppCompatButton) button;
        appCompatButton.setSupportBackgroundTintList(ColorStateList.valueOf(resources.getColor(color)));
    }

    public static void setCompoundDrawablesTintWithResId(TextView textView, int side, int color) {
        Resources resources = textView.getResources();

        // side must be 0 to 3, and a missing drawable on that side is skipped. Both a color filter
        // and a DrawableCompat tint are applied.
        Drawable drawable = textView.getCompoundDrawables()[side];
        if (drawable != null) {
            drawable.setColorFilter(resources.getColor(color), PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(drawable, resources.getColor(color));
        }
    }

    public static void setDrawableIconTintWithColor(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    public static void setImageButtonTintWithColor(ImageButton imageButton, int color) {
        imageButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
