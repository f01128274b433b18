/*
 * Holds app-wide constants and one mutable flag. BaseMenuActivity reads IS_SYVALIN when it is
 * created to choose its drawer menu, so the flag has to be set before that activity starts.
 */
package com.telnedex.flyco.application;

import com.squareup.okhttp.MediaType;

/**
 * Settings shared by both parts of the app.
 */
public class Config {

    /**
     * False for the training app (flavour "flyco"); the store's launcher sets it true.
     */
    public static boolean IS_SYVALIN = false;

    /**
     * Parsed once when the class loads, so every caller shares the same MediaType instance.
     */
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg; charset=utf-8");

    /**
     * Height of a product image as a share of its width.
     */
    public static final float PRODUCT_ASPECT_RATIO_HEIGHT = 0.5f;

    /**
     * Sent with a purchase to the store's server, which checks it with the billing store.
     */
    public static final String PURCHASE_TOKEN = "purchase_token";

    /**
     * How many times an exam may be taken.
     */
    public static final int DEFAULT_EXAM_TRIALS = 3;
}
