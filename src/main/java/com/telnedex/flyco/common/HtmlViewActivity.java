/*
 * Shows an HTML string from the intent inside a WebView placed in the menu activity's content
 * frame, under a toolbar titled from the intent.
 */
package com.telnedex.flyco.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.telnedex.flyco.R;

public class HtmlViewActivity extends BaseMenuActivity {

    public static final String ARG_DATA = "argData";
    public static final String ARG_TITLE = "argTitle";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_webview);
        // Both extras are read from getExtras(), which is null when the intent carries none, so
        // callers must supply them.
        String title = getIntent().getExtras().getString(ARG_TITLE);
        String data = getIntent().getExtras().getString(ARG_DATA);
        setToolbarTitle(title);
        WebView wv = findViewById(R.id.webView);
        wv.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }
}
