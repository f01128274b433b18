/*
 * Subclasses override onSuccess and onFailed. The base versions only log, and onFailed also shows
 * a toast. onReceive picks between them using the sender's flag.
 */
package com.telnedex.flyco.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.telnedex.flyco.util.MobiLog;

/**
 * Local broadcast receiver for the results of background jobs (course sync, offline clean-up).
 * The sender puts "isSuccessful" and "broadcastReceiverMessage"; the receiver routes to onSuccess
 * or onFailed. Registered through BaseActivity.setBroadcastReceiver.
 */
public class BaseBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = BaseBroadcastReceiver.class.getSimpleName();
    public static final String IS_SUCCESSFUL = "isSuccessful";
    public static final String MESSAGE = "broadcastReceiverMessage";

    /**
     * The context given at construction, used for the toast instead of the one that onReceive
     * receives.
     */
    protected final Context context;

    public BaseBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing flag counts as failure, so an intent without IS_SUCCESSFUL always goes to
        // onFailed.
        boolean isSuccessful = intent.getBooleanExtra(IS_SUCCESSFUL, false);
        String message = intent.getStringExtra(MESSAGE);
        if (isSuccessful) {
            onSuccess(message);
        } else {
            onFailed(message);
        }
    }

    public void onSuccess(String message) {
        MobiLog.d(TAG, "success: " + message);
    }

    /**
     * Shows the sender's message, when there is one, as a toast.
     */
    public void onFailed(String message) {
        MobiLog.d(TAG, "failed: " + message);
        // Both a null and an empty message are skipped, so the sender can leave out MESSAGE to
        // fail silently.
        if (message != null && message.length() != 0) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
