/*
 * Drives each launcher from splash to first screen under Robolectric, with native graphics and a
 * fixed phone-sized configuration, and writes PNG screenshots along the way. run and storeHome
 * share one sequence: build the splash, save it, idle four seconds, then build the activity the
 * splash started from its intent. save draws the window and any showing dialog fragments onto one
 * bitmap. Each public method starts the server first and shuts it down in finally, so a failed
 * step still releases it.
 */
package com.telnedex.flyco.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.view.ViewGroup;
import android.widget.EditText;

import com.telnedex.flyco.R;
import com.telnedex.flyco.StandInTest;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.splash.SplashActivity;
import com.telnedex.flyco.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import syvalin.SyvalinSplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each launcher under Robolectric, the app's host here, follows the splash to the screen it
 * opens, and saves a screenshot of each screen to target/start/. The training app runs against the
 * stand-in server and signs in as pilot.one, then saves the home screen too. Not a test: run it with
 * {@code mvn test -Dtest=StartApp#trainingApp} or {@code mvn test -Dtest=StartApp#store}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The training app against the stand-in server: signs in through the dialog as pilot.one and
     * saves the home screen once it shows the server's data.
     */
    @Test
    public void trainingApp() throws IOException {
        // The server is started before any activity, so the first requests the app makes have
        // somewhere to go.
        StandInServer server = StandInServer.start();
        StandInTest.installProviders();
        try {
            // The cast holds only if the training splash opens HomeActivity, as LaunchersTest
            // asserts.
            HomeActivity home = (HomeActivity) run(SplashActivity.class, "training");
            DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
            View form = dialog.getView();
            ((EditText) form.findViewById(R.id.username)).setText("pilot.one");
            ((EditText) form.findViewById(R.id.password)).setText("Pilot#2024");
            // Waits for the password policy to arrive from the server before the form is
            // submitted.
            StandInTest.waitFor("the password policy", () -> PasswordPolicyInstance.getInstance().passwordPolicyModel != null);
            form.findViewById(R.id.submit).performClick();
            // The timeline, the dashboard and the version check each come by a request of their own.
            StandInTest.waitFor("the home screen", () -> home.findViewById(R.id.timelineLayout) != null
                    && ((ViewGroup) home.findViewById(R.id.timelineLayout)).getChildCount() > 1
                    && ((android.widget.TextView) home.findViewById(R.id.completedCourseCount)).length() > 0
                    && home.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG) != null);
            // The version alert is part of the wait above, so it is normally present, and it is
            // dismissed so that the saved home screen is not covered by it.
            DialogFragment version = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(AlertDialogFragment.TAG);
            if (version != null) {
                version.dismissAllowingStateLoss();
            }
            // settle lets the dismissal finish before the window is drawn.
            StandInTest.settle();
            save(home, "training-3-home");
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void store() throws IOException {
        com.telnedex.flyco.standin.StandInServer server = com.telnedex.flyco.standin.StandInServer.start();
        // PicassoProvider is set up by hand because Picasso takes its context from that provider,
        // and the store's images load through Picasso.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        try {
            storeHome();
        } finally {
            server.shutdown();
        }
    }

    /**
     * The store against the stand-in server: saves the splash, then Home once it shows the
     * server's categories, featured products and best sellers with their images.
     */
    private static void storeHome() throws IOException {
        Activity splash = Robolectric.buildActivity(SyvalinSplashActivity.class).setup().get();
        save(splash, "store-1-splash");
        // Four seconds of main-looper time passes the splash's delayed start.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        syvalin.MainActivity main = Robolectric.buildActivity(syvalin.MainActivity.class, next).setup().get();
        // Waits until the top fragment holds three child fragments, one for each list named above.
        com.telnedex.flyco.StandInTest.waitFor("Home's lists", () -> main.navigationManager.getTopFragment() != null
                && main.navigationManager.getTopFragment().getChildFragmentManager().getFragments().size() == 3);
        // Settled twice, so work posted during the first settle, such as image binding, also runs
        // before the shot.
        com.telnedex.flyco.StandInTest.settle();
        com.telnedex.flyco.StandInTest.settle();
        save(main, "store-2-home");
    }

    private Activity run(Class<? extends Activity> launcher, String name) throws IOException {
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        save(splash, name + "-1-splash");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(classOf(next), next).setup().get();
        // Twenty idle steps of 500 ms add up to ten seconds of looper time, so delayed tasks
        // posted along the way also run.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // File names take the form name-2-ClassName, for example training-2-HomeActivity.
        save(first, name + "-2-" + first.getClass().getSimpleName());
        return first;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The started component's class is loaded by name, and a missing class becomes an
            // unchecked failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Draws the activity's window and, on top of it, the window of each dialog fragment it shows.
     */
    static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps transparent window areas from coming out transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // Fragments that are not dialog fragments, or that have no dialog, give null and
                // are skipped.
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    View dialogRoot = dialog.getWindow().getDecorView();
                    int[] at = new int[2];
                    // The dialog window's screen position gives the offset at which its decor is
                    // drawn over the activity.
                    dialogRoot.getLocationOnScreen(at);
                    // A translucent black wash dims everything already drawn; with two showing
                    // dialogs, the wash is applied twice.
                    canvas.drawColor(0x66000000);
                    // save and restore undo the translation, so the next dialog starts from the
                    // origin again.
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    dialogRoot.draw(canvas);
                    canvas.restore();
                }
            }
        }
        File dir = new File("target/start");
        // The directory is relative to the working directory, and the result of mkdirs is not
        // checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved target/start/" + name + ".png");
    }
}
