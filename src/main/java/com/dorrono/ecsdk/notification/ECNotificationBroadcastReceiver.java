/*
 * Handles the dismissal of an SDK notification by passing the notification's id to
 * ECNotificationUtils.cleanupNotification.
 */
package com.dorrono.ecsdk.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrono.ecsdk.utils.ECNotificationUtils;

/**
 * Delete intent of the SDK's notifications: forgets the dismissed notification.
 */
public class ECNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            // Without the extra the id is 0. Intents with any other action are ignored.
            ECNotificationUtils.cleanupNotification(intent.getIntExtra("notification_id", 0));
        }
    }
}
