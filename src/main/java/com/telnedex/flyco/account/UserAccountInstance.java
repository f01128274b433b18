/*
 * Holds process-wide account state in static fields: the current user, the profile bitmap and a
 * refresh flag. Logout asks for confirmation, then calls the logout service. Only its success
 * clears offline content, preferences, the in-memory user and webview cookies, and then restarts
 * at the splash screen in a fresh task. The FCM method fetches the Firebase instance token and
 * sends it with the device's ANDROID_ID to the device-refresh service.
 */
package com.telnedex.flyco.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.preferences.FlycoPreferences;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiRequestParams;
import com.telnedex.flyco.service.MobiServiceListener;
import com.telnedex.flyco.service.MobiServiceRequest;
import com.telnedex.flyco.service.WebviewCookieHandler;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.splash.SplashActivity;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.squareup.okhttp.Request;

public class UserAccountInstance {


    /**
     * Null when no user is held in this process; callers then fall back on
     * FlycoPreferences.getUserAccount().
     */
    private static UserAccountModel user;
    private static Bitmap userImage;
    /**
     * Used as the fragment tag for the no-internet alert.
     */
    private static String TAG = "logoutService";
    /**
     * Set after the profile picture or password changes, so that screens reading it know to reload
     * account data.
     */
    private static boolean isRefreshNeeded;

    public static UserAccountModel getUser() {
        return user;
    }

    public static void setUser(UserAccountModel user) {
        UserAccountInstance.user = user;
    }

    public static void logout(final Context context) {

        // The negative button has no listener and only dismisses the dialog; only the positive
        // button calls logoutUser.
        new AlertDialog.Builder(context)
                .setMessage(R.string.exit)
                .setIcon(R.drawable.icon_logout)
                .setTitle(R.string.warning)
                .setPositiveButton(R.string.alertPositiveButton,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                logoutUser(context);
                            }
                        }).setNegativeButton(R.string.alertNegativeButton,
                null).show();
    }

    public static void setUserImage(Bitmap userImage) {
        UserAccountInstance.userImage = userImage;
    }

    public static Bitmap getUserImage() {
        return userImage;
    }

    public static void logoutUser(final Context context) {
        // When offline, an alert is shown instead. The cast requires the context to be an
        // AppCompatActivity.
        if (NetworkUtil.isConnected(context)) {

            String url = MobiServices.LOGOUT;
            // A plain GET to the logout URL.
            Request request = new Request.Builder().url(url).build();

            MobiREST.getClient().newCall(request);
            new MobiServiceRequest(context, request, new MobiServiceListener() {
                @Override
                public void onSuccess(String message, JsonElement data) {
                    // Local data is wiped only after the server reports success, in this order:
                    // offline content, preferences, the in-memory user, then cookies.
                    OfflineContentHelper.clearAllOfflineContent(context);
                    FlycoPreferences.setUserAccount(null);
                    FlycoPreferences.cleanSharedPreferences();
                    UserAccountInstance.setUser(null);
                    WebviewCookieHandler.clearCookies();
                    Intent intent = new Intent(context, SplashActivity.class);
                    // CLEAR_TASK combined with NEW_TASK removes the existing activities, so back
                    // cannot return to a signed-in screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public boolean onFail(String message) {
                    return true;
                }

                @Override
                public void onLoginSuccess() {

                }

                @Override
                public void onLoginFail(String message) {

                }

                @Override
                public void onLoginCancel() {

                }
            });

        } else {
            String msg = context.getResources().getString(R.string.need_internet);
            AlertDialogFragment.newInstance(msg).show(((AppCompatActivity) context).getSupportFragmentManager(), TAG);
        }
    }

    public static void sendFcmTokenToServer(final Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // If fetching the instance id fails, nothing is sent.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // The ANDROID_ID setting is sent as device_token beside the FCM token.
                        String deviceToken = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // The request is made only when the task produced a result.
                        if (task.getResult() != null) {
                            String fcmToken = task.getResult().getToken();


                            MobiRequestParams params = new MobiRequestParams();
                            params.put("fcm_token", fcmToken);
                            params.put("device_token", deviceToken);
                            String url = MobiServices.SERVICE_REFRESH_DEVICE;
                            // Sent as a GET with both tokens as parameters; a success only logs
                            // the server message.
                            MobiREST.get(context, url, params, new MobiAutoLoginListener() {
                                @Override
                                public void onSuccess(String message, JsonElement data) {
                                    MobiLog.i("FCM", message);

                                }
                            });
                        }


                    }
                });
    }

    public static boolean isRefreshNeeded() {
        return isRefreshNeeded;
    }

    public static void setRefreshNeeded(boolean refreshNeeded) {
        isRefreshNeeded = refreshNeeded;
    }
}
