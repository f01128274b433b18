/*
 * Builds the User-Agent text once in the constructor from the two arguments and the device's
 * Android release and model. Every request that passes through OkHttp's chain is then rebuilt with
 * that header before the chain continues.
 */
package com.telnedex.flyco.service;

import android.os.Build;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Network interceptor that names the app, its version and the device in the User-Agent header of
 * every request, e.g. "flyco/5.2.4 (Android 10; Pixel 4)".
 */
public class UserAgentInterceptor implements Interceptor {

    /**
     * Fixed at construction, so the Build values are read once and every request through this
     * instance carries the same text.
     */
    private final String userAgent;

    public UserAgentInterceptor(String appName, String appVersion) {
        this.userAgent = appName + "/" + appVersion
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any User-Agent the request already had instead of adding a second one.
        Request requestWithUserAgent = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build();
        return chain.proceed(requestWithUserAgent);
    }
}
