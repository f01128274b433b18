/*
 * Bridges java.net cookie handling to the WebView cookie store, so that requests made through
 * java.net and pages shown in a WebView share one set of cookies. get reads the store using the
 * request's full URL string, and put writes each Set-Cookie or Set-Cookie2 value back under the
 * response URL. The handler has an effect only once it is installed, for example through
 * CookieHandler.setDefault. The static clearCookies empties the shared store.
 */
package com.telnedex.flyco.service;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import com.telnedex.flyco.util.MobiLog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Implement CookieHandler using android.webkit.CookieManager.
*/
public final class WebviewCookieHandler extends CookieHandler {
    /**
     * Used to get data from the WebView's cookie store.
     */
    private android.webkit.CookieManager webviewCookieManager =
            android.webkit.CookieManager.getInstance();

    /**
     * Ignores requestHeaders and returns a single "Cookie" entry when the WebView store has cookies
     * for the full URL, holding their string; otherwise the map is empty.
     */
    @Override
    public Map<String, List<String>> get(URI uri,
                                         Map<String, List<String>> requestHeaders) throws IOException {
        String url = uri.toString();
        // getCookie returns null when the store holds no cookie for this URL, and the null check
        // below then leaves the returned map empty.
        String cookie = webviewCookieManager.getCookie(url);
        Map<String, List<String>> cookieMap = new HashMap<>();
        if (cookie != null)
            cookieMap.put("Cookie", Arrays.asList(cookie));
        return cookieMap;
    }

    /**
     * Matches header names without regard to case and stores every value of each matching header
     * against the full response URL. All other headers are ignored.
     */
    @Override
    public void put(URI uri,
                    Map<String, List<String>> responseHeaders) throws IOException {
        String url = uri.toString();
        for (String headerKey : responseHeaders.keySet()) {
            if ((headerKey.equalsIgnoreCase("Set-Cookie")
                    || headerKey.equalsIgnoreCase("Set-Cookie2"))) {
                for (String headerValue : responseHeaders.get(headerKey)) {
                    webviewCookieManager.setCookie(url, headerValue);
                }
            }
        }
    }

    /**
     * Clears the whole process-wide WebView cookie store, not only the cookies this handler wrote.
     * On API 21 and above the removal runs asynchronously and the callback logs whether anything
     * was removed; older releases use the synchronous removeAllCookie call.
     */
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    MobiLog.d("cookies", "Cookie removed: " + value);
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
