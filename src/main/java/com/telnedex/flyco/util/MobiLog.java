/*
 * Each method has an empty body, so logging through this class gives no output, whatever tag or
 * message is passed.
 */
package com.telnedex.flyco.util;

public class MobiLog {

    public static void v(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }
}
