/*
 * Static helpers for Android UI code. They show a one-button alert, add a fragment with fade
 * animations, size a ListView to the sum of its rows, color the front of a string, read the app's
 * version name and classify the screen. The window helpers work together: setSizePopover dims the
 * area behind a window and picks its height from is10Inch and isLandscape, using the POPOVER
 * constants as pixel sizes. No state is kept between calls.
 */
package com.telnedex.flyco.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telnedex.flyco.R;

public class TelnedexUtils {


    /**
     * Shows a dialog with the message and one positive button that dismisses it. A null text or a
     * null context returns silently and shows no dialog.
     */
    public static void showSimpleAlert(Context context, String text) {

        if (text == null) {
            return;
        }
        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text);

        // Add the buttons
        builder.setPositiveButton(R.string.alertPositiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
            }
        });

        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Adds the fragment into the container view with id containerViewId, fading in on enter and
     * pop-enter and fading out on exit and pop-exit.
     */
    public static void addFragment(FragmentActivity activity, int containerViewId, Fragment fragment,
                                   String tag, boolean addToBackStack) {

        // commit() schedules the transaction to run later on the main thread, and it throws if the
        // activity has already saved its state.
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.add(containerViewId, fragment, tag);
        // On the back stack under the tag, Back reverses the add using the pop animations.
        // Otherwise the fragment stays until something removes it.
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();
    }

    /**
     * Sets the ListView's height to every row's natural height plus the dividers between rows, so
     * all rows show without the list scrolling. It expects an adapter to be set already.
     */
    public static void setTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is built fresh (null convertView) only so it can be measured.
            View mView = mAdapter.getView(i, null, listView);



            // UNSPECIFIED specs let each row report its natural size with no limit from the
            // parent.
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Dividers sit only between rows, so the count is rows minus one, clamped at zero for an
        // empty adapter. Example: three 100 px rows with a 2 px divider give 300 + 2 * 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));

        listView.setLayoutParams(params);

        listView.requestLayout();

    }

    /**
     * Only first gets the color and second keeps the default. With EXCLUSIVE_EXCLUSIVE, text
     * inserted at either edge of the span is not colored.
     */
    public static Spannable spanFirst(int color, String first, String second) {
        // Example: first "Due: " and second "Monday" give "Due: Monday", with the span over
        // indexes 0 to 4.
        Spannable spanText = new SpannableString(first + second);
        spanText.setSpan(new ForegroundColorSpan(color), 0, first.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * Returns the versionName from the package manager's info for this app, or an empty string
     * when the lookup throws NameNotFoundException.
     */
    public static String getAppVersion(Activity act) {
        String appVersion = "";
        try {
            appVersion = act.getPackageManager().getPackageInfo(
                    act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    public static boolean isLargeScreen(Resources resources) {

        // Masks screenLayout down to its size bits. Extra-large and large count as large; normal,
        // small, undefined and any other value return false. Only the branches other than
        // extra-large log the size.
        if ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true;
        } else if ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            MobiLog.d("size", "large");
            return true;
        } else if ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            MobiLog.d("size", "normal");
            return false;
        } else if ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            MobiLog.d("size", "small");
            return false;
        } else if ((resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
            MobiLog.d("size", "undefined");
            return false;
        }
        return false;
    }

    /**
     * Converts the default display's pixel size to dp and compares the shorter side with 720.
     * Example: 1600 x 2560 px at density 2.0 is 800 x 1280 dp, so the result is true; 1200 x 1920
     * px at 2.0 gives 600, so false.
     */
    public static boolean is10Inch(Window mWindow) {

        DisplayMetrics metrics = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        float scaleFactor = metrics.density;

        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;

        float smallestWidth = Math.min(widthDp, heightDp);

        if (smallestWidth > 720) {
            //Device is a 10" tablet
            return true;
        } else {
            //Device is a 7" tablet
            return false;
        }
    }

    public static boolean isLandscape(Window mWindow) {
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        // True only when the width is strictly greater than the height, so a square display does
        // not count as landscape.
        return (display.getWidth() != display.getHeight() && display.getWidth() >= display.getHeight());
    }

    public static void setSizePopover(Window mWindow) {
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = mWindow.getAttributes();

        // The height is 600 px unless the screen is under the 720 dp cutoff and in landscape, in
        // which case it is 500 px.
        if (TelnedexUtils.is10Inch(mWindow) || !TelnedexUtils.isLandscape(mWindow)) {
            layoutParams.height = POPOVER_HEIGHT_10;
        } else {
            layoutParams.height = POPOVER_HEIGHT_7;
        }

        layoutParams.width = POPOVER_WIDTH;
        // alpha 1 keeps the window itself opaque while dimAmount .5 darkens what lies behind it.
        // The dim takes effect only because FLAG_DIM_BEHIND was set above.
        layoutParams.alpha = 1;
        layoutParams.dimAmount = .5f;
        mWindow.setAttributes(layoutParams);
    }

    /**
     * Window sizes in pixels, used by setSizePopover.
     */
    public static final int POPOVER_WIDTH = 500;
    public static final int POPOVER_HEIGHT_10 = 600;
    public static final int POPOVER_HEIGHT_7 = 500;


}
