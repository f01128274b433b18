/*
 * newInstance puts the URL in the arguments, so it survives re-creation by the system.
 * onViewCreated copies the REST client's cookies, sets up the WebView and then loads the page. On
 * each page load, the host's overlay is shown and then hidden whenever the host is a BaseActivity.
 */
package com.telnedex.flyco.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telnedex.flyco.R;
import com.telnedex.flyco.service.MobiREST;
import com.telnedex.flyco.util.MobiLog;

/**
 * Shows one web page in a WebView that shares the app's server session: the REST client's cookies
 * are copied into the WebView before loading. Links open inside the same view.
 */
public class WebViewFragment extends BaseFragment {

    public static final String TAG = WebViewFragment.class.getSimpleName();
    private static final String ARG_URL = "url";

    private WebView webView;

    /**
     * The system re-creates fragments through this public no-argument constructor; the URL comes
     * back from the arguments.
     */
    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.component_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the arguments that newInstance sets; a fragment built with the bare constructor
        // has none.
        String url = getArguments().getString(ARG_URL);

        // Done before loadUrl so that the very first request already carries the server session.
        MobiREST.syncCookies(getContext());

        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Keeps navigation inside this view; the host's loading overlay shows while a page loads.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                MobiLog.i(TAG, url);
                // The instanceof check also fails when the fragment is detached and getActivity is
                // null, so late page events do nothing.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).showLoadingLayout();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideLoadingLayout();
                }
            }
        });
        // Handles the page's JavaScript dialogs and progress.
        webView.setWebChromeClient(new WebChromeClient());

        webView.loadUrl(url);
    }
}
