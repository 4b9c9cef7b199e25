/*
 * Retries a media send in the background under WorkManager, turning the callback-based
 * apiEventMediaSend call into the future that startWork must return. Success completes the work.
 * An error asks WorkManager to run it again until the fourth run, after which the work fails,
 * carrying the error's exception if one is attached. ECMediaSendWorker enqueues it after a first
 * send fails.
 */
package com.dorrono.ecsdk.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.google.common.util.concurrent.ListenableFuture;

import timber.log.Timber;

public class ECMediaSendOfflineWorker extends ListenableWorker {
    /**
     * Counts errors across runs. WorkManager builds a new worker for each run, so the count is
     * taken from its run attempt count.
     */
    private int retryCount = 0;

    public ECMediaSendOfflineWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            ECSDKHelper.getInstance().apiEventMediaSend(getApplicationContext(), new ECAPIListener<ECMediaData>() {
                @Override
                public void onAPIProgress(long current_size, long total_size) {
                }

                @Override
                public void onAPICompleted(ECMediaData response) {
                    completer.set(Result.success());
                }

                @Override
                public void onAPIError(ECError error) {
                    Timber.e("Send Offline Media: %s", error.errorMessage);

                    // Run attempt count starts at 0, so runs 0, 1 and 2 give 1, 2 and 3 and
                    // request a retry. The run with attempt 3 gives 4 and ends the work, making at
                    // most four runs.
                    retryCount = getRunAttemptCount() + 1;
                    if (retryCount > 3) {
                        if (error.mException != null) {
                            completer.setException(error.mException);
                        } else {
                            completer.set(Result.failure());
                        }
                    } else {
                        completer.set(Result.retry());
                    }
                }
            });

            // The returned string only labels the future for debugging; the real result comes from
            // the listener calls above.
            return "ECMediaSend.load operation";
        });
    }
}
