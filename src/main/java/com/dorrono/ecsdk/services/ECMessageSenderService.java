/*
 * Runs queued-message sends on a Handler loop that reschedules itself, while a minimum-priority
 * foreground notification is shown. onCreate publishes the static instance and goes foreground
 * under SENDING_NOTIFICATION_ID. onStartCommand restarts the loop with an immediate pass, and each
 * pass calls the SDK helper's send and schedules the next. onDestroy cancels the pending pass,
 * drops the instance and clears that notification. Other code reaches the live instance through
 * getInstance and can call sendMessages to bring the next pass forward. shouldRun and the static
 * instance are the state shared between the lifecycle callbacks and the loop.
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

// Foreground service that periodically sends queued messages while it is running

public class ECMessageSenderService extends Service {

    // this is static so other classes can access and call methods directly
    private static ECMessageSenderService instance;
    /**
     * Bound to the constructing thread's looper. Passes posted from the lifecycle callbacks, from
     * sendMessages and from the loop itself all queue here and run one at a time.
     */
    private Handler mUpdateHandler = new Handler();
    /**
     * Every pass checks this flag first. A pass that runs after onDestroy finds it false and ends
     * the chain without rescheduling.
     */
    private boolean shouldRun = false;

    public ECMessageSenderService() {
    }

    /**
     * Returns null before onCreate and after onDestroy, so callers of sendMessages must check for
     * null first.
     */
    public static ECMessageSenderService getInstance() {
        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onCreate() {

        instance = this;
        shouldRun = true;
        // Both branches create the same IMPORTANCE_MIN channel. API 26 and up uses the platform
        // builder, and older versions use NotificationCompat with PRIORITY_MIN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String sendingChannelID = ECNotificationUtils.createNotificationChannel(this, getString(R.string.app_name) + " " + getString(R.string.nb_message_sending), "messages_sending_background_channel_id", NotificationManager.IMPORTANCE_MIN);
            Notification notification = new Notification.Builder(ECMessageSenderService.this, sendingChannelID)
                    .setContentTitle(getString(R.string.nb_message_sending_background))
                    .setContentText(" ")
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setChannelId(sendingChannelID)
                    .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                    .build();

            // The foreground id is shared by both branches and must match the id cleared in
            // onDestroy.
            startForeground(ECNotificationUtils.SENDING_NOTIFICATION_ID, notification);

        } else {
            String sendingChannelID = ECNotificationUtils.createNotificationChannel(this, getString(R.string.app_name) + " " + getString(R.string.nb_message_sending), "messages_sending_background_channel_id", NotificationManager.IMPORTANCE_MIN);
            Notification notification = new NotificationCompat.Builder(ECMessageSenderService.this, sendingChannelID)
                    .setContentTitle(getString(R.string.nb_message_sending_background))
                    .setContentText(" ")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setAutoCancel(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setChannelId(sendingChannelID)
                    .setSmallIcon(R.drawable.NOTIFICATION_ICON)
                    .build();

            startForeground(ECNotificationUtils.SENDING_NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the queued pass before clearing the state means this instance starts no
        // further sends.
        mUpdateHandler.removeCallbacks(checkForUpdates);
        shouldRun = false;
        // Clearing the instance makes getInstance and isInstanceCreated report that no service is
        // running.
        instance = null;
        Timber.d("End Message Sending Service");
        ECNotificationUtils.clearNotification(this.getApplicationContext(), ECNotificationUtils.SENDING_NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        shouldRun = true;
        // Sends right away, unlike the media service's one-second delay. A pending poll is
        // replaced, so repeated starts keep a single chain.
        mUpdateHandler.removeCallbacks(checkForUpdates);
        mUpdateHandler.postDelayed(checkForUpdates, 0);
        // START_STICKY asks the system to recreate the service after it is killed, which re-runs
        // onStartCommand and restarts the loop.
        return START_STICKY;
    }

    private final Runnable checkForUpdates = new Runnable() {
        @Override
        public void run() {

            if (!shouldRun)
                return;

            // The listener is null, so the loop schedules the next pass whatever the send's
            // outcome.
            ECSDKHelper.getInstance().apiEventSend(ECMessageSenderService.this.getApplicationContext(), null);

            KeyguardManager myKM = (KeyguardManager) ECMessageSenderService.this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // When the app is in the background or the screen is locked, the next pass waits the
            // full BG_SEND_INTERVAL. In the foreground and unlocked, an interval of 30000 ms is
            // used as is, while 600000 is capped to 120000.
            if (ECSDK.isInBackground() && !myKM.inKeyguardRestrictedInputMode()) {
                mUpdateHandler.postDelayed(checkForUpdates, (ECMessageSenderService.this.getApplicationContext().getResources().getInteger(R.integer.BG_SEND_INTERVAL)));
            } else if (myKM.inKeyguardRestrictedInputMode()) {
                mUpdateHandler.postDelayed(checkForUpdates, (ECMessageSenderService.this.getApplicationContext().getResources().getInteger(R.integer.BG_SEND_INTERVAL)));
            } else {
                // In the foreground, send at least every 2 minutes.
                mUpdateHandler.postDelayed(checkForUpdates, Math.min(120000, ECMessageSenderService.this.getApplicationContext().getResources().getInteger(R.integer.BG_SEND_INTERVAL)));
            }
        }
    };

    /**
     * Triggers an immediate send in place of the pending poll, so the chain stays single. It
     * ignores shouldRun until the poll itself checks the flag.
     */
    public void sendMessages() {
        mUpdateHandler.removeCallbacks(checkForUpdates);
        mUpdateHandler.postDelayed(checkForUpdates, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only ever started, so binding clients get no interface.
        return null;
    }


}
