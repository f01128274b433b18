/*
 * Each instance runs one HTTP request, started by its constructor. When the device is online, the
 * call is queued on the shared client and the activity's loading layout is shown. When it is
 * offline, a cached JSON result for the same URL is replayed if there is one, and otherwise a
 * toast is shown. Responses are parsed into JsonResultModel on OkHttp's thread, and successful
 * ones are cached by URL. Handling then moves to the main thread through a Handler. handleResponse
 * calls the listener's success callback, opens a login dialog when the server says the user is not
 * logged in, or else calls onFail and may show an alert. An auto-login listener keeps a reference
 * to the request so that execute() can run again after login.
 */
package com.telnedex.flyco.service;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.application.Config;
import com.telnedex.flyco.application.FlycoApp;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.dialog.AlertDialogFragment;
import com.telnedex.flyco.login.FcLoginDialogFragment;
import com.telnedex.flyco.login.LoginDialogFragment;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import okio.Buffer;

public class MobiServiceRequest {

    public static final String TAG = "flycoRequest";

    private final Context context;
    private final Request request;
    private final MobiServiceListener listener;
    private Handler mainThread;
    /**
     * Set on OkHttp's thread, or from the cache, and read later inside a runnable posted to the
     * main thread.
     */
    private JsonResultModel responseModel;
    private final boolean isSilent;

    public MobiServiceRequest(Context context, Request request, MobiServiceListener listener) {
        this(context, request, listener, false);
    }

    public MobiServiceRequest(Context context, Request request, MobiServiceListener listener, boolean isSilent) {
        this.context = context;
        this.listener = listener;

        // With no listener the request is forced to be silent, so no loading layout appears when
        // nothing will receive the result.
        if (listener == null) {
            this.isSilent = true;
        } else {
            this.isSilent = isSilent;
        }

        mainThread = new Handler(context.getMainLooper());
        // Every request gets the same tag, so cancel(TAG) in the not-logged-in path cancels all
        // tagged calls in flight, not only this one.
        this.request = request.newBuilder().tag(TAG).build();

        // Lets the listener's onLoginSuccess call execute() again with this same tagged request.
        if (listener instanceof MobiAutoLoginListener) {
            ((MobiAutoLoginListener) listener).setRequest(this);
        }

        // The call starts during construction; callers do not call execute themselves.
        execute();
    }

    public void execute() {
        if (NetworkUtil.isConnected(context)) {
            callWebService();
        } else {
            // The cache key is the full URL string, query included. A POST body is not part of the
            // key, so different bodies sent to one URL share a single entry.
            if (CacheJsonTable.isJsonExist(context, request.urlString())) {
                returnCachedResult();
            } else {
                showNetworkError();
            }
        }
    }

    private void returnCachedResult() {
        responseModel = CacheJsonTable.getJsonResult(context, request.urlString());
        handleResponse(responseModel);
    }

    private void callWebService() {
        logRequest();
        // enqueue returns at once; onStart then runs on the calling thread while the response
        // arrives on OkHttp's thread.
        MobiREST.getClient().newCall(request).enqueue(new MobiServiceCallback());
        onStart();
    }

    private void logRequest() {
        MobiLog.d("MobiServiceRequest", request.toString());
        RequestBody body = request.body();
        if (request.body() != null) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                MobiLog.d("MobiServiceRequest", buffer.readUtf8());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void logResponse(String resultString) {
        MobiLog.d("MobiServiceRequest Response:", resultString);
    }

    private void releaseHandler() {
        mainThread = null;
    }

    private void onStart() {
        if (!isSilent && context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingLayout();
        }
    }

    private void onFinish() {
        if (!isSilent && context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoadingLayout();
        }
    }

    private void showNetworkError() {
        // The toast appears only while the device is still offline and the context is a
        // BaseActivity. In every other case the listener is not called at all.
        if (!NetworkUtil.isConnected(context) && context instanceof BaseActivity) {
            Toast.makeText(FlycoApp.getAppContext(), context.getString(R.string.content_not_available_offline), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleResponse(JsonResultModel resultModel) {
        if (listener != null && resultModel != null) {
            resultModel.getErrorCode().toString();

            if (resultModel.isSuccessful()) {
                listener.onSuccess(resultModel.getMessage(), resultModel.getData());
            } else {
                // For a not-logged-in result, all tagged calls are cancelled first. An
                // FCAutoLoginListener always gets FcLoginDialogFragment with false. Any other
                // listener gets FcLoginDialogFragment with true when Config.IS_SYVALIN is set, and
                // otherwise LoginDialogFragment.
                if (resultModel.getErrorCode() == JsonResultModel.NOT_LOGGED_IN) { //user not login error code
                    MobiREST.getClient().cancel(TAG);
                    if (listener instanceof FCAutoLoginListener)
                        FcLoginDialogFragment.login(context, listener, false, null);
                    else {
                        if (Config.IS_SYVALIN)
                            FcLoginDialogFragment.login(context, listener, true, null);
                        else
                            LoginDialogFragment.login(context, listener);
                    }
                } else {
                    // The value onFail returns decides whether an alert may appear. It is shown
                    // only for a non-empty message and an AppCompatActivity context.
                    boolean allowAlertDialog = listener.onFail(resultModel.getMessage());
                    if (allowAlertDialog && resultModel.getMessage().length() != 0 && context instanceof AppCompatActivity) {
                        AlertDialogFragment remindDialog = AlertDialogFragment.newInstance(resultModel.getMessage());
                        remindDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), TAG);
                    }
                }
            }
        }
    }

    private class MobiServiceCallback implements Callback {

        @Override
        public void onFailure(Request request, IOException e) {
            // A network failure only hides the loading layout and drops the handler. The listener
            // gets no callback.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                    releaseHandler();
                }
            });
        }

        @Override
        public void onResponse (Response response) throws IOException {
            // The body is read on OkHttp's background thread, not on the main thread.
            String responseStr = response.body().string();
            logResponse(responseStr);
            Gson gson = new Gson();
            try {
                // Malformed JSON leaves responseModel null, and then nothing is cached.
                responseModel = gson.fromJson(responseStr, JsonResultModel.class);
            } catch (Exception e) {
                responseModel = null;
            }

            if (responseModel != null && responseModel.isSuccessful()) {
                // What gets cached is the model serialized again by Gson, not the raw response
                // text, and only for successful results.
                String jsonStr = gson.toJson(responseModel);
                CacheJsonTable.insert(context, request.urlString(), jsonStr);
            }
            // Listener callbacks and UI changes must run on the main thread, so they are posted
            // through the handler.
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                    // An exception thrown by handling or by the listener is printed and swallowed,
                    // so it does not crash the main thread.
                    try {
                        handleResponse(responseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
