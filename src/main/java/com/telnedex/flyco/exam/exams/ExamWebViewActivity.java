/*
 * Shows an exam page in a WebView after clearing the WebView cookies and calling
 * MobiREST.syncCookies. It titles the toolbar from the course code extra and loads the exam URL
 * extra with mobile flags appended. Leaving by the toolbar arrow or the back key both return
 * RESULT_OK to the caller.
 */
package com.telnedex.flyco.exam.exams;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnedex.flyco.R;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.WebviewCookieHandler;
import com.telnedex.flyco.util.MobiLog;

public class ExamWebViewActivity extends AppCompatActivity {

    public static final String EXAM_URL = "examURL";

    public static final String COURSE_CODE = "courseCode";
    public static final int REQUEST = 2;

    WebView webView;

    /**
     * The cookie steps run before loadWebView, so loadUrl is only called once they have finished.
     */
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_web_view);

        WebviewCookieHandler.clearCookies();
        MobiREST.syncCookies(getBaseContext());

        actionBar();

        loadWebView();



    }

    private void actionBar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        mToolbar.setTitle(R.string.course_status_exam);

        // The intent must carry a non-null COURSE_CODE extra; it is shown lower-cased as the
        // subtitle, so ABC1 appears as abc1.
        String examCode = getIntent().getExtras().getString(COURSE_CODE).toLowerCase();
        mToolbar.setSubtitle(examCode);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void loadWebView(){
        String url = getIntent().getExtras().getString(EXAM_URL);
        // Parameters are added with a leading &, so the EXAM_URL extra is expected to hold a query
        // string already; ...?id=5 becomes ...?id=5&is_mobile=true&temp=true.
        url += "&is_mobile=true&temp=true";
        MobiLog.i("url", url);

        webView = (WebView) findViewById(R.id.examWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // This client only logs each page URL as loading starts; links still open inside the same
        // WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MobiLog.i("url",url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
