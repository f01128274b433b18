/*
 * Wraps an insertion-ordered map of string parameters and renders it in two ways. attachToHttpUrl
 * adds every entry as a query parameter to a copy of a url, and getAsFormBody encodes every entry
 * into a form body. Both keep the order in which the keys were first put.
 */
package com.telnedex.flyco.service;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.RequestBody;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put. MobiREST sends them as query parameters for a GET
 * and as a form body for a POST.
 */
public class MobiRequestParams {

    /**
     * LinkedHashMap keeps the order of first insertion, and replacing a key's value does not move
     * that key.
     */
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public MobiRequestParams() {
    }

    /**
     * Putting the same key again replaces its value.
     */
    public void put(String key, String value) {
        params.put(key, value);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    /**
     * Returns a copy of the url with every parameter added to its query; the url itself is not
     * changed.
     */
    public HttpUrl attachToHttpUrl(HttpUrl httpUrl) {
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // addQueryParameter percent-encodes both key and value, so callers pass them
            // unencoded.
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * application/x-www-form-urlencoded body holding every parameter.
     */
    public RequestBody getAsFormBody() {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // add form-encodes each name and value, so callers pass them as plain text.
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }
}
