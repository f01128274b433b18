/*
 * Puts a text badge in the right-hand compound drawable of a TextView and keeps the left, top and
 * bottom drawables as they are; color is a colour resource id resolved through the view's
 * resources, and a null view does nothing.
 */
package com.telnedex.flyco.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.telnedex.flyco.view.TextDrawable;

public class BadgeUtil {

    public static void setBadgeOnTextView(final TextView textView, final String text, final int color) {
        if (textView != null) {
            final Resources resources = textView.getResources();

            final Drawable[] drawables = textView.getCompoundDrawables();

            final TextDrawable drawable = new TextDrawable(text, resources.getColor(color));

            textView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);

        }
    }
}
