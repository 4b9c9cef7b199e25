/*
 * Posts Android notifications for incoming messages and tasks, and remembers which events it has
 * already shown. A push payload enters through remoteMessageReceived, which either builds a task
 * notification directly or queues ECMessageListWorker. Event lists passed to
 * createNotificationForEvent are filtered, posted by createNotificationsForFilteredEvents and
 * saved through ECDBLoader. The shared instance keeps shownObjects and lastShownDate across calls,
 * so repeats are suppressed until 30 minutes pass without a new post. Message notifications are
 * grouped per organization id under an inbox-style summary, and icons, color and sound come from
 * ECNotificationUtils, with bundled drawables as the fallback.
 */
package com.dorrono.ecsdk.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dorrono.ecsdk.R;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.notification.ECNotificationBroadcastReceiver;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECTasksActivity;
import com.dorrono.ecsdk.utils.ECNotificationUtils;
import com.dorrono.ecsdk.workers.ECMessageListWorker;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Utility class for posting notifications and playing sound
 */
public class ECNotificationHelper {

    //region Explicit Parameters

    private static ECNotificationHelper instance;
    /**
     * Events already handled by this instance, matched by id and timestamp through hasObjectInList
     * rather than by set lookup. preloadMessages can seed it from the database, and it is emptied
     * once more than 30 minutes have passed since lastShownDate.
     */
    private LinkedHashSet<ECEventBaseData> shownObjects = new LinkedHashSet<>();
    /**
     * Time of the last posted message notification; it starts at construction time and is only
     * reset after a notify call, so the 30-minute window counts from the last real post.
     */
    private Date lastShownDate = new Date();

    //endregion

    //region Constructors

    public static ECNotificationHelper getInstance() {
        // The instance is created lazily on first use, and its fields persist for later calls; the
        // duplicate tracking depends on that.
        if (instance == null) instance = new ECNotificationHelper();
        return instance;
    }

    //endregion

    //region public Methods

    /**
     * Checks whether the shared instance has been created
     *
     * @return boolean if there is an instance or not
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Handles a push payload. A "msg" whose JSON category is "dorrono-tasks" becomes a task
     * notification and nothing else happens. Any other payload, including unparsable JSON or no
     * "msg", schedules a one-time fetch of the message list that waits for a network connection.
     * An empty map does nothing.
     */
    public static void remoteMessageReceived(Context context, Map data) {
        // A non-empty map always ends in either a task notification or a queued worker, never
        // both, because the task branch returns early.
        if (!data.isEmpty()) {
            Timber.d("Received: %s", data.get("msg"));
            if (data.containsKey("msg")) {
                String msg = (String) data.get("msg");
                try {
                    JSONObject json = new JSONObject(msg);
                    if (json.has("category") && "dorrono-tasks".equals(json.getString("category"))) {
                        getInstance().createTaskNotification(context, json);
                        return;
                    }
                } catch (JSONException e) {
                    Timber.e(e);
                }
            }
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();
            OneTimeWorkRequest getLatestMessages = new OneTimeWorkRequest.Builder(ECMessageListWorker.class).setConstraints(constraints).build();
            WorkManager.getInstance(context).enqueue(getLatestMessages);
            Timber.d("Starting Message List Service");
        }
    }

    /**
     * @deprecated Moved all functionality to {@link com.dorrono.ecsdk.utils.ECNotificationUtils}
     */
    @Deprecated
    public static void playNotificationSound(Context context, String soundUri) {
        ECNotificationUtils.playNotificationSound(context, soundUri);
    }

    /**
     * A non-null pattern is passed to Vibrator.vibrate(long[], int), where the second argument is
     * the repeat index (-1 plays once); otherwise duration is used as milliseconds and loopCount
     * is ignored.
     */
    public static void vibrateNotification(Context context, int duration, long[] pattern, int loopCount) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (pattern != null) vibrator.vibrate(pattern, loopCount);
        else vibrator.vibrate(duration);
    }

    public void createNotificationForEvent(Context context, List<ECEventBaseData> eventList) {
        List<ECEventBaseData> filteredList = new ArrayList<>();
        for (ECEventBaseData event : eventList) {
            // Null events and events whose showNotification flag is false are skipped and only
            // logged.
            if (event != null && event.showNotification) {
                // Because && binds tighter than ||, an event is dropped either when its author
                // equals the localized "myself" string (ignoring case) or when its status is 7,
                // whatever the author.
                if (event.authorName != null && event.authorName.equalsIgnoreCase(context.getString(R.string.event_author_myself))
                        || event.status == 7) {
                    Timber.d("No author name or it is myself");
                    continue;
                }
                // The flag is cleared before posting so the copy saved below is stored as already
                // notified.
                event.showNotification = false;
                filteredList.add(event);
            } else
                Timber.d("Create Notification for event is null or don't show %s", event);
        }
        if (!filteredList.isEmpty()) {
            createNotificationsForFilteredEvents(context, filteredList);
            // The database is only written when at least one event passed the filter, and it
            // receives the same list that was posted.
            ECDBLoader.getInstance(context).saveMessages(filteredList, false, false,
                    true);
        }
        else Timber.d("No objects to show for notification");
    }


    /**
     * Only delegates to ECNotificationUtils.
     */
    @Deprecated
    public void clearAllNotifications(Context context) {
        ECNotificationUtils.clearAllNotifications(context);
    }

    public void createNotificationsForFilteredEvents(Context context, List<ECEventBaseData> eventList) {
        // 1000 × 60 × 30 = 1,800,000 ms. For example, if the last post was 1,860,000 ms ago, the
        // difference exceeds the limit, the remembered events are dropped, and everything in this
        // list can be posted again.
        long maxDifference = 1000L * 60L * 30L; // 30 min
        if (maxDifference < new Date().getTime() - lastShownDate.getTime()) {
            shownObjects.clear();
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is one snapshot of the active notifications, taken before the loop, so
        // notifications posted during this call are not part of it.
        StatusBarNotification[] statusBarNotifications = manager.getActiveNotifications();
        // Creates or reuses the channel with id "messages_channel_id", named from the app name
        // plus the new-messages string, and posts everything from this call to it.
        String mChannelId = ECNotificationUtils.createNotificationChannel(context, context.getString(com.dorrono.ecsdk.ui.R.string.app_name) + " " + context.getString(R.string.nb_new_messages), "messages_channel_id");
        // A single builder is reused for every event; each pass overwrites the title, text, style,
        // intents and icons before building.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, mChannelId);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);
        //Set up group information
        Map<String, List<String>> orgIdToTitleMap = new HashMap<>();
        for (ECEventBaseData eventBase : eventList) {
            // An event that is already remembered is skipped entirely, including the group summary
            // refresh at the end of the loop body.
            if (hasObjectInList(eventBase, shownObjects)) {
                Timber.d("Has Show notification! %s", eventBase);
                continue;
            }
            // The event is remembered even when a matching notification is already on screen, so
            // later calls skip it as well.
            shownObjects.add(eventBase);
            if (!hasObjectInNotifications(eventBase, statusBarNotifications)) {
                Timber.d("Show notification! %s", eventBase);

                String title = "";
                // The title is assembled in parts, for example an escanner alert by author "Ann"
                // with title "Fire" becomes the incoming-report string + ": Ann: Fire"; an event
                // with none of these parts gets an empty title.
                if (eventBase.escanner) title = context.getString(com.dorrono.ecsdk.ui.R.string.event_incoming_report) + ": ";
                if (eventBase.authorName != null) title += eventBase.authorName + ": ";
                if (eventBase instanceof ECAlertEventData)
                    title += ((ECAlertEventData) eventBase).title;
                notification.setContentTitle(title);
                // Titles are collected per organization id string so the summary notification
                // further down can list every title of that organization.
                List<String> titleList = orgIdToTitleMap.get(String.valueOf(eventBase.organizationId));
                if (titleList == null) {
                    titleList = new ArrayList<>();
                }
                titleList.add(title);
                orgIdToTitleMap.put(String.valueOf(eventBase.organizationId), titleList);

                // A null message becomes an empty string, so both the collapsed text and the
                // expanded big text always get a non-null value.
                String message = eventBase.message != null ? eventBase.message : "";
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                notification.setStyle(bigTextStyle.bigText(message));
                notification.setContentText(message);


                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

                // Id 0 means there is no specific item: the tap then opens the message list with
                // no parent stack instead of the message details screen.
                boolean hasAlertItem = eventBase.id != 0;
                if (hasAlertItem) {
                    taskStackBuilder.addParentStack(ECUISDK.getMessageDetailsClass());
                }
                Intent resultIntent = new Intent(context,
                        hasAlertItem ? ECUISDK.getMessageDetailsClass() :
                                ECUISDK.getMessageListClass());
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                // The notification id is always passed on, and the item id and type are added only
                // when the tap opens details.
                b.putInt("notification_id", eventBase.id);
                if (hasAlertItem) {
                    b.putInt("item_message_id", eventBase.id);
                    if (eventBase.eventType != null) {
                        b.putString("item_message_type", eventBase.eventType);
                    }
                }
                // The thread field must be non-null here; a non-empty thread is passed along,
                // together with the event type, even when the event id is 0.
                if (!eventBase.thread.isEmpty()) {
                    //On opening a message from notification, pass in the thread so it can load the whole thread
                    b.putString("thread", eventBase.thread);
                    //Add this for the sake of message details to have the event type
                    if (eventBase.eventType != null) {
                        b.putString("item_message_type", eventBase.eventType);
                    }
                }

                resultIntent.putExtras(b);

                taskStackBuilder.addNextIntent(resultIntent);
                // The event id is used as the request code, so each message gets its own
                // PendingIntent; FLAG_ONE_SHOT lets it fire only once.
                PendingIntent resultIntentPending = taskStackBuilder.getPendingIntent(eventBase.id, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                notification.setContentIntent(resultIntentPending);

                // A large icon is only set when the resource flag is enabled; the bundled drawable
                // is used when ECNotificationUtils holds no bitmap.
                if (context.getResources().getBoolean(R.bool.USE_LARGE_ICON_NOTIFICATION)) {
                    Bitmap largeIcon = ECNotificationUtils.getInstance().getLargeNotificationIcon();
                    if (largeIcon == null) {
                        // The cast requires the bundled large icon resource to be a bitmap
                        // drawable.
                        largeIcon = ((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.LARGE_NOTIFICATION_ICON, null)).getBitmap();
                    }
                    notification.setLargeIcon(largeIcon);
                }

                int smallImage = ECNotificationUtils.getInstance().getSmallNotificationIcon();
                // -1 means no small icon was configured, so the bundled NOTIFICATION_ICON is used.
                if (smallImage == -1) {
                    smallImage = R.drawable.NOTIFICATION_ICON;
                }
                notification.setSmallIcon(smallImage);

                int smallIconColor = ECNotificationUtils.getInstance().getSmallNotificationIconColor();
                // -1 likewise means no color, and the builder's color is then left as it was.
                if (smallIconColor != -1) notification.setColor(smallIconColor);
                notification.setAutoCancel(true);
                // When the user dismisses the notification, ECNotificationBroadcastReceiver gets
                // action "notification_cancelled" with the event id.
                Intent deleteBroadCast = new Intent(context, ECNotificationBroadcastReceiver.class);
                deleteBroadCast.putExtra("notification_id", eventBase.id);
                deleteBroadCast.setAction("notification_cancelled");
                // The event id is the request code, so a later message does not cancel the delete
                // intent of an earlier one.
                PendingIntent pendingIntent = PendingIntent
                        .getBroadcast(context, eventBase.id, deleteBroadCast, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.setDeleteIntent(pendingIntent);
                Uri notificationUri = ECNotificationUtils.getNotificationSoundUri(context);
                // Without a configured sound URI, no sound is set on the builder by this method.
                if (notificationUri != null) notification.setSound(notificationUri);
                // The LED uses the module color and blinks 100 ms on and 100 ms off.
                notification.setLights(ContextCompat.getColor(context, com.dorrono.ecsdk.ui.R.color.ec_c_notification_led), 100, 100);
                // The group key is the organization id string, the same key the summary below
                // uses, so Android bundles them together.
                notification.setGroup(String.valueOf(eventBase.organizationId));

                Notification notif = notification.build();
                // The event id doubles as the notification id; posting an id that is already shown
                // replaces it, and hasObjectInNotifications checks that same id.
                manager.notify(eventBase.id, notif);

                lastShownDate = new Date();
            } else {
                // The summary loop below still runs for this event, since only the shownObjects
                // check skips it.
                Timber.d("Notification exists already %s", eventBase);
            }


            //Set up group notification to receive what's in the previous logic
            for (Map.Entry<String, List<String>> stringListEntry : orgIdToTitleMap.entrySet()) {
                //Here 'stringListEntry' is OrgId, and previous logic's title
                Timber.d("Key = " + stringListEntry.getKey() +
                        ", Value = " + stringListEntry.getValue());

                // The map key is converted back to an int for use as the summary's request code,
                // extra and notification id. The summaries of all organizations gathered so far
                // are rebuilt and reposted after every processed event, each time with the titles
                // collected up to that point.
                int orgId = Integer.parseInt(stringListEntry.getKey());
                //eliminate duplicates
                LinkedHashSet<String> hashSet = new LinkedHashSet<>(stringListEntry.getValue());
                // The set keeps the first-seen order of titles while dropping repeats, so two
                // events with identical titles show as one line.
                List<String> arrayList = new ArrayList<>(hashSet);

                String messageContentTitle = context.getString(R.string.nb_new_messages);
                // With more than one distinct title, the count is prefixed directly with no space,
                // for example 3 titles give "3" + the new-messages string; one title leaves the
                // plain string.
                if (arrayList.size() > 1) {
                    messageContentTitle = arrayList.size() + context.getString(R.string.nb_new_messages);
                }

                int smallImage = ECNotificationUtils.getInstance().getSmallNotificationIcon();
                if (smallImage == -1) {
                    smallImage = R.drawable.NOTIFICATION_ICON;
                }

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                for (String eventAlert : arrayList) {
                    inboxStyle.addLine(eventAlert);
                }

                inboxStyle.setBigContentTitle(messageContentTitle);
                // A single space keeps the summary text non-empty.
                inboxStyle.setSummaryText(" ");

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, mChannelId)
                        .setContentTitle(context.getString(R.string.nb_new_messages))
                        .setContentText(messageContentTitle)
                        .setSmallIcon(smallImage)
                        .setStyle(inboxStyle)
                        .setGroup(stringListEntry.getKey())
                        .setGroupSummary(true);

                // open the message list when the summary is selected
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                // The back stack is built from the message details parent, while the tap itself
                // opens the message list filtered by organization.
                stackBuilder.addParentStack(ECUISDK.getMessageDetailsClass());
                Intent notificationIntent = new Intent(context, ECUISDK.getMessageListClass());

                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle b = new Bundle();
                b.putInt("organizationId", orgId);
                // The organization id is also sent as notification_id, matching the id the summary
                // is posted under.
                b.putInt("notification_id", orgId);
                notificationIntent.putExtras(b);

                stackBuilder.addNextIntent(notificationIntent);
                // The organization id serves as the request code, so each organization's summary
                // has its own one-shot PendingIntent.
                PendingIntent intent = stackBuilder.getPendingIntent(orgId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(intent);
                Notification n = builder.build();
                // Posting under the organization id replaces the previous summary of that
                // organization instead of adding a new one.
                manager.notify(Integer.parseInt(stringListEntry.getKey()), n);
            }
        }
    }

    /**
     * Create Notification for Task
     *
     * @param context context used to post the notification
     * @param object  task payload with "text" and "extras"
     */
    public void createTaskNotification(Context context, JSONObject object) {
        // Task notifications go to a separate "tasks_channel_id" channel and skip every duplicate
        // check used for messages.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String mChannelId = ECNotificationUtils.createNotificationChannel(context, context.getString(R.string.app_name) + " Tasks", "tasks_channel_id");
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, mChannelId);
        notification.setPriority(NotificationCompat.PRIORITY_HIGH);

        // The defaults remain for fields that failed to parse: if "text" parses but "extras" or
        // "taskId" is missing, the payload title and message are used with id 0.
        int noteId = 0;
        String title = "New Task";
        String message = "New Task";
        try {
            JSONObject text = object.getJSONObject("text");
            title = text.getString("title");
            message = text.getString("message");
            JSONObject data = object.getJSONObject("extras");
            noteId = data.getInt("taskId");
        } catch (JSONException e) {
            Timber.e(e);
        }

        notification.setContentTitle(title);
        notification.setContentText(message);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        notification.setStyle(bigTextStyle.bigText(message));

        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        // The back stack leads to the message list parent, while the tap opens ECTasksActivity.
        taskStackBuilder.addParentStack(ECUISDK.getMessageListClass());
        Intent resultIntent = new Intent(context, ECTasksActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        taskStackBuilder.addNextIntent(resultIntent);
        // The task id is the request code, so with the default id 0 every unparsed task shares one
        // PendingIntent slot.
        final PendingIntent resultIntentPending = taskStackBuilder.getPendingIntent(noteId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        notification.setContentIntent(resultIntentPending);

        if (context.getResources().getBoolean(R.bool.USE_LARGE_ICON_NOTIFICATION)) {
            Bitmap largeIcon = ECNotificationUtils.getInstance().getLargeNotificationIcon();
            if (largeIcon == null) {
                largeIcon = ((BitmapDrawable) ResourcesCompat.getDrawable(context.getResources(), R.drawable.LARGE_NOTIFICATION_ICON, null)).getBitmap();
            }
            notification.setLargeIcon(largeIcon);
        }

        int smallImage = ECNotificationUtils.getInstance().getSmallNotificationIcon();
        if (smallImage == -1) {
            smallImage = R.drawable.NOTIFICATION_ICON;
        }
        notification.setSmallIcon(smallImage);

        int smallIconColor = ECNotificationUtils.getInstance().getSmallNotificationIconColor();
        if (smallIconColor != -1) notification.setColor(smallIconColor);
        notification.setAutoCancel(true);
        Intent deleteBroadCast = new Intent(context, ECNotificationBroadcastReceiver.class);
        deleteBroadCast.putExtra("notification_id", noteId);
        deleteBroadCast.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT replaces any earlier delete intent with the same task id before this
        // one is registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, noteId, deleteBroadCast, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification.setDeleteIntent(pendingIntent);
        Uri notificationUri = ECNotificationUtils.getNotificationSoundUri(context);
        if (notificationUri != null) notification.setSound(notificationUri);
        notification.setLights(ContextCompat.getColor(context, com.dorrono.ecsdk.ui.R.color.ec_c_notification_led), 100, 100);
        // Each task is placed in its own group named after its id, so tasks are not bundled under
        // a summary.
        notification.setGroup(String.valueOf(noteId));

        Notification notif = notification.build();
        // A second task with the same id replaces the notification already showing.
        manager.notify(noteId, notif);
    }

    /**
     * Only ids are compared; the timestamp is required to be non-null but is not compared. Events
     * with id 0 or no timestamp always count as absent, so they are always posted.
     */
    public Boolean hasObjectInNotifications(ECEventBaseData eventBase, StatusBarNotification[] statusBarNotifications) {
        if (eventBase != null && statusBarNotifications != null && eventBase.id != 0 && eventBase.timestamp != null) {
            for (StatusBarNotification statusBar : statusBarNotifications) {
                if (statusBar.getId() == eventBase.id) return true;
            }
            return false;
        } else return false;
    }

    /**
     * Returns true only if every non-null event not written by the user is remembered; an empty
     * list, or one containing only skipped events, returns true. Unlike
     * createNotificationForEvent, status 7 is not skipped here.
     */
    public boolean hasShownTheseEvents(Context context, List<ECEventBaseData> eventList) {
        for (ECEventBaseData eventBase : eventList) {
            if (eventBase == null) {
                Timber.d("Has Shown eventbase is null");
                continue;
            }
            if (eventBase.authorName != null &&
                    eventBase.authorName.equalsIgnoreCase(context.getString(R.string.event_author_myself)))
            {
                Timber.d("Has Shown author is null or myself");
                continue;
            }
            if (!hasObjectInList(eventBase, shownObjects)) return false;
        }
        return true;
    }

    /**
     * Seeding only happens when the set is empty, so it never overwrites events remembered during
     * this run; the set is replaced by whatever loadMessages(0, 1) returns.
     */
    public void preloadMessages(Context context) {
        if (shownObjects == null || shownObjects.isEmpty()) {
            List<ECEventBaseData> dataList = ECDBLoader.getInstance(context).loadMessages(0, 1);
            shownObjects = new LinkedHashSet<>(dataList);
        }
    }

    /**
     * @deprecated Moved all functionality to {@link ECNotificationUtils}
     */
    @Deprecated
    public void clearNotification(Context context, int id) {
        // Only delegates to ECNotificationUtils.
        ECNotificationUtils.clearNotification(context, id);
    }

    //endregion

    //region private Methods

    @Deprecated
    public void cleanupNotification(int notificationId) { ECNotificationUtils.cleanupNotification(notificationId); }

    /**
     * A match needs the same non-zero id and a timestamp whose toString is equal ignoring case; an
     * input with id 0 or a null timestamp never matches, so it is treated as new every time.
     */
    private boolean hasObjectInList(ECEventBaseData eventBase, LinkedHashSet<ECEventBaseData> baseDataList) {
        if (eventBase == null || baseDataList == null || eventBase.id == 0 || eventBase.timestamp == null)
            return false;
        // The loop is a linear scan, because identity here is defined by id and timestamp rather
        // than by the set's own equality.
        for (ECEventBaseData obj : baseDataList) {
            if (obj.id != 0 && obj.timestamp != null &&
                    obj.id == eventBase.id &&
                    obj.timestamp.toString().equalsIgnoreCase(eventBase.timestamp.toString()))
                return true;
        }

        return false;
    }

    @Deprecated
    public void setLargeNotificationIcon(Bitmap largeIcon) { ECNotificationUtils.getInstance().setLargeNotificationIcon(largeIcon); }

    @Deprecated
    public void setSmallNotificationIcon(int smallIcon) { ECNotificationUtils.getInstance().setSmallNotificationIcon(smallIcon); }

    @Deprecated
    public void setSmallNotificationIconColor(int smallIconColor) { ECNotificationUtils.getInstance().setSmallNotificationIconColor(smallIconColor); }

    /**
     * Builds one inbox line where only the author prefix is blue: the span is set before the rest
     * is appended. For example, author "Ann" with alert title "Fire" and message "Exit" gives
     * "Ann: " in blue followed by "Fire - Exit".
     */
    private SpannableStringBuilder createMultiMessageItem(ECEventBaseData baseObj) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (baseObj.authorName != null) spanBuilder.append(baseObj.authorName + ": ");
        // Without an author, the span covers zero characters, so the line has no color.
        spanBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanBuilder.length(), 0);
        String line = "";
        if (baseObj instanceof ECAlertEventData) line = ((ECAlertEventData) baseObj).title + " - ";
        // A null message leaves just the title part, for example "Fire - ", or an empty line for a
        // non-alert event.
        spanBuilder.append(baseObj.message != null ? line + baseObj.message : line);

        return spanBuilder;
    }

    /**
     * Same layout as the event version, read from Gson keys "authorName", "title" and "message"; a
     * missing key simply drops that part.
     */
    private SpannableStringBuilder createMultiMessageItem(JsonObject baseObj) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        if (baseObj.has("authorName")) spanBuilder.append(baseObj.get("authorName").getAsString() + ": ");
        spanBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanBuilder.length(), 0);
        String line = "";
        if (baseObj.has("title")) line = baseObj.get("title").getAsString() + " - ";
        spanBuilder.append(baseObj.has("message") ? line + baseObj.get("message").getAsString() : line);

        return spanBuilder;
    }

    //endregion
}
