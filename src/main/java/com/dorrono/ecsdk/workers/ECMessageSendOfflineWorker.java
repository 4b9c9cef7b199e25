/*
 * Retries sending events through apiEventSend after ECMessageSendWorker schedules it following a
 * failed send. The callback is bridged into startWork's future, and the response list is not used
 * beyond marking success. Errors are logged and retried until the fourth run, then the work fails,
 * carrying the error's exception if it has one.
 */
package com.dorrono.ecsdk.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

import timber.log.Timber;

public class ECMessageSendOfflineWorker extends ListenableWorker {
    /**
     * Holds only the value computed in onAPIError during the current run.
     */
    private int retryCount = 0;

    public ECMessageSendOfflineWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            ECSDKHelper.getInstance().apiEventSend(getApplicationContext(), new ECAPIListener<List<ECEventBaseData>>() {
                @Override
                public void onAPIProgress(long current_size, long total_size) {
                }

                @Override
                public void onAPICompleted(List<ECEventBaseData> response) {
                    completer.set(Result.success());
                }

                @Override
                public void onAPIError(ECError error) {
                    Timber.e("Send Offline Message: %s", error.errorMessage);

                    // WorkManager makes a new worker for each run, so the count comes from its
                    // run attempt count.
                    retryCount = getRunAttemptCount() + 1;
                    // For example, the first run has attempt count 0, giving 1 and a retry. The
                    // fourth run has attempt count 3, giving 4, so it is the last run.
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

            // Debug tag for the future; it has no effect on the work's result.
            return "ECMessageList.load operation";
        });
    }
}
