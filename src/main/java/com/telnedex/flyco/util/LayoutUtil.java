/*
 * Switches an activity's system bars between immersive full screen and normal display, and reads
 * orientation and screen size class from a context's configuration.
 */
package com.telnedex.flyco.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class LayoutUtil {

    public static void setImmersiveLayout(AppCompatActivity activity) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0);
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    public static void setNormalLayout(AppCompatActivity activity) {
        // LAYOUT_STABLE and LAYOUT_FULLSCREEN stay set so content is still laid out behind the
        // status bar, and leaving immersive mode shows the bars without moving the layout.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    // Check for landscape mode
    public static boolean isLandscape(Context c) {
        return Configuration.ORIENTATION_LANDSCAPE == c.getResources().getConfiguration().orientation;
    }

    // Check for screen size
    public static boolean isTablet(Context c) {
        // The masked size class counts LARGE and XLARGE as tablet; SMALL and NORMAL do not.
        return (c.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPortrait(Context c) {
        return Configuration.ORIENTATION_PORTRAIT == c.getResources().getConfiguration().orientation;
    }
}
