/*
 * contentType and contentLength pass straight through to the wrapped body. source() builds, on its
 * first call, one buffered source over a counting ForwardingSource, so every read of the body goes
 * through the counter. The listener is called once per underlying read, on the reading thread.
 */
package com.telnedex.flyco.download;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports to a ProgressListener how many bytes have been read from it
 * so far. The report comes while the caller consumes the body, on the thread that reads it.
 */
class ProgressResponseBody extends ResponseBody {
    private static final String TAG = ProgressResponseBody.class.getSimpleName();

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Null until the first source() call, then reused for all later reads.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() throws IOException {
        // One buffered source for the whole body, so byteStream() and string() count the same bytes.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for the one source that is built, and so for the whole body.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // For example, reads of 8192, 8192 and 3616 bytes report totals of 8192, 16384 and
                // 20000, then the -1 read reports 20000 again with done set to true.
                long bytesRead = super.read(sink, byteCount);
                // read() returns -1 once the body is exhausted; that is the final, done report.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // contentLength is passed as given, so it may be -1 when the body's length is
                // unknown.
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
