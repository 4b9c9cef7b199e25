/*
 * Sends media once through apiEventMediaSend in the background and, if that send fails, schedules
 * ECMediaSendOfflineWorker to try again once the network is connected. CallbackToFutureAdapter
 * bridges the callback into startWork's future, so the work stays running until a listener method
 * completes it. This worker never retries itself. An error always ends it as failed, either with
 * Result.failure or with the error's exception, after the follow-up work has been enqueued.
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
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ECMediaSendWorker extends ListenableWorker {
    public ECMediaSendWorker(Context appContext, WorkerParameters workerParams) {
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
                    Timber.e("Send Media: %s", error.errorMessage);

                    // The follow-up work only starts while a network connection is available.
                    Constraints snCons = new Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .build();
                    // Hands off to the offline worker, which has its own retry limit.
                    OneTimeWorkRequest snData = new OneTimeWorkRequest.Builder(ECMediaSendOfflineWorker.class)
                            .setConstraints(snCons)
                            .setBackoffCriteria(
                                    BackoffPolicy.LINEAR,
                                    30, TimeUnit.SECONDS)
                            .build();
                    // The unique name with KEEP means that if send_offline_media work is still
                    // pending or running, this new request is dropped, so repeated failures queue
                    // at most one follow-up. With linear backoff of 30 seconds, that follow-up's
                    // retries wait about 30, 60 and 90 seconds.
                    WorkManager.getInstance(getApplicationContext())
                            .enqueueUniqueWork("send_offline_media", ExistingWorkPolicy.KEEP, snData);
                    // Indicate whether the work finished successfully with the
                    // Result
                    if (error.mException != null) {
                        // Failing the future with the exception also ends this work as failed;
                        // retrying is left entirely to the follow-up work.
                        completer.setException(error.mException);
                    } else {
                        completer.set(Result.failure());
                    }
                }
            });

            // Debug label for the future only.
            return "ECMediaSend.load operation";
        });
    }
}
