/*
 * Shows a SCORM, panorama or online classroom course in a full-page WebView. onCreate clears
 * WebView cookies, syncs cookies through MobiREST, hides the toolbar, loads the course model
 * cached under the "course/detail/json" key, then chooses the start URL by course kind and loads
 * it. When the course has videos or documents, a floating button opens CourseMediaActivity after
 * caching the model again under the same key. Panorama courses get an immersive landscape layout
 * on phones, set in onCreate and again in onResume. onDestroy clears cookies and releases the
 * WebView.
 */
package com.telnedex.flyco.course.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.course.CourseTypes;
import com.telnedex.flyco.course.media.CourseMediaActivity;
import com.telnedex.flyco.database.CacheJsonTable;
import com.telnedex.flyco.model.CourseModel;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.WebviewCookieHandler;
import com.telnedex.flyco.util.LayoutUtil;

public class ScormActivity extends BaseMenuActivity {
    public static String TAG = ScormActivity.class.getSimpleName();
    public static int SCORM_PROGRESS = 4;
    public static int PANORAMA_PROGRESS = 5;
    public static int ONLINECLASSROOM_PROGRESS = 7;
    WebView webView;
    RelativeLayout webViewContainerView;
    CourseModel courseModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_webview);
        webViewContainerView = (RelativeLayout) findViewById(R.id.webViewContainerView);
        WebviewCookieHandler.clearCookies();
        MobiREST.syncCookies(getBaseContext());
        getToolbar().setVisibility(View.GONE);
        // getCourseData has to run before loadWebview and the checks below, since all of them read
        // courseModel.
        getCourseData();
        loadWebview();

        if (courseModel.getVideoDataList().size() > 0 || courseModel.getDocumentDataList().size() > 0) {
            initFabButton();
        }
        if (courseModel != null && courseModel.getCourseType() == CourseTypes.PANORAMA) {
            setPhoneLandscapeFullScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (courseModel != null && courseModel.getCourseType() == CourseTypes.PANORAMA) {
            setPhoneLandscapeFullScreen();
        }
    }

    private void setPhoneLandscapeFullScreen() {
        LayoutUtil.setImmersiveLayout(this);
        // A phone in portrait is asked for landscape and a tablet is left free to rotate; a phone
        // already in landscape keeps whatever orientation was requested before.
        if (!LayoutUtil.isLandscape(this) & !LayoutUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (LayoutUtil.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private void initFabButton() {
        FloatingActionButton button = new FloatingActionButton(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 25 margins are not scaled for screen density.
        layoutParams.setMargins(25, 25, 25, 25);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (courseModel != null) {
                    Intent intent = new Intent(ScormActivity.this, CourseMediaActivity.class);
                    // The model is written back under the same cache key just before
                    // CourseMediaActivity starts; the intent carries no extras.
                    CacheJsonTable.insert(ScormActivity.this.getApplicationContext(), "course/detail/json", new Gson().toJson(courseModel));
                    ScormActivity.this.startActivity(intent);
                }
            }
        });
        button.setLayoutParams(layoutParams);
        button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.app_main_color)));
        button.setImageResource(R.drawable.ic_video_file_90_white);
        webViewContainerView.addView(button);
    }

    private void getCourseData() {
        // The course comes from the local JSON cache, not from the intent.
        String courseJson = CacheJsonTable.getCourseJsonString(getApplicationContext(), "course/detail/json");
        courseModel = new Gson().fromJson(courseJson, CourseModel.class);
    }

    private void loadWebview() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        String url = "";
        // The checks run in this order, so a course flagged as SCORM uses the SCORM URL even if it
        // is also marked panorama; if no branch matches, url stays empty and the empty string is
        // loaded.
        if (courseModel.getIsScorm()) {
            url = courseModel.getScormStartUrl();
            // The parameter is joined with "&", which only forms a valid query when the start URL
            // already has a query part.
            url += "&is_mobile=true";
        } else if (courseModel.getPanorama()) {
            url = courseModel.getPanoramaStartUrl();
        } else if (courseModel.getCourseType() == CourseTypes.ONLINECLASSROOM) {
            url = courseModel.getOnlineClassroomStartUrl();
            url += "&is_mobile=true";
            // DOM storage is turned on only for online classroom courses.
            webSettings.setDomStorageEnabled(true);
        }
        webSettings.setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        webView.setWebViewClient(new WebViewClient());
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A transparent 50 by 50 bitmap replaces the default poster shown for video
                // elements before playback.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The caller gets RESULT_OK whenever the user leaves with back.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WebviewCookieHandler.clearCookies();
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        // The field is cleared after destroy so no later code uses the released WebView.
        webView = null;
    }
}
