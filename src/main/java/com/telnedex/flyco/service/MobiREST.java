/*
 * Builds one shared OkHttp client and turns a URL, form params or a raw body into GET or POST
 * requests that it hands to MobiServiceRequest, whose constructor starts the call. getClient must
 * run before syncCookies, because it installs the process-wide java.net CookieManager that
 * syncCookies later reads back. syncCookies copies the client's cookies for the service's base URL
 * into the WebView cookie store, so web pages can use the same session.
 */
package com.telnedex.flyco.service;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.telnedex.flyco.BuildConfig;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class MobiREST {

    private static final String TAG = MobiREST.class.getSimpleName();
    /**
     * Created on the first getClient call and reused by every request after that, so all calls
     * share one cookie store and one interceptor.
     */
    private static OkHttpClient client;
    static final int DEFAULT_TIMEOUT = 40000;

    public static OkHttpClient getClient() {
        if (client == null) {
            CookieManager cookieManager = new CookieManager();
            // ACCEPT_ALL keeps cookies from any host. setDefault makes this manager the default
            // handler for the whole process, not just for this client.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
            client = new OkHttpClient();
            // Added as a network interceptor, so it runs on each request that actually goes out on
            // the network, with the build flavor and version name.
            client.networkInterceptors().add(new UserAgentInterceptor(BuildConfig.FLAVOR, BuildConfig.VERSION_NAME));
            client.setCookieHandler(CookieHandler.getDefault());
        }

        return client;
    }

    public static void get(Context context, String url, MobiRequestParams params, MobiServiceListener listener) {
        get(context, url, params, listener, false);
    }

    public static void get(Context context, String url, MobiRequestParams params, MobiServiceListener listener, boolean isSilent) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Query params are added only when there are any, so a URL with no params is sent
        // unchanged.
        if (params != null && !params.isEmpty())
            httpUrl = params.attachToHttpUrl(httpUrl);
        Request request = new Request.Builder().url(httpUrl).build();
        // The request object is not kept, because its constructor already starts the call.
        new MobiServiceRequest(context, request, listener, isSilent);
    }

    public static void post(Context context, String url, MobiRequestParams params, MobiServiceListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // post() needs a body, so an empty body with no media type is sent unless there are params
        // to send as a form.
        RequestBody body = RequestBody.create(null, new byte[0]);
        if (params != null && !params.isEmpty())
            body = params.getAsFormBody();
        Request request = new Request.Builder().url(httpUrl).post(body).build();
        // Uses the three-argument constructor, so a POST with form params is never silent.
        new MobiServiceRequest(context, request, listener);
    }

    public static void postBody(Context context, String url, RequestBody body, MobiServiceListener listener, boolean isSilent) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        Request request = new Request.Builder().url(httpUrl).post(body).build();
        new MobiServiceRequest(context, request, listener, isSilent);
    }

    public static void postBody(Context context, String url, RequestBody body, MobiServiceListener listener) {
        postBody(context, url, body, listener, false);
    }

    public static void syncCookies(Context context) {
        CookieSyncManager.createInstance(context);
        android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();
        webkitCookieManager.setAcceptCookie(true);

        // This cast works because getClient set the client's handler to a java.net.CookieManager.
        CookieManager cookieManager = (CookieManager) getClient().getCookieHandler();
        CookieStore cookieStore = cookieManager.getCookieStore();

        URI uri = null;
        try {
            uri = new URI(MobiServices.BASE_URL);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        List<HttpCookie> cookieList = cookieStore.get(uri);
        String url = uri.toString();

        for (HttpCookie httpCookie : cookieList) {
            // toString gives the cookie's name=value text. Domain and path are then added so that
            // WebView gives the cookie the same scope it has in the client.
            StringBuilder sb = new StringBuilder(httpCookie.toString());
            sb.append("; domain=").append(httpCookie.getDomain());
            sb.append("; path=").append(httpCookie.getPath());
            webkitCookieManager.setCookie(url, sb.toString());
        }
    }
}
