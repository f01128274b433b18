/*
 * Callback taking a clicked URL and a loadManually flag set by the caller.
 */
package com.telnedex.flyco.course.detail;

public interface UrlClickingListener {
    void urlClicked(String url, boolean loadManually);
}
