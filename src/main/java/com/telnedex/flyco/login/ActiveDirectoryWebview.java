/*
 * onCreate loads the SSO login page for the selected company. Each finished page starts
 * checkLoginInfo, which queries the check URL on an OkHttp worker thread using the WebView's
 * cookies. A user in the answer is passed back to the main thread, and returnUser sets the result
 * and finishes. isUserReturned is read and written only on the main thread, which makes sure only
 * one result is delivered however many checks succeed.
 */
package com.telnedex.flyco.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telnedex.flyco.R;
import com.telnedex.flyco.common.BaseActivity;
import com.telnedex.flyco.model.CompanyModel;
import com.telnedex.flyco.model.JsonResultModel;
import com.telnedex.flyco.model.UserAccountModel;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.service.MobiServices;
import com.telnedex.flyco.util.MobiLog;

import java.io.IOException;

/**
 * Single sign-on through the company's directory. Opens the learning server's SSO login for the
 * selected company in a WebView; the user signs in on the pages it leads to. After each page the
 * server is asked, with the WebView's session cookies, who is signed in. Once it answers with a user, the activity returns RESULT_OK with that user in the "user"
 * extra (HomeActivity stores it and signs in with it).
 */
public class ActiveDirectoryWebview extends BaseActivity {

    public static final String TAG = ActiveDirectoryWebview.class.getSimpleName();
    /**
     * Intent extra that carries the chosen CompanyModel as a Serializable.
     */
    public static final String SELECTED_COMPANY = "selectedCompany";
    /**
     * Result extra that carries the UserAccountModel on RESULT_OK.
     */
    public static final String USER = "user";

    private static final String SSO_LOGIN_URL = MobiServices.SINGLE_SIGN_ON_LOGIN;
    private static final String SSO_CHECK_URL = MobiServices.SINGLE_SIGN_ON_CHECK;

    private WebView webView;
    private boolean isUserReturned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_webview);

        CompanyModel company = (CompanyModel) getIntent().getSerializableExtra(SELECTED_COMPANY);

        // The WebView must keep the session cookies the sign-in pages set, because checkLoginInfo
        // reads them back.
        CookieManager.getInstance().setAcceptCookie(true);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Keeps every page of the sign-in inside this view, and checks the session after each one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MobiLog.i(TAG, url);
                showLoadingLayout();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoadingLayout();
                // The check runs after every page, including the first login page; answers before
                // sign-in simply contain no user.
                checkLoginInfo();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // The encoded short code is appended directly to the login URL; for example, "A B" becomes
        // "A%20B".
        webView.loadUrl(SSO_LOGIN_URL + Uri.encode(company.getShortCode()));
    }

    @Override
    public void onBackPressed() {
        // Steps back through the sign-in pages first; leaving returns RESULT_CANCELED.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks the server for the signed-in user, in the session the web sign-in opened: the request
     * carries the WebView's cookies for the learning server, and the client's own cookie store is
     * left out of this one call so that its older session cookie does not compete. The call goes
     * straight through the client, not through MobiServiceRequest, so a "not logged in" answer
     * during the sign-in pages only means "not yet" and opens no login dialog.
     */
    private void checkLoginInfo() {
        // The cookies the WebView holds for the check URL; null when no page has set any yet, and
        // then there is no check.
        String webViewCookies = CookieManager.getInstance().getCookie(SSO_CHECK_URL);
        if (webViewCookies == null) {
            return;
        }
        Request request = new Request.Builder()
                .url(SSO_CHECK_URL)
                .header("Cookie", webViewCookies)
                .build();
        // The clone keeps the shared client's settings, so removing the cookie handler here leaves
        // the shared client unchanged.
        OkHttpClient client = MobiREST.getClient().clone();
        client.setCookieHandler(null);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only logged, because the next finished page runs the check again.
                MobiLog.e(TAG, "login check failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Gson gson = new Gson();
                JsonResultModel jsonResult = null;
                try {
                    // A body that is not the expected JSON leaves jsonResult null, which is
                    // treated as not signed in yet.
                    jsonResult = gson.fromJson(response.body().charStream(), JsonResultModel.class);
                } catch (Exception ignored) {
                }
                // Only an object in data counts as a user; a null or string data means the sign-in
                // has not finished.
                if (jsonResult != null && jsonResult.isSuccessful() && jsonResult.getData() != null
                        && jsonResult.getData().isJsonObject()) {
                    final UserAccountModel user = gson.fromJson(jsonResult.getData(), UserAccountModel.class);
                    // onResponse runs on OkHttp's worker thread, while setResult, finish and the
                    // isUserReturned flag belong to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            returnUser(user);
                        }
                    });
                }
            }
        });
    }

    /**
     * Several page loads may each end in a successful check; only the first one returns.
     */
    private void returnUser(UserAccountModel user) {
        if (isUserReturned) {
            return;
        }
        isUserReturned = true;
        Intent data = new Intent();
        data.putExtra(USER, user);
        // HomeActivity reads the user from this extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
