/*
 * Counts the bytes pulled through a wrapped OkHttp response body and reports the running total,
 * the length and an end flag to a ProgressCallback on each read, on whichever thread reads the
 * body.
 */
package com.dorrono.ecsdk.api;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports through a ProgressCallback how much of it has been read. A
 * null body reads as empty.
 */
public class ECProgressResponseBody extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final ProgressCallback mProgressCallback;
    private BufferedSource mBufferedSource;

    public ECProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
        this.mResponseBody = responseBody;
        this.mProgressCallback = progressCallback;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody != null ? mResponseBody.contentType() : null;
    }

    @Override
    public long contentLength() {
        return mResponseBody != null ? mResponseBody.contentLength() : 0L;
    }

    @Override
    public BufferedSource source() {
        // Built once and then cached, so every source() call shares one buffer and one byte
        // counter; a fresh wrapper would count from zero again.
        if (mBufferedSource == null) {
            // With no body the empty Buffer ends at once, so the callback gets (0, 0, true).
            Source original = mResponseBody != null ? mResponseBody.source() : new Buffer();
            mBufferedSource = Okio.buffer(new ForwardingSource(original) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read returns -1 at the end of the body
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (mProgressCallback != null) {
                        // Example: 1000 bytes read as 600 then 400 give (600, 1000, false), then
                        // (1000, 1000, false), then (1000, 1000, true) at the end.
                        mProgressCallback.onChange(totalBytesRead, contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            });
        }
        return mBufferedSource;
    }
}
