/*
 * Fetches the event list once for each start command while briefly in the foreground. onCreate
 * publishes the static instance, builds the notification and goes foreground with id 7.
 * onStartCommand rebuilds the notification if needed, re-enters the foreground and queues
 * checkForUpdates. That runnable calls the SDK helper's list API, and on success or error posts
 * stopUpdating half a second later. stopUpdating leaves the foreground on API 26 and up, and stops
 * the service on older versions. onDestroy, stopService and endService each clear notification 7.
 */
package com.dorrono.ecsdk.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorrono.ecsdk.R;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECSDKHelper;

import timber.log.Timber;

// Foreground service that fetches the message list once and then leaves the foreground

public class ECMessageListService extends Service {

    private static ECMessageListService instance;
    /**
     * Set in onCreate. The notification-clearing calls use it, so they rely on onCreate having
     * run.
     */
    private Context mCtx;
    private Notification notification;
    /**
     * Bound to the constructing thread's looper, so checkForUpdates runs on that thread.
     */
    private Handler mUpdateHandler = new Handler();

    public ECMessageListService() {
    }

    public static ECMessageListService getInstance() {
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    private Runnable checkForUpdates = new Runnable() {
        @Override
        public void run() {
            // The completion and error callbacks take the same step, so a failed fetch still
            // schedules stopUpdating. Progress reports are ignored.
            ECSDKHelper.getInstance().apiEventList(ECMessageListService.this.getApplicationContext(), new ECAPIListener() {
                @Override
                public void onAPICompleted(Object data) {
                    // We're done using this Service.
                    new Handler().postDelayed(stopUpdating, 500);
                }

                @Override
                public void onAPIError(ECError apiError) {
                    new Handler().postDelayed(stopUpdating, 500);
                }

                @Override
                public void onAPIProgress(long numerator, long denominator) {

                }
            });
        }
    };

    /**
     * Builds the notification without posting it, and stores it in the field that every
     * startForeground call reuses. Both branches use the same channel. Below API 26, PRIORITY_HIGH
     * is set and the channel id is also stored on the compat builder.
     */
    public void createNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String serviceChannelID = ECNotificationUtils.createNotificationChannel(this, getString(R.string.app_name) + " Fetching Messages", "message_list_background_channel_id", NotificationManager.IMPORTANCE_MIN);

            notification = new Notification.Builder(ECMessageListService.this, serviceChannelID)
                    .setContentTitle(getString(R.string.nb_message_list_background))
                    .setContentText(" ")
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setChannelId(serviceChannelID)
                    .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                    .build();
        } else {
            String serviceChannelID = ECNotificationUtils.createNotificationChannel(this, getString(R.string.app_name) + " Fetching Messages", "message_list_background_channel_id", NotificationManager.IMPORTANCE_MIN);

            notification = new NotificationCompat.Builder(ECMessageListService.this, serviceChannelID)
                    .setContentTitle(getString(R.string.nb_message_list_background))
                    .setContentText(" ")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setChannelId(serviceChannelID)
                    .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                    .build();
        }
    }

    @Override
    public void onCreate() {
        mCtx = this;
        instance = this;

        createNotification();
        // Id 7 matches the id cleared in onDestroy, stopService and endService.
        startForeground(7, notification);
    }

    @Override
    public void onDestroy() {
        instance = null;
        Timber.d("End Message List Service");
        ECNotificationUtils.clearNotification(mCtx, 7);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Covers a start command that arrives before the notification exists. onCreate normally
        // builds it first.
        if (notification == null)
            createNotification();

        // Re-entering the foreground on each start restores a service that stopUpdating took out
        // of the foreground but that is still alive.
        startForeground(7, notification);

        // A zero delay queues the fetch behind the current message instead of running it inline.
        mUpdateHandler.postDelayed(checkForUpdates, 0);
        // START_STICKY lets the system recreate the service after it is killed, which triggers
        // another fetch.
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        // Clears the notification first, then delegates to Context.stopService with the given
        // intent.
        ECNotificationUtils.clearNotification(mCtx, 7);
        return super.stopService(name);
    }

    public void endService() {
        // Only clears the notification. It neither stops the service nor calls stopForeground.
        ECNotificationUtils.clearNotification(mCtx, 7);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Runnable stopUpdating = () -> {
        // stopForeground(true) removes the notification and leaves the foreground but keeps the
        // service alive. Below API 26, stopSelf ends the service, which runs onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        } else {
            stopSelf();
        }
    };
}
