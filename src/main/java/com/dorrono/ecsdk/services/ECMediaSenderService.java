/*
 * Runs queued-media sends on a Handler loop that reschedules itself, and keeps a minimum-priority
 * foreground notification up while the service is alive. onCreate publishes the static instance
 * and goes foreground. onStartCommand re-arms the loop, and each pass calls the SDK helper's media
 * send and then schedules the next pass. onDestroy cancels the pending pass, drops the instance
 * and clears notification 6. The shouldRun flag and the static instance are the state shared
 * between the lifecycle callbacks and the loop.
 */
package com.dorrono.ecsdk.services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.R;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.utils.ECSDKHelper;

import timber.log.Timber;

// Foreground service that periodically sends queued media while it is running
public class ECMediaSenderService extends Service {

    // this is static so other classes can access and call methods directly
    private static ECMediaSenderService instance;

    /**
     * The Handler is bound to the looper of the thread that constructs the service, so every pass
     * runs there. Because onStartCommand removes before it posts, at most one pass stays queued.
     */
    private final Handler mUpdateHandler = new Handler();
    /**
     * Every pass checks this gate first. It is set in onCreate and onStartCommand and cleared in
     * onDestroy.
     */
    private boolean shouldRun = false;

    public ECMediaSenderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, so binding clients get no interface.
        return null;
    }

    /**
     * Returns null before onCreate and after onDestroy, so callers must check for null.
     */
    public static ECMediaSenderService getInstance() {
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onCreate() {

        instance = this;
        shouldRun = true;
        // Both branches create the same IMPORTANCE_MIN channel and go foreground under id 6. Only
        // the builder differs: API 26 and up uses the platform Notification.Builder, and older
        // versions use NotificationCompat with PRIORITY_MIN in place of channel importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String sendingChannelID = ECNotificationUtils.createNotificationChannel(this, getString(R.string.app_name) + " " + getString(R.string.nb_media_sending), "media_sending_background_channel_id", NotificationManager.IMPORTANCE_MIN);
            Notification notification = new Notification.Builder(ECMediaSenderService.this, sendingChannelID)
                    .setContentTitle(getString(R.string.nb_media_sending_background))
                    .setContentText(" ")
                    .setCategory(sendingChannelID)
                    .setAutoCancel(true).setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                    .build();

            // The id passed here must match the one that onDestroy clears.
            startForeground(6, notification);

        } else {
            String sendingChannelID = ECNotificationUtils.createNotificationChannel(this, getString(R.string.app_name) + " " + getString(R.string.nb_media_sending), "media_sending_background_channel_id", NotificationManager.IMPORTANCE_MIN);
            Notification notification = new NotificationCompat.Builder(ECMediaSenderService.this, sendingChannelID)
                    .setContentTitle(getString(R.string.nb_media_sending_background))
                    .setContentText(" ")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setAutoCancel(true).setCategory(Notification.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                    .build();

            startForeground(6, notification);
        }
    }

    @Override
    public void onDestroy() {
        // The queued pass is cancelled first, so no pass runs after destruction. shouldRun stops a
        // pass that has already been dequeued.
        mUpdateHandler.removeCallbacks(checkForUpdates);
        shouldRun = false;
        instance = null;
        Timber.d("End Media Sending Service");
        ECNotificationUtils.clearNotification(this.getApplicationContext(), 6);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        shouldRun = true;
        // A pending poll is replaced, so repeated starts keep a single poll chain.
        mUpdateHandler.removeCallbacks(checkForUpdates);
        // The first pass runs one second after each start command.
        mUpdateHandler.postDelayed(checkForUpdates, 1000);
        // START_STICKY asks the system to recreate the service after it is killed. That re-runs
        // onCreate and onStartCommand, which restarts the loop.
        return START_STICKY;
    }

    private final Runnable checkForUpdates = new Runnable() {
        @Override
        public void run() {

            if (!shouldRun)
                return;

            // The listener is null, so the outcome of the send is not observed here and the loop
            // goes on either way.
            ECSDKHelper.getInstance().apiEventMediaSend(ECMediaSenderService.this.getApplicationContext(), null);

            KeyguardManager myKM = (KeyguardManager) ECMediaSenderService.this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // When the app is in the background or the screen is locked, the next pass waits
            // BG_SEND_INTERVAL. In the foreground and unlocked, an interval of 300000 ms becomes
            // min(120000, 300000) = 120000, while 60000 stays 60000.
            if (ECSDK.isInBackground() && !myKM.inKeyguardRestrictedInputMode()) {
                mUpdateHandler.postDelayed(checkForUpdates, (ECMediaSenderService.this.getApplicationContext().getResources().getInteger(R.integer.BG_SEND_INTERVAL)));
            } else if (myKM.inKeyguardRestrictedInputMode()) {
                mUpdateHandler.postDelayed(checkForUpdates, (ECMediaSenderService.this.getApplicationContext().getResources().getInteger(R.integer.BG_SEND_INTERVAL)));
            } else {
                // In the foreground, send at least every 2 minutes.
                mUpdateHandler.postDelayed(checkForUpdates, Math.min(120000, ECMediaSenderService.this.getApplicationContext().getResources().getInteger(R.integer.BG_SEND_INTERVAL)));
            }
        }
    };
}
