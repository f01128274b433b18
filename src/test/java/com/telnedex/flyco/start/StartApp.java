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

import com.telnedex.flyco.splash.SplashActivity;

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
 * opens, and saves a screenshot of each screen to target/start/. Not a test: run it with
 * {@code mvn test -Dtest=StartApp#trainingApp} or {@code mvn test -Dtest=StartApp#store}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void trainingApp() throws IOException {
        run(SplashActivity.class, "training");
    }

    @Test
    public void store() throws IOException {
        run(SyvalinSplashActivity.class, "store");
    }

    private void run(Class<? extends Activity> launcher, String name) throws IOException {
        Activity splash = Robolectric.buildActivity(launcher).setup().get();
        save(splash, name + "-1-splash");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity first = Robolectric.buildActivity(classOf(next), next).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        save(first, name + "-2-" + first.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    View dialogRoot = dialog.getWindow().getDecorView();
                    int[] at = new int[2];
                    dialogRoot.getLocationOnScreen(at);
                    canvas.drawColor(0x66000000);
                    canvas.save();
                    canvas.translate(at[0], at[1]);
                    dialogRoot.draw(canvas);
                    canvas.restore();
                }
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("StartApp: saved target/start/" + name + ".png");
    }
}
