/*
 * Shows a forum thread's mobile page in a `WebView` and opens the reply form from it. Before
 * loading the page, stored web cookies are cleared and then synced from the REST client. Links
 * inside the page that end in a non-zero id after the last `=` open `ForumCreateContentActivity`
 * as a reply to that id. The toolbar's add item opens the same form without a reply id. A
 * successful post returns `RESULT_OK`, and the page then reloads.
 */
package com.telnedex.flyco.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseMenuActivity;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.WebviewCookieHandler;

import java.net.URLDecoder;

public class ForumDetailActivity extends BaseMenuActivity implements Toolbar.OnMenuItemClickListener {
    public static String TAG = ForumDetailActivity.class.getSimpleName();
    public static String MOBILE_DETAIL_URL = "mobileDetailUrl";
    public static String FORUM_ID = "forumId";
    /**
     * Request code for both ways of opening the reply form. `onActivityResult` matches on it.
     */
    public static int FORM_CONTENT_CREATED = 1;

    WebView webView;
    private String mobileDetailUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.component_webview);
        mobileDetailUrl = getIntent().getStringExtra(MOBILE_DETAIL_URL);

        // Old cookies are cleared first and then synced from the REST client, so the page loads
        // with the current session.
        WebviewCookieHandler.clearCookies();
        MobiREST.syncCookies(getBaseContext());

        setupToolbarMenu();
        loadWebView();
    }

    private void loadWebView() {
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Decodes the URL, takes the text after the last `=` and removes every `/`. For
            // example, `...?reply_id=42/` gives `42`, which opens the reply form for id 42.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                    String forumId = getIntent().getStringExtra(FORUM_ID);
                    String replyId = url.substring(url.lastIndexOf("=") + 1);
                    replyId = replyId.replace("/", "");

                    // A zero id makes this method return false, so the WebView loads the URL
                    // normally. The same happens when parsing throws, for example with no `=`
                    // present, since the whole URL is then parsed as a number.
                    if (Integer.valueOf(replyId) != 0) {
                        Intent intent = new Intent(ForumDetailActivity.this, ForumCreateContentActivity.class);
                        intent.putExtra(ForumCreateContentActivity.FORUM_ID, forumId);
                        intent.putExtra(ForumCreateContentActivity.FORUM_REPLY_ID, replyId);
                        intent.putExtra(ForumCreateContentActivity.CONTENT_TYPE, ForumContentType.REPLY);
                        startActivityForResult(intent, FORM_CONTENT_CREATED);

                        return true;
                    }
                } catch (Exception e) {
                }
                return false;
            }
        });
        webView.loadUrl(mobileDetailUrl);
    }

    private void setupToolbarMenu() {
        getToolbar().setLogo(null);
        getToolbar().getMenu().clear();
        getToolbar().inflateMenu(R.menu.forum_item);
        getToolbar().setOnMenuItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FORM_CONTENT_CREATED && resultCode == RESULT_OK) {
            // Reloads the page only after a successful post, so a new reply shows up in the
            // thread.
            webView.reload();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.forum_add_icon) {
            Intent intent = new Intent(this, ForumCreateContentActivity.class);
            intent.putExtra(ForumCreateContentActivity.CONTENT_TYPE, ForumContentType.REPLY);
            // No reply id is passed, so the form posts a reply to the forum itself.
            intent.putExtra(ForumCreateContentActivity.FORUM_ID, getIntent().getStringExtra(FORUM_ID));

            startActivityForResult(intent, FORM_CONTENT_CREATED);
        }

        // Returns false even when the add item was handled.
        return false;
    }
}
