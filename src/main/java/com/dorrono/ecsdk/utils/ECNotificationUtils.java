/*
 * Posts and clears the app's notifications and picks their sound. The sending notification follows
 * a fixed order: createMessageSendingNotification posts it and records its id in a shared static
 * set, and endMessageSendingNotification replaces it with the result only while that id is still
 * recorded. clearNotification, clearAllNotifications and cleanupNotification drop ids from that
 * set. Both sending methods build through one helper, which first creates its low-importance
 * channel and then applies the small icon and colour kept on the lazily created singleton.
 * Channels that can alert play the sound chosen in the sound preferences.
 */
package com.dorrono.ecsdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dorrono.ecsdk.R;
import com.dorrono.ecsdk.notification.ECNotificationBroadcastReceiver;
import com.dorrono.ecsdk.ui.adapters.ECSoundListAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Notification channels, the message-sending notification, clearing notifications and the
 * notification sound (the raw resource chosen in the sound preferences).
 */
public class ECNotificationUtils {

    /**
     * Also the message sender service's foreground notification id.
     */
    public static final int SENDING_NOTIFICATION_ID = 5;
    /**
     * Keeping this id fixed means that creating the channel again updates the existing channel
     * instead of adding another one.
     */
    private static final String SENDING_CHANNEL_ID = "messages_sending_channel_id";

    /**
     * Created by the first getInstance call; it holds the icon settings that
     * buildSendingNotification reads.
     */
    private static ECNotificationUtils instance;

    /**
     * Ids of the notifications posted here that are still shown.
     */
    private static final Set<Integer> shownNotifications = new HashSet<>();

    private Bitmap largeNotificationIcon;
    private int smallNotificationIcon = -1;
    private int smallNotificationIconColor = -1;

    /**
     * Synchronized so that two threads making the first call at once still share one instance.
     */
    public static synchronized ECNotificationUtils getInstance() {
        if (instance == null) {
            instance = new ECNotificationUtils();
        }
        return instance;
    }

    /**
     * High importance lets the channel alert, so it gets the preference sound.
     */
    public static String createNotificationChannel(Context context, String name, String channelId) {
        return createNotificationChannel(context, name, channelId, NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * Creates (or updates the name of) the channel on Android 8+ and returns its id. Channels that
     * may alert play the notification sound.
     */
    public static String createNotificationChannel(Context context, String name, String channelId, int importance) {
        // Channels do not exist before Android 8, so the id is returned unchanged;
        // NotificationCompat.Builder ignores it on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            // For example, IMPORTANCE_LOW (2) is below IMPORTANCE_DEFAULT (3), so the sending
            // channel stays silent, while IMPORTANCE_HIGH (4) gets the sound. Android keeps a
            // channel's sound once the channel exists, so a later preference change does not reach
            // an existing channel.
            if (importance >= NotificationManager.IMPORTANCE_DEFAULT) {
                channel.setSound(getNotificationSoundUri(context), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            }
            getManager(context).createNotificationChannel(channel);
        }
        return channelId;
    }

    public static void clearNotification(Context context, int id) {
        // Cancelling alone would leave the id recorded; forgetting it too means that a later
        // endMessageSendingNotification for the sending id does nothing.
        getManager(context).cancel(id);
        cleanupNotification(id);
    }

    public static void clearAllNotifications(Context context) {
        getManager(context).cancelAll();
        // The set is only touched under its own lock, because senders and clearers may run on
        // different threads.
        synchronized (shownNotifications) {
            shownNotifications.clear();
        }
    }

    /**
     * Forgets a notification that is no longer shown (dismissed or cleared).
     */
    public static void cleanupNotification(int notificationId) {
        synchronized (shownNotifications) {
            shownNotifications.remove(notificationId);
        }
    }

    /**
     * The raw sound chosen in the sound preferences, or the system notification sound when the
     * app has no such raw resource.
     */
    public static Uri getNotificationSoundUri(Context context) {
        String sound = context.getSharedPreferences(ECSoundListAdapter.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(ECSoundListAdapter.PREFS_KEY, "notification");
        // getIdentifier returns 0 when no raw resource has the stored name, so that case falls
        // back to the system sound.
        int soundId = context.getResources().getIdentifier(sound, "raw", context.getPackageName());
        if (soundId == 0) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        // The URI names the resource by its numeric id after the package name.
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
    }

    public static void playNotificationSound(Context context, String soundUri) {
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(soundUri));
        // getRingtone can return null for a URI it cannot resolve; then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public void playNotificationSound(Context context) {
        playNotificationSound(context, getNotificationSoundUri(context).toString());
    }

    /**
     * Shows the ongoing "sending" notification with an indeterminate progress bar.
     */
    public void createMessageSendingNotification(Context context) {
        NotificationCompat.Builder builder = buildSendingNotification(context)
                .setContentTitle(context.getString(R.string.nb_message_sending))
                .setProgress(0, 0, true)
                .setOngoing(true);

        getManager(context).notify(SENDING_NOTIFICATION_ID, builder.build());
        // Recording the id lets endMessageSendingNotification tell a shown sending notification
        // apart from one that was never posted or has since been cleared.
        synchronized (shownNotifications) {
            shownNotifications.add(SENDING_NOTIFICATION_ID);
        }
    }

    /**
     * Turns a shown sending notification into the result: sent (removed after a few seconds) or
     * unable to send.
     */
    public void endMessageSendingNotification(Context context, boolean success) {
        synchronized (shownNotifications) {
            // Returning here keeps the result from bringing back a notification that was already
            // cleared or dismissed.
            if (!shownNotifications.contains(SENDING_NOTIFICATION_ID)) {
                return;
            }
        }

        NotificationCompat.Builder builder = buildSendingNotification(context)
                .setContentTitle(context.getString(success ? R.string.nb_message_sent : R.string.nb_message_unable_send))
                .setAutoCancel(true);
        if (success) {
            // On Android 8+ a success disappears by itself after 5000 ms; a failure stays until it
            // is tapped (auto-cancel) or swiped away.
            builder.setTimeoutAfter(5000);
        }

        // When the user dismisses the result, this broadcast carries the id to
        // ECNotificationBroadcastReceiver.
        Intent deleteIntent = new Intent(context, ECNotificationBroadcastReceiver.class);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("notification_id", SENDING_NOTIFICATION_ID);
        // Using the notification id as the request code together with FLAG_UPDATE_CURRENT reuses
        // and refreshes one PendingIntent. Apps targeting Android 12+ must state mutability, hence
        // FLAG_IMMUTABLE.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, SENDING_NOTIFICATION_ID, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The same id as the ongoing notification, so the result replaces it instead of adding a
        // second notification.
        getManager(context).notify(SENDING_NOTIFICATION_ID, builder.build());
    }

    private NotificationCompat.Builder buildSendingNotification(Context context) {
        // The channel is created again on every build, which keeps it present and gives it a name
        // built from the context's current strings.
        String channelId = createNotificationChannel(context,
                context.getString(R.string.app_name) + " " + context.getString(R.string.nb_message_sending),
                SENDING_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);

        // Repeated notify calls for the same id alert at most once, so the progress and result
        // updates stay quiet.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(smallNotificationIcon != -1 ? smallNotificationIcon : R.drawable.NOTIFICATION_ICON)
                .setOnlyAlertOnce(true);
        if (smallNotificationIconColor != -1) {
            builder.setColor(smallNotificationIconColor);
        }
        return builder;
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public Bitmap getLargeNotificationIcon() {
        return largeNotificationIcon;
    }

    public void setLargeNotificationIcon(Bitmap largeNotificationIcon) {
        this.largeNotificationIcon = largeNotificationIcon;
    }

    /**
     * -1 when none is set (the bundled icon is used).
     */
    public int getSmallNotificationIcon() {
        return smallNotificationIcon;
    }

    public void setSmallNotificationIcon(int smallNotificationIcon) {
        this.smallNotificationIcon = smallNotificationIcon;
    }

    /**
     * -1 when none is set (the system colour is kept).
     */
    public int getSmallNotificationIconColor() {
        return smallNotificationIconColor;
    }

    public void setSmallNotificationIconColor(int smallNotificationIconColor) {
        this.smallNotificationIconColor = smallNotificationIconColor;
    }
}
