/*
 * Callback for download progress: bytes read, total length, completion flag.
 */
package com.telnedex.flyco.download;

interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
