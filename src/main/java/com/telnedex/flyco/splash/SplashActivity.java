/*
 * Launcher that sets the app-wide mode flag and restores a stored user when none is in memory and
 * no token came in. After a fixed delay it hands off to HomeActivity through a Runnable posted on
 * a Handler. The Runnable and the Handler are shared fields: onCreate posts the launch and
 * onDestroy cancels the same post.
 */
package com.telnedex.flyco.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.common.FullScreenActivity;
import com.telnedex.flyco.home.HomeActivity;
import com.telnedex.flyco.preferences.FlycoPreferences;

/**
 * Launcher of the training app, and the screen the app restarts at after a logout. Shows the
 * logo for a moment, then opens HomeActivity, which signs the user in. A "token" extra given to
 * the splash is passed on, so HomeActivity signs in with it.
 */
public class SplashActivity extends FullScreenActivity {
    public static final String TAG = SplashActivity.class.getName();
    /**
     * Delay in milliseconds, as postDelayed reads it; the tests idle the looper four seconds so
     * the launch has surely run.
     */
    private static final int SPLASH_TIME_OUT = 3000;
    private Handler handler;

    /**
     * Opens HomeActivity without a transition and finishes, so going back from the home screen
     * never returns to the splash.
     */
    private Runnable openHome = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            // Read when the Runnable runs, from the intent that started this splash; when the
            // extra is missing, none is copied, so Home's intent then carries no token.
            String token = getIntent().getStringExtra(HomeActivity.TOKEN);
            if (token != null) {
                intent.putExtra(HomeActivity.TOKEN, token);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This launcher runs the training app: sign-in, drawer and routes of the learning server.
        Config.IS_SYVALIN = false;
        // At a cold start without a token, the user signed in earlier is taken from the stored
        // account, so that Home signs in again online, or builds itself from the cache offline.
        if (UserAccountInstance.getUser() == null && getIntent().getStringExtra(HomeActivity.TOKEN) == null) {
            UserAccountInstance.setUser(FlycoPreferences.getUserAccount());
        }
        setContentView(R.layout.activity_splash);

        // Created on the main thread, so the Runnable runs there; kept in a field so onDestroy can
        // cancel exactly this post.
        handler = new Handler();
        handler.postDelayed(openHome, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending launch, so leaving the splash early never opens the home screen
        // afterwards.
        handler.removeCallbacks(openHome);
    }
}
