/*
 * Starts each launcher's splash under Robolectric, advances the main looper past the splash delay,
 * and checks which activity the splash asks for and what that activity shows first. The two
 * launchers leave Config.IS_SYVALIN set differently, so each test asserts the flag once its splash
 * has been built. No server is started here; only the first screen and its initial fragments are
 * checked.
 */
package com.telnedex.flyco.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import syvalin.MainActivity;
import syvalin.SyvalinSplashActivity;
import syvalin.ui.navigation.SyvalinNavigationFragment;

/**
 * Each launcher starts, and its splash opens the part's first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchersTest {

    @Test
    public void trainingAppOpensHomeWithTheSignInDialog() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock four seconds runs any delayed start that the splash posted within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Config.IS_SYVALIN);

        // HomeActivity is built from the splash's own intent, so it receives the same extras.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Idling lets the sign-in dialog's fragment transaction commit before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(LoginDialogFragment.TAG));
    }

    @Test
    public void storeOpensItsMainScreenWithItsDrawer() {
        SyvalinSplashActivity splash = Robolectric.buildActivity(SyvalinSplashActivity.class).setup().get();
        assertTrue(Config.IS_SYVALIN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean hasStoreDrawer = false;
        // The drawer fragment is found by type, not by tag, so every attached fragment is scanned.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            hasStoreDrawer |= fragment instanceof SyvalinNavigationFragment;
        }
        assertTrue(hasStoreDrawer);
    }
}
