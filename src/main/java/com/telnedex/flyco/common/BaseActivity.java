/*
 * Subclasses inherit helpers that request callbacks may call from any thread: the overlay and the
 * dialogs are posted with runOnUiThread, which runs the work at once when already on the main
 * thread. The only per-activity state is loadingLayout. It is inflated once, detached when hidden
 * and attached again when shown, so a single view is reused. Temp files and the token query text
 * do not depend on that state.
 */
package com.telnedex.flyco.common;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnedex.flyco.R;
import com.telnedex.flyco.account.UserAccountInstance;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.util.MobiLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Root of the app's activities. Adds a loading overlay that any thread may show or hide, local
 * broadcast registration, message dialogs, temp files for uploads and the TMS api token.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Query parameter that carries the signed-in user's token on the TMS server.
     */
    public static final String API_TOKEN_PARAM = "api_token";

    /**
     * Inflated on first use and laid over the activity's content view, so it works on top of any
     * layout the subclass sets.
     */
    private View loadingLayout;

    /**
     * Shows the loading overlay over the whole content. Requests call this from their callbacks,
     * so the work is posted to the main thread when called from elsewhere.
     */
    public void showLoadingLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A request that finishes after the user has left must not add views to an
                // activity that is closing.
                if (isFinishing()) {
                    return;
                }
                ViewGroup contentView = findViewById(android.R.id.content);
                if (loadingLayout == null) {
                    // The content view is passed only for layout params; false keeps the view
                    // detached, and the attach happens below.
                    loadingLayout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.component_loading_layout, contentView, false);
                }
                // setContentView clears the content view, so the overlay is added again if it was
                // dropped that way.
                if (loadingLayout.getParent() == null) {
                    contentView.addView(loadingLayout);
                }
                // Puts the overlay above views that the subclass added to the content after it.
                loadingLayout.bringToFront();
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes the loading overlay; safe to call from any thread and when nothing is shown.
     */
    public void hideLoadingLayout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding detaches the view instead of making it GONE, so the parent check in show
                // attaches it again; a second hide in a row does nothing.
                if (loadingLayout != null && loadingLayout.getParent() != null) {
                    ((ViewGroup) loadingLayout.getParent()).removeView(loadingLayout);
                }
            }
        });
    }

    /**
     * Registers the receiver for local broadcasts of the given action. Callers unregister it
     * themselves through LocalBroadcastManager.
     */
    public void setBroadcastReceiver(String action, BaseBroadcastReceiver broadcastReceiver) {
        // Each call adds a new registration; the same receiver registered for two actions hears
        // both.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    public void showWarningMessage(int messageResId) {
        showMessageBox(R.string.warning, messageResId);
    }

    public void showErrorMessage(int messageResId) {
        showMessageBox(R.string.error, messageResId);
    }

    public void showInfoMessageBox(int messageResId) {
        showMessageBox(R.string.info, messageResId);
    }

    /**
     * Titled AlertDialogFragment with a single OK button that dismisses it.
     */
    private void showMessageBox(final int titleResId, final int messageResId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(
                        getString(android.R.string.ok), null, getString(messageResId), getString(titleResId));
                // Each call shows a new dialog under the same tag, so messages shown in a row
                // stack up instead of replacing each other.
                alertDialogFragment.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG into a new file in the cache directory, named with the given
     * prefix. Returns null when the file cannot be written.
     */
    public File createTempFileFromBitmap(Bitmap bitmap, String namePrefix) {
        FileOutputStream outputStream = null;
        try {
            // createTempFile puts a generated part between prefix and suffix, so calls with the
            // same prefix get different files, for example "photo_" plus digits and ".jpg";
            // nothing here deletes them, so the caller owns the file.
            File file = File.createTempFile(namePrefix + "_", ".jpg", getCacheDir());
            outputStream = new FileOutputStream(file);
            // Quality 90 on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            return file;
        } catch (IOException e) {
            MobiLog.e(TAG, "temp file could not be written: " + e.getMessage());
            return null;
        } finally {
            // Closing in finally releases the stream on both the success and the null return; an
            // error while closing is ignored because the result has already been decided.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Query text for the TMS server, appended after the "?" of its URLs: "api_token=" and the
     * signed-in user's token (URL-encoded). The TMS screens are reached only with a signed-in
     * user.
     */
    public String getApiToken() {
        UserAccountModel user = UserAccountInstance.getUser();
        // Uri.encode escapes reserved characters: a token "a b+c" gives "api_token=a%20b%2Bc".
        return API_TOKEN_PARAM + "=" + Uri.encode(user.getApiToken());
    }
}
