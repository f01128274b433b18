/*
 * Hosts the offline SCORM player in a WebView. A bundled index.html is loaded from the assets, and
 * once it finishes, loadScormIframe is told to open the course's start file from the app's course
 * video folder on disk. A ScormJavaScriptInterface registered as scormInterface lets page scripts
 * read stored values and report new ones. Each reported value returns through setScormValues,
 * which posts it to the server when online and always records its synced state in ScormInfoTable.
 * Pop-up windows opened by the course appear in a second WebView that takes the main one's place
 * until it closes.
 */
package com.telnedex.flyco.course.detail.offlineScorm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseFragment;
import com.telnedex.flyco.database.ScormInfoTable;
import com.telnedex.flyco.download.OfflineContentHelper;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.model.OfflineScormModel;
import com.telnedex.flyco.service.MobiAutoLoginListener;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;
import com.telnedex.flyco.util.NetworkUtil;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

import java.io.File;

public class OfflineScormFragment extends BaseFragment implements JavaScriptScormListener {
    public final static String TAG = OfflineScormFragment.class.getSimpleName();


    private WebView scormWebView;
    /**
     * Parent layout that receives pop-up WebViews while the main view is hidden.
     */
    private LinearLayout containerWebView;

    /**
     * Taken from the host in onViewCreated; if the host is not an OfflineScormActivity it stays
     * null and the WebView is never set up.
     */
    private CourseModel courseModel;

    /**
     * Log tag for the page's JavaScript console output.
     */
    private final String CONSOLE_TAG = "consoleMessage";

    public OfflineScormFragment() {
    }

    public static OfflineScormFragment newInstance() {
        return new OfflineScormFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offline_scorm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scormWebView = view.findViewById(R.id.scormWebView);
        containerWebView = view.findViewById(R.id.containerWebView);
        if (getOfflineScormActivity() != null) {
            courseModel = getOfflineScormActivity().courseModel;
            initWebView();
        }

    }

    private OfflineScormActivity getOfflineScormActivity() {
        if (getActivity() instanceof OfflineScormActivity)
            return (OfflineScormActivity) getActivity();
        else
            return null;
    }

    private void initWebView() {
        File folder = OfflineContentHelper.getAppCourseVideosDir(getContext());
        // The start URL is relative to the course folder: for a folder path D and a start URL
        // course/start.html, this yields D/course/start.html.
        String scormStartFilePath = folder.getPath().
                        concat(File.separator + courseModel.getOfflineScormStartUrl());

        WebSettings webSettings = scormWebView.getSettings();
        // Multiple-window support together with automatic window opening routes the page's
        // window.open calls to onCreateWindow below.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // File access, including access from file URLs, lets the asset page load course files that
        // sit on local storage.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // The name scormInterface is how page scripts reach sendScormValues and
        // initScormDictionary; this fragment is the listener, so reported values arrive in
        // setScormValues.
        scormWebView.addJavascriptInterface(new ScormJavaScriptInterface(getContext(), courseModel, this), "scormInterface");

        WebChromeClient webChrome = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                MobiLog.i(CONSOLE_TAG, consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Each requested pop-up gets its own WebView with the same permissions as the main
                // one, so course pages behave the same inside it.
                WebView newWebView = new WebView(getContext());
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setSupportMultipleWindows(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setAllowFileAccessFromFileURLs(true);
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setMediaPlaybackRequiresUserGesture(false);
                // The main view is hidden rather than removed, so its page survives until
                // onCloseWindow shows it again.
                scormWebView.setVisibility(View.GONE);
                containerWebView.addView(newWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Handing the new view back through the transport message and sending it completes
                // the window creation; returning true tells WebView that a window was made.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                // Drops the pop-up and brings back the main course view.
                containerWebView.removeView(window);
                scormWebView.setVisibility(View.VISIBLE);
            }

        };

        scormWebView.setWebChromeClient(webChrome);
        scormWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Path is passed as a quoted JS string literal
                view.evaluateJavascript("loadScormIframe(" + JSONObject.quote(scormStartFilePath) + ");", null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String errorMessage = "ERROR - " + error.getDescription().toString();
                MobiLog.i(TAG, errorMessage);
            }
        });
        // Comes after the interface and the clients are set, so the first load already has them.
        scormWebView.loadUrl("file:///android_asset/index.html");

    }


    @Override
    public void setScormValues(OfflineScormModel offlineScormModel) {
        requestSyncScormValue(offlineScormModel);
        if (getActivity() != null)
            getActivity().setResult(Activity.RESULT_OK);
    }

    /**
     * Posts one key/value pair as a multipart form with is_track_mode fixed to true, and in every
     * branch writes to ScormInfoTable whether the value reached the server.
     */
    private void requestSyncScormValue(final OfflineScormModel offlineScormModel) {
        if (NetworkUtil.isConnected(getContext())) {
            // The course id is appended to the service constant as a further query parameter using
            // &.
            String scormValueSyncApi = MobiServices.SERVICE_SYNC_SCORM_VALUES + "&course_id="
                    + courseModel.getCourseId().toString();
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("is_track_mode", "true")
                    .addFormDataPart("data_key", offlineScormModel.getKey())
                    .addFormDataPart("data_value", offlineScormModel.getVal())
                    .build();

            MobiREST.postBody(getContext(), scormValueSyncApi, requestBody, new MobiAutoLoginListener() {
                @Override
                public void onSuccess(String message, JsonElement data) {
                    // Success marks the value synced, persists it and logs the course's stored
                    // values.
                    offlineScormModel.setSynced(true);
                    ScormInfoTable.update(getContext(), offlineScormModel);
                    ScormInfoTable.logOfflineScormValues(courseModel.getCourseId(), getContext());
                }

                @Override
                public boolean onFail(String message) {
                    // A failed post is stored as unsynced, keeping the value in the table for a
                    // later upload run.
                    offlineScormModel.setSynced(false);
                    ScormInfoTable.update(getContext(), offlineScormModel);
                    return false;
                }
            }, true);
        } else {
            // Offline: no request is made and the value is stored as unsynced.
            offlineScormModel.setSynced(false);
            ScormInfoTable.update(getContext(), offlineScormModel);
            ScormInfoTable.logOfflineScormValues(courseModel.getCourseId(), getContext());
        }


    }

}
