/*
 * Colors a progress bar's progress tint by percentage.
 */
package com.telnedex.flyco.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.telnedex.flyco.R;

public class ThemeController {

    public static void setProgressBarColor(ProgressBar progressBar, int percent, Context context) {
        // Thresholds are inclusive: 0 to 30 gives red, 31 to 60 yellow, above 60 green; for
        // example 45 fails the first test and passes the second, so it is yellow.
        progressBar.setProgressTintList(ColorStateList.valueOf(percent <= 30 ? ContextCompat.getColor(context, R.color.app_red) : percent <= 60 ? ContextCompat.getColor(context, R.color.app_yellow) : ContextCompat.getColor(context, R.color.app_green)));
    }
}
