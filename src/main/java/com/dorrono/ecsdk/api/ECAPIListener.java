package com.dorrono.ecsdk.api;

import com.dorrono.ecsdk.api.model.ECError;

/**
 * Callback of an API request. ECAPI calls it on the main thread.
 *
 * @param <T> type of the result handed to onAPICompleted
 */
public interface ECAPIListener<T> {

    /**
     * The request finished without an error; result may be null.
     */
    void onAPICompleted(T result);

    /**
     * The request failed or the server answered with an error.
     */
    void onAPIError(ECError error);

    /**
     * Progress of a transfer, in bytes.
     */
    void onAPIProgress(long progress, long size);
}
