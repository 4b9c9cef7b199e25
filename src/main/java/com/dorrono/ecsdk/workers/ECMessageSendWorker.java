/*
 * Sends events once through apiEventSend in the background and, on failure, schedules
 * ECMessageSendOfflineWorker to retry under a network constraint. The listener completes
 * startWork's future through CallbackToFutureAdapter. An error always ends this work as failed,
 * either with Result.failure or the error's exception, after the follow-up has been enqueued.
 */
package com.dorrono.ecsdk.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ECMessageSendWorker extends ListenableWorker {

    public ECMessageSendWorker(Context appContext, WorkerParameters workerParams) {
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
                    Timber.e("Send Message: %s", error.errorMessage);
                    // The follow-up work only runs while the device has a connected network.
                    Constraints snCons = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();
                    OneTimeWorkRequest snData = new OneTimeWorkRequest.Builder(ECMessageSendOfflineWorker.class)
                            .setConstraints(snCons)
                            .setBackoffCriteria(
                                    BackoffPolicy.LINEAR,
                                    30, TimeUnit.SECONDS)
                            .build();
                    // KEEP under the name send_offline_reports drops this request if such work is
                    // already pending or running, so at most one follow-up exists. Its linear
                    // backoff of 30 seconds makes the retries wait about 30, 60 and 90 seconds.
                    WorkManager.getInstance(getApplicationContext())
                            .enqueueUniqueWork("send_offline_reports", ExistingWorkPolicy.KEEP, snData);
                    // Indicate whether the work finished successfully with the
                    // Result
                    if (error.mException != null) {
                        // This work ends failed here either way; only the follow-up keeps trying.
                        completer.setException(error.mException);
                    } else {
                        completer.set(Result.failure());
                    }
                }
            });

            return "ECMessageList.load operation";
        });
    }
}
