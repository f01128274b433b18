/*
 * Shows the splash layout, then opens MainActivity after SPLASH_TIME_OUT and closes itself.
 * Config.IS_SYVALIN is set before the layout is shown. onDestroy removes the pending runnable, so
 * leaving the splash early does not launch MainActivity afterwards.
 */
package syvalin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.common.FullScreenActivity;

public class SyvalinSplashActivity extends FullScreenActivity {
    public static final String TAG = SyvalinSplashActivity.class.getName();
    private Context context = this;
    private Handler  handler;
    /**
     * Milliseconds, as postDelayed expects, so the splash stays for 3 seconds.
     */
    private static final int    SPLASH_TIME_OUT = 3000;
    private              Runnable openMain  = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(SyvalinSplashActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so pressing back in MainActivity
            // does not return here.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.IS_SYVALIN = true;
        setContentView(R.layout.activity_syvalin_splash);

        handler = new Handler();
        handler.postDelayed(openMain, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(openMain);
    }
}
