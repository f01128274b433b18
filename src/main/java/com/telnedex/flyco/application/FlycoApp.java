/*
 * Keeps the application context in a static field when the application is created; getAppContext
 * returns null only if it is called before onCreate has run.
 */
package com.telnedex.flyco.application;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application context for classes that have none of their own
 * (preferences, static drawables, starting screens from a request callback).
 */
public class FlycoApp extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, unlike an activity context.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
