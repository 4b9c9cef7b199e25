/*
 * Loads the event list through apiEventList as background work, bridging its callback into
 * startWork's future. The response itself is discarded, so the work only reports whether the load
 * succeeded. Errors request a retry until the fourth run, after which the work fails, with the
 * error's exception when one is present.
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

public class ECMessageListWorker extends ListenableWorker {
    /**
     * Set only in onAPIError from the run attempt count and read right after it.
     */
    private int retryCount = 0;

    public ECMessageListWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        return CallbackToFutureAdapter.getFuture(completer -> {
            ECSDKHelper.getInstance().apiEventList(getApplicationContext(), new ECAPIListener<List<ECEventBaseData>>() {
                @Override
                public void onAPIProgress(long current_size, long total_size) {

                }

                @Override
                public void onAPICompleted(List<ECEventBaseData> response) {
                    // Indicate whether the work finished successfully with the
                    // Result
                    completer.set(Result.success());
                }

                @Override
                public void onAPIError(ECError error) {
                    // WorkManager makes a new worker for each run, so the count comes from its
                    // run attempt count.
                    retryCount = getRunAttemptCount() + 1;
                    // Attempt counts 0 to 2 give 1 to 3 and retry. Attempt 3 gives 4 and stops, so
                    // the load runs at most four times.
                    if (retryCount > 3) {
                        // Past the limit, a null error or one without an exception ends with a
                        // plain Result.failure instead of an exceptional future.
                        if (error != null && error.mException != null) {
                            completer.setException(error.mException);
                        } else {
                            completer.set(Result.failure());
                        }
                    } else {
                        completer.set(Result.retry());
                    }
                }
            });

            // The string only tags the future for debugging.
            return "ECMessageList.load operation";
        });
    }
}
