package com.telnedex.flyco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.PicassoProvider;
import com.telnedex.flyco.account.PasswordPolicyInstance;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.database.MobiSQLiteOpenHelper;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.splash.SplashActivity;
import com.telnedex.flyco.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: a fresh stand-in server per test with the app pointed at it, the app's
 * own static state reset, and the steps every job starts with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        // The app keeps the user, the password policy and the sign-in id in statics that outlive
        // one test in the same JVM, so each one is reset before the test runs.
        UserAccountInstance.setUser(null);
        UserAccountInstance.setUserImage(null);
        PasswordPolicyInstance.passwordPolicyInstance = null;
        LoginDialogFragment.userId = "";
        Config.IS_SYVALIN = false;
        // Clears the private static field named instance by reflection, so no helper object from
        // an earlier test remains.
        Field db = MobiSQLiteOpenHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        server = StandInServer.start();
        installProviders();
    }

    /** What the device does at start for the providers the manifest declares: here Picasso's. */
    public static void installProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopStandIn() throws Exception {
        server.shutdown();
    }

    /** Leaves no signed-in user in the app's statics for tests that run later in the same JVM. */
    @After
    public void forgetUser() {
        UserAccountInstance.setUser(null);
        UserAccountInstance.setUserImage(null);
        PasswordPolicyInstance.passwordPolicyInstance = null;
    }

    /** Runs the main looper until the condition holds, while the stand-in answers on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A budget of 15 seconds in wall-clock time; each round idles the looper for 50 ms of
        // scheduled time, then sleeps 20 ms of real time so the server threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the paused looper's clock forward, so postDelayed tasks due within the
            // next 50 ms run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Lets the app finish what the last step started: the main looper and the stand-in's answers. */
    public static void settle() {
        // Ten rounds of 100 ms of looper time plus a 30 ms real sleep give about a second of
        // scheduled time and at least 300 ms of real time, with no condition to stop early.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the training app's launcher and opens the screen its splash starts. */
    public static HomeActivity startTrainingApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds of looper time passes the splash's 3000 ms delay, so its Runnable has
        // already called startActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** Starts the training app and signs in through the sign-in dialog; returns Home once it is built. */
    public HomeActivity signIn(String userName, String password) {
        HomeActivity home = startTrainingApp();
        waitFor("the password policy", () -> PasswordPolicyInstance.getInstance().passwordPolicyModel != null);
        // Assumes Home already shows the sign-in dialog; without it, the next line fails with a
        // NullPointerException.
        LoginDialogFragment dialog = (LoginDialogFragment) home.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG);
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.username)).setText(userName);
        ((EditText) view.findViewById(R.id.password)).setText(password);
        view.findViewById(R.id.submit).performClick();
        waitFor("the home screen", () -> UserAccountInstance.getUser() != null
                && home.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG) == null
                && home.findViewById(R.id.userName) != null);
        return home;
    }

    /** Starts the activity the last startActivity of the given one asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when nothing was started; getNextStartedActivity also takes the intent
        // off the queue, so a second call sees the next one.
        assertTrue("an activity was started", intent != null);
        try {
            // The class comes from the intent's component name, so the caller's T must match it or
            // the unchecked cast fails at the caller's assignment.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog fragment shown under the tag, or null. */
    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
