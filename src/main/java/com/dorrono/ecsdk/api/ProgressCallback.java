package com.dorrono.ecsdk.api;

/**
 * Receives the read progress of a response body (see ECProgressResponseBody).
 */
public interface ProgressCallback {

    /**
     * @param bytesRead     bytes read so far
     * @param contentLength total length, or -1 when unknown
     * @param done          true once the body has been read in full
     */
    void onChange(long bytesRead, long contentLength, boolean done);
}
