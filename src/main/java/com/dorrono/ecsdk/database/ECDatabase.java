/*
 * Stores and reads alert, trigger, report and message events in SQLite, with one table per event
 * type, plus the shared gps, locations and media tables that hold each event's attachments. Reads
 * go through loadMessageFromCursor, which fetches an event row's gps fix by gpsKey and its
 * locations and media by echoId before building the typed event object. Deletes run in the
 * opposite order, removing child rows before the event rows. Event writes go through
 * saveMessageToDb inside a transaction opened by saveMessage or saveMessages. Event saves and
 * deletes post ECDBWillChangeEvent first, then a change event carrying the affected data, then
 * ECDBDidChangeEvent.
 */
package com.dorrono.ecsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorrono.ecsdk.api.model.ECLocationData;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.database.events.ECDBDidChangeEvent;
import com.dorrono.ecsdk.database.events.ECDBEventChangeEvent;
import com.dorrono.ecsdk.database.events.ECDBEventsChangeEvent;
import com.dorrono.ecsdk.database.events.ECDBMediaChangeEvent;
import com.dorrono.ecsdk.database.events.ECDBWillChangeEvent;
import com.dorrono.ecsdk.database.schemes.ECDBEvents;
import com.dorrono.ecsdk.database.schemes.ECDBGPS;
import com.dorrono.ecsdk.database.schemes.ECDBLocation;
import com.dorrono.ecsdk.database.schemes.ECDBMedia;
import com.dorrono.ecsdk.database.schemes.ECDBTable;
import com.dorrono.ecsdk.events.ECAPIEventListEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Every member is static and the class has no fields, so all state lives in the database reached
 * through ECDatabaseHelper or through a SQLiteDatabase the caller passes in.
 */
public class ECDatabase {

    /**
     * Orders events by timestamp, with a null event or null timestamp sorting before any real
     * timestamp and two such values comparing equal; reversing the arguments therefore sorts
     * newest first with the undated events last.
     */
    public static int compareTimestamps(ECEventBaseData o1, ECEventBaseData o2) {

        if (o1 == null || o1.timestamp == null) {
            if (o2 != null && o2.timestamp != null) {
                return -1;
            }

            return 0;
        }

        if (o2 == null || o2.timestamp == null) {
            return 1;
        }

        return o1.timestamp.compareTo(o2.timestamp);
    }

    /**
     * Maps an event type to its table, and any other non-null type falls back to "events". A null
     * type throws a NullPointerException, because a switch on a null String does.
     */
    private static String tableNameForType(String type) {

        switch (type) {

            case "alert":
                return "alert_events";

            case "trigger":
                return "trigger_events";

            case "report":
                return "report_events";

            case "message":
                return "message_events";
        }

        return "events";
    }

    /**
     * updatedType 1 makes getMessages read every row of the alert, trigger, message and report
     * tables, with no escanner or incoming filter, so this deletes all four tables' events and
     * their child rows.
     */
    public static void deleteAllMessages(Context context) {

        Timber.d("Deleting ALL Messages");

        List<ECEventBaseData> messages = getMessages(context, 0, 1, false);

        deleteMessages(context, messages);
    }

    /**
     * Picks alerts whose expiresTimestamp is at or before the current UTC time in milliseconds,
     * loads them fully so deleteMessages can find their ids and types, and deletes them.
     */
    public static void deleteExpiredMessages(Context context, int id) {

        String tableName = tableNameForType("alert");
        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();

        // The cutoff is concatenated as epoch milliseconds, so the stored expiresTimestamp must
        // use the same unit for the comparison to hold.
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " WHERE expiresTimestamp <= " + Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis() + " ORDER BY timestamp DESC", new String[]{});
        ArrayList<ECEventBaseData> messages = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                // The "alert" type is only a fallback; loadMessageFromCursor uses the row's own
                // eventType column when it is set.
                ECEventBaseData msg = loadMessageFromCursor(cursor, db, "alert");

                if (msg != null) {
                    messages.add(msg);
                }
            }

            cursor.close();
        }

        if (!messages.isEmpty()) {
            deleteMessages(context, messages);
        }
    }

    /**
     * Removes the child rows of the event under the cursor: its gps row when no other row in the
     * same table shares that gpsKey, then every locations and media row that carries its echoId.
     * The event row itself is left for the caller to delete.
     */
    private static void deleteMessageFromCursor(Cursor cursor, SQLiteDatabase db, String tableName) {

        List<ECMediaData> mediaToDelete = new ArrayList<>();

        int gpsKey = cursor.getInt(cursor.getColumnIndex("gpsKey"));
        if (gpsKey != 0) {

            // Counts rows in this table only, so a gps row still referenced from another event
            // table or from a media row is not taken into account.
            Cursor cd = db.rawQuery("SELECT id FROM " + tableName + " WHERE gpsKey=" + gpsKey, null);

            // only drop the gps row when no other event still points to it
            if (cd != null && cd.getCount() <= 1) {
                db.delete("gps", "id = " + gpsKey, null);
            }

            if (cd != null) {
                cd.close();
            }
        }

        // Without an echoId the event cannot own any locations or media rows, since those are
        // linked only through eventEchoId.
        String echoId = cursor.getString(cursor.getColumnIndexOrThrow("echoId"));
        if (echoId != null) {
            db.delete("locations", "eventEchoId = ?", new String[]{echoId});
        }

        echoId = cursor.getString(cursor.getColumnIndexOrThrow("echoId"));
        if (echoId != null) {
            db.delete("media", "eventEchoId = ?", new String[]{echoId});
        }
    }

    // DELETE MESSAGE
    public static void deleteMessages(Context context, List<ECEventBaseData> toDelete) {

        // Opens the writable database and hands over to the SQLiteDatabase overload, which does
        // the grouping by type and the change notifications.
        Timber.d("Deleting Items: " + toDelete.size());
        SQLiteDatabase writableDatabase = ECDatabaseHelper.getHelper(context).getWritableDatabase();

        deleteMessages(writableDatabase, toDelete);
    }

    /**
     * eventIds is a comma-terminated id list built by deleteMessages, e.g. "5,9," becomes "5,9"
     * for the IN clause; it must not be empty, or the substring call fails.
     */
    private static void deleteMessagesForType(String eventIds, String type, SQLiteDatabase database) {

        String tableName = tableNameForType(type);

        // strip the trailing comma of the id list
        String queryIds = eventIds.substring(0, eventIds.length() - 1);
        // The rows are read before the delete below, because deleteMessageFromCursor needs each
        // row's gpsKey and echoId to find its child rows.
        Cursor cursor = database.rawQuery("SELECT * FROM " + tableName + " WHERE id IN (" + queryIds + ")", null);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                deleteMessageFromCursor(cursor, database, tableName);
            }

            cursor.close();
        }

        // Delete Events
        database.delete(tableName, "id IN (" + queryIds + ")", null);
    }

    /**
     * Looks in the message table for an outgoing, non-escanner row with the given id and exactly
     * this text, and returns the first one that loads, or null.
     */
    public static ECEventBaseData getDispatcherReply(Context context, Integer replyID, String text) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();

        List<ECEventBaseData> messages = new ArrayList<>();
        String tableName = tableNameForType("message");
        // Both the id and the text are bound as arguments, so the text is matched literally.
        String query = "SELECT * FROM " + tableName + " a WHERE a.escanner= 0 AND a.incoming=0 AND a.id= ? AND a.message= ? ORDER BY a.timestamp DESC";

        String[] selectionArgs = new String[]{Integer.toString(replyID), text};
        Cursor cursor = db.rawQuery(query, selectionArgs);

        ECEventBaseData reply = null;
        if (cursor != null) {

            while (cursor.moveToNext()) {
                reply = loadMessageFromCursor(cursor, db, "message");
                if (reply != null) {
                    // Rows come newest first, so stopping at the first loadable row returns the
                    // most recent match.
                    break;
                }
            }

            cursor.close();
        }

        return reply;
    }

    // ----------- GET SINGLE -----------
    public static ECEventBaseData getMessage(Context context, int id, String type) {

        // Returns the row with this id from the type's table, or null when none exists or the
        // row's eventType is not one of the four handled types.
        Timber.d("Load Message: " + type);

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        String[] selection = new String[]{Integer.toString(id)};
        String table = tableNameForType(type);
        // The LEFT JOIN adds a thread_count column giving how many rows of the same table share
        // the row's thread; rows with a null thread get no match and so a null count.
        String query = "SELECT * FROM " + table + " a LEFT JOIN (SELECT thread, COUNT(id) AS thread_count FROM " + table + " GROUP BY thread) b ON a.thread = b.thread WHERE a.id=? LIMIT 1";
        Cursor cursor = db.rawQuery(query, selection);
        ECEventBaseData event = null;

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                Timber.d("Cursor is not null: " + id);
                event = loadMessageFromCursor(cursor, db, type);
            }

            cursor.close();

        } else {
            Timber.d("Cursor is null: " + id);
        }

        if (event != null) {
            Timber.d("Load Message: " + event.id);
        } else {
            Timber.d("Message is null: " + id);
        }
        return event;
    }

    /**
     * Uses updatedType 1 and escannerTab 2, which reads every row of all four event tables, newest
     * first; orgId only reaches the id parameter, which the queries below do not filter on.
     */
    public static List<ECEventBaseData> getMessages(Context context, int orgId) {

        return getMessages(context, orgId, 1, false);
    }

    /**
     * Returns unsaved events of one type stamped before the date, newest first: only outgoing rows
     * (incoming=0) when sent is true, only incoming rows when it is false.
     */
    public static List<ECEventBaseData> getOldMessages(Context context, String type, Date date, Boolean sent) {
        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        // date.getTime() gives epoch milliseconds, so the stored timestamp column is compared in
        // that unit.
        String query = "SELECT * FROM " + tableNameForType(type) + " WHERE timestamp < " + date.getTime() + " AND incoming=" + (sent ? "0" : "1") + " AND saved==0 ORDER BY timestamp DESC";
        Cursor cursor = db.rawQuery(query, new String[]{});
        ArrayList<ECEventBaseData> messages = new ArrayList<>();

        ECEventBaseData msg;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                msg = loadMessageFromCursor(cursor, db, type);

                if (msg != null) {
                    messages.add(msg);
                }
            }

            cursor.close();
        }

        return messages;
    }

    /**
     * Looks an event up by its client-side echoId rather than its id; see the SQLiteDatabase
     * overload for the query.
     */
    public static ECEventBaseData getSentMessage(Context context, String echoId, String type) {

        Timber.d("Load Message: " + type);

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        return getSentMessage(db, echoId, type);
    }

    /**
     * Returns the thread of the first row in the type's table with this echoId, or null when there
     * is no such row or its thread is null.
     */
    public static String getThreadIdFromEchoID(SQLiteDatabase database, String echoID, String type) {

        String tableName = tableNameForType(type);
        String query = "SELECT thread FROM " + tableName + " WHERE echoId = ?";
        String[] args = new String[]{echoID};
        Cursor cursor = database.rawQuery(query, args);
        String threadID = null;

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                threadID = cursor.getString(cursor.getColumnIndexOrThrow("thread"));
            }

            cursor.close();
        }

        return threadID;
    }

    /**
     * Passes messageWaitForEchoID as true, so the merged list across all four tables comes back
     * oldest first; removeMessagesAfter relies on the last element being the newest.
     */
    public static List<ECEventBaseData> getThreadMessages(Context context, int id, String thread) {
        return getThreadMessages(context, id, thread, false, true);
    }

    /**
     * Reduces the events from getMessages to one per thread, the newest, and returns them newest
     * first with undated entries last.
     */
    public static List<ECEventBaseData> getThreads(Context context, int id, int updatedType, boolean messageWaitForEchoID) {

        List<ECEventBaseData> list = getMessages(context, id, updatedType, messageWaitForEchoID);
        HashMap<String, ECEventBaseData> groupedHashMap = new HashMap<>();
        List<ECEventBaseData> uniqueList = new ArrayList<>();

        for (ECEventBaseData item : list) {
            String thread = item.thread;

            // An event without a thread forms its own group keyed by its id, e.g. id 42 goes under
            // "42".
            if (thread == null) {
                thread = String.valueOf(item.id);
            }

            // Add data into the HashMap by grouping them by thread
            if (!groupedHashMap.containsKey(thread)) {
                groupedHashMap.put(thread, item);
                uniqueList.add(item);
            } else {
                // Find the highest timestamp for the group
                ECEventBaseData existingItem = groupedHashMap.get(thread);

                // A dated entry is never replaced by an undated one; an undated entry is replaced
                // by whatever comes next in its group, dated or not.
                if (existingItem != null && existingItem.timestamp != null) {

                    if (item.timestamp == null) {
                        Timber.e("Getting Message: %s", item.toString());
                    } else if (item.timestamp.after(existingItem.timestamp)) {
                        groupedHashMap.put(thread, item);
                    }
                } else {
                    groupedHashMap.put(thread, item);
                }
            }
        }

        uniqueList = new ArrayList<>(groupedHashMap.values());
        // The map's values come out in no fixed order, so the sort is what gives the result its
        // order.
        Collections.sort(uniqueList, (o1, o2) -> compareTimestamps(o2, o1));

        return uniqueList;
    }

    /**
     * escannerTab 2 is the value used when updatedType is neither 1, 2 nor 3, and it makes the
     * report query return every report row.
     */
    public static List<ECEventBaseData> getMessages(Context context, int id, int updatedType, boolean messageWaitForEchoID) {

        return getMessages(context, id, updatedType, messageWaitForEchoID, 2);
    }

    /**
     * Adds the unread counts of the message and report tables for rows flagged escanner=1; orgId
     * does not narrow the counts.
     */
    public static int getUnreadEscannerMessageCount(Context context, int orgId) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();

        int count = getUnreadMessageCount(db, orgId, true, "message");

        count += getUnreadMessageCount(db, orgId, true, "report");

        return count;
    }

    /**
     * Sums the unread counts of all four event tables for the given escanner flag, all read
     * through one database handle.
     */
    public static int getUnreadMessageCount(Context context, int orgId, boolean escanner) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();

        int count = getUnreadMessageCount(db, orgId, escanner, "alert");

        count += getUnreadMessageCount(db, orgId, escanner, "message");

        count += getUnreadMessageCount(db, orgId, escanner, "report");

        count += getUnreadMessageCount(db, orgId, escanner, "trigger");

        return count;
    }

    /**
     * Returns media rows attached to an event (eventId not 0) whose sendingStatus is none of 2, 3
     * or 4 and that have been retried fewer than 3 times.
     */
    public static List<ECMediaData> getUnsentMedia(Context context) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        // Rows are converted without loading their gps fix, so media returned here has no gps set
        // from the gps table.
        String query = "SELECT * FROM media WHERE eventId!=0 AND sendingStatus!=3 AND sendingStatus!=2 AND sendingStatus!=4 AND retryCount< 3";
        Cursor cursor = db.rawQuery(query, null);

        List<ECMediaData> unsentDataList = new ArrayList<>();
        if (cursor != null) {

            while (cursor.moveToNext()) {
                ECMediaData rec = ECDBMedia.convertCursorToMedia(cursor);

                if (rec != null) {
                    unsentDataList.add(rec);
                }
            }

            cursor.close();
        }

        return unsentDataList;
    }

    /**
     * Collects outgoing events that still need sending and deletes, as a side effect, those that
     * have nothing to send.
     */
    public static List<ECEventBaseData> getUnsentMessages(Context context) {

        // updatedType 2 selects outgoing non-escanner rows from the message, trigger and report
        // tables; alerts are not read.
        List<ECEventBaseData> list = getMessages(context, 0, 2, false, false);
        ArrayList<ECEventBaseData> unsentEvents = new ArrayList<>();

        ArrayList<ECEventBaseData> eventToDelete = new ArrayList<>();

        for (ECEventBaseData event : list) {

            // An id of 0 marks events not yet assigned an id, and sendingStatus 2 and 3 exclude
            // rows this method should not send.
            if (event.id == 0 && event.sendingStatus != 2 && event.sendingStatus != 3) {

                if (event.retryCount < 3) {

                    // A null message also passes the first check, since only the exact empty
                    // string fails it; events with media but no timestamp get the current time so
                    // they can be sorted and stored.
                    if ((!"".equals(event.message) && event.timestamp != null) || (!event.media.isEmpty())) {
                        if (event.timestamp == null) {
                            event.timestamp = new Date();
                        }
                        unsentEvents.add(event);
                    } else {
                        eventToDelete.add(event);
                    }
                }
            }
        }

        // Called even when nothing was collected; deleteMessages returns at once for an empty
        // list.
        deleteMessages(context, eventToDelete);

        return unsentEvents;
    }

    /**
     * Gathers events with status 3 or 4 from all four tables and sorts them newest first by
     * comparing timestamps directly, so each returned event must have a timestamp.
     */
    public static List<ECEventBaseData> getUpdatedMessages(Context context) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        List<ECEventBaseData> events = new ArrayList<>();

        List<ECEventBaseData> eventsArray = getUpdatedMessages(db, "alert");

        if (eventsArray != null) {
            events.addAll(eventsArray);
        }

        eventsArray = getUpdatedMessages(db, "message");

        if (eventsArray != null) {
            events.addAll(eventsArray);
        }

        eventsArray = getUpdatedMessages(db, "report");

        if (eventsArray != null) {
            events.addAll(eventsArray);
        }

        eventsArray = getUpdatedMessages(db, "trigger");

        if (eventsArray != null) {
            events.addAll(eventsArray);
        }

        Collections.sort(events, (ECEventBaseData o1, ECEventBaseData o2) -> o2.timestamp.compareTo(o1.timestamp));

        return events;
    }

    /**
     * Returns every media row linked to the echoId, each with its gps fix attached; a null echoId
     * returns all media rows.
     */
    public static List<ECMediaData> loadMedia(Context context, String echoID) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();

        return loadMedia(echoID, db);
    }

    /**
     * Builds one typed event from the current row of c, loading its gps fix, locations and media
     * with separate queries, and returns null when the type is not alert, message, report or
     * trigger.
     */
    private static ECEventBaseData loadMessageFromCursor(Cursor c, SQLiteDatabase database, String type) {

        ECEventBaseData message = null;
        ArrayList<ECLocationData> locations = new ArrayList<>();
        List<ECMediaData> mediaList = new ArrayList<>();
        ECGPSData gps = null;

        // A gpsKey of 0 means the event has no gps row; saveMessageToDb stores 0 when the event
        // has no gps.
        int gpsKey = c.getInt(c.getColumnIndexOrThrow("gpsKey"));
        if (gpsKey != 0) {

            String gpsQuery = "SELECT * FROM gps WHERE id=" + gpsKey + " LIMIT 1";
            Cursor gpsCursor = database.rawQuery(gpsQuery, null);
            if (gpsCursor != null && gpsCursor.moveToFirst()) {
                gps = ECDBGPS.convertCursorToGPSData(gpsCursor);
            }

            if (gpsCursor != null) {
                gpsCursor.close();
            }
        }

        // locations and media are linked by the event's echoId, so an event without one gets empty
        // lists.
        String echoID = c.getString(c.getColumnIndexOrThrow("echoId"));
        if (echoID != null) {
            Cursor cursor = database.rawQuery("SELECT * FROM locations WHERE eventEchoId=?", new String[]{echoID});
            while (cursor.moveToNext()) {
                ECLocationData location = ECDBLocation.convertCursorToLocation(cursor);

                if (location != null) {
                    locations.add(location);
                }
            }
            cursor.close();
        }

        echoID = c.getString(c.getColumnIndexOrThrow("echoId"));
        if (echoID != null) {
            mediaList = loadMedia(echoID, database);
        }

        // the stored event type takes precedence over the requested one
        String eventType = c.getString(c.getColumnIndexOrThrow("eventType"));
        if (eventType != null) {
            type = eventType;
        }

        // The concrete subclass is chosen from the type here, and convertCursorToEvent fills it
        // from the row together with the already loaded children.
        switch (type) {

            case "alert":
                message = ECDBEvents.convertCursorToEvent(c, mediaList, gps, locations, new ECAlertEventData());
                break;

            case "message":
                message = ECDBEvents.convertCursorToEvent(c, mediaList, gps, locations, new ECMessageEventData());
                break;

            case "report":
                message = ECDBEvents.convertCursorToEvent(c, mediaList, gps, locations, new ECReportEventData());
                break;

            case "trigger":
                message = ECDBEvents.convertCursorToEvent(c, mediaList, gps, locations, new ECTriggerEventData());
                break;
        }

        return message;
    }

    /**
     * Returns the first media row with this uuid that converts, with its gps fix attached, or null
     * when uuid is null or no row converts.
     */
    private static ECMediaData loadOneMedia(String uuid, SQLiteDatabase database) {

        if (uuid == null) {
            return null;
        }

        Cursor cursor = database.rawQuery("SELECT * FROM media WHERE uuid=?", new String[]{uuid});

        while (cursor.moveToNext()) {
            ECMediaData media = ECDBMedia.convertCursorToMedia(cursor);

            if (media != null) {

                ECGPSData gps = null;
                int gpsKey = cursor.getInt(cursor.getColumnIndexOrThrow("gpsKey"));
                if (gpsKey != 0) {

                    String gpsQuery = "SELECT * FROM gps WHERE id=" + gpsKey + " LIMIT 1";
                    Cursor gpsCursor = database.rawQuery(gpsQuery, null);
                    if (gpsCursor != null && gpsCursor.moveToFirst()) {
                        gps = ECDBGPS.convertCursorToGPSData(gpsCursor);
                    }

                    if (gpsCursor != null) {
                        gpsCursor.close();
                    }
                }

                if (gps != null) {
                    media.gps = gps;
                }

                // The cursor is closed before the early return, since the close after the loop is
                // not reached on this path.
                cursor.close();
                return media;
            }
        }

        cursor.close();
        return null;
    }

    // CLEAR
    public static void removeMessagesAfter(Context context, Date date, Boolean sent) {

        // Deletes whole threads whose newest event is older than the date, provided no event in
        // the thread is saved; the sent flag picks outgoing or incoming candidates as in
        // getOldMessages.
        List<ECEventBaseData> list = new ArrayList<>();

        // Old alerts are kept unless they have also expired before the date or were viewed before
        // it, while old reports, messages and triggers all become candidates.
        List<ECEventBaseData> eventsArray = getOldMessages(context, "alert", date, sent);

        for (ECEventBaseData i : eventsArray) {
            if (Objects.equals(i.eventType, "alert")) {

                // The cast holds because eventType was checked just above. An alert without an
                // expiresTimestamp goes only by when it was viewed.
                if ((((ECAlertEventData) i).expiresTimestamp != null && ((ECAlertEventData) i).expiresTimestamp.before(date)) || (i.viewedTimestamp != null && i.viewedTimestamp.before(date))) {
                    list.add(i);
                }
            }
        }

        eventsArray = getOldMessages(context, "report", date, sent);
        if (eventsArray != null) {
            list.addAll(eventsArray);
        }

        eventsArray = getOldMessages(context, "message", date, sent);
        if (eventsArray != null) {
            list.addAll(eventsArray);
        }

        eventsArray = getOldMessages(context, "trigger", date, sent);
        if (eventsArray != null) {
            list.addAll(eventsArray);
        }

        // collect threads whose newest message is older than the date
        Set<String> threads = new LinkedHashSet<>();
        for (ECEventBaseData msg : list) {

            // getThreadMessages returns an empty list for a null or empty thread, so unthreaded
            // candidates are never deleted here.
            List<ECEventBaseData> tmsgs = getThreadMessages(context, 0, msg.thread);
            if (tmsgs.isEmpty()) {
                continue;
            }
            // This list is sorted oldest first, so the last element is the thread's newest event;
            // e.g. a thread with events on days 1 and 9 and a cutoff on day 5 is kept.
            ECEventBaseData lastMsg = tmsgs.get(tmsgs.size() - 1);

            if (lastMsg.timestamp.before(date)) {
                threads.add(lastMsg.thread);
            }
        }

        if (!threads.isEmpty()) {
            List<ECEventBaseData> toDelete = new ArrayList<>();

            threadLoop:
            for (String thread : threads) {

                Timber.d("Remove Thread %S",thread);
                List<ECEventBaseData> threadItems = getThreadMessages(context, 0, thread);

                // One saved event protects its whole thread: the labelled continue skips to the
                // next thread before anything is added.
                for (ECEventBaseData threadItem : threadItems) {
                    if (threadItem.saved) {
                        continue threadLoop;
                    }
                }

                toDelete.addAll(threadItems);
            }

            if (!toDelete.isEmpty()) {
                Timber.d("Remove Messages %d",toDelete.size());
                deleteMessages(context, toDelete);
            }
        }
    }

    /**
     * Sets every event-linked media row with sendingStatus 3 back to 1 so that getUnsentMedia
     * picks it up again, saving each row through its own saveMedia call.
     */
    public static void resetUnsentMedia(Context context) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        String query = "SELECT * FROM media WHERE eventId!=0 AND sendingStatus==3";
        Cursor cursor = db.rawQuery(query, null);

        List<ECMediaData> unsentDataList = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                ECMediaData rec = ECDBMedia.convertCursorToMedia(cursor);

                if (rec != null) {
                    rec.sendingStatus = 1;
                    saveMedia(context, rec);
                }
            }
            cursor.close();
        }
    }

    /**
     * Reads every row of the four event tables, then for each event with id 0 and a sendingStatus
     * other than 2 sets sendingStatus to 1 and retryCount to 0, saving all of them in one batch.
     */
    public static void resetUnsentMessages(Context context) {
        List<ECEventBaseData> list = getMessages(context, 0, 1, false, false);

        List<ECEventBaseData> unsentEvents = new ArrayList<>();
        for (ECEventBaseData event : list) {
            if (event.id == 0) {
                if (event.sendingStatus != 2) {
                    event.sendingStatus = 1;
                    event.retryCount = 0;
                    unsentEvents.add(event);
                }
            }
        }

        if (!unsentEvents.isEmpty()) {
            saveMessages(context, unsentEvents);
        }
    }

    /**
     * Public entry point for storing a single media row outside an event save; it does not open a
     * transaction or post Will/Did change events.
     */
    public static void saveMedia(Context context, ECMediaData data) {
        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getWritableDatabase();

        saveMedia(data, db);
    }

    /**
     * Saves one event in its own transaction and reports the change; an exception from
     * saveMessageToDb rolls the transaction back and escapes before any change event is posted.
     */
    public static ECEventBaseData saveMessage(Context context, ECEventBaseData event) {

        Timber.d("Save Message");

        EventBus.getDefault().post(new ECDBWillChangeEvent());

        ECEventBaseData result = null;

        String tableName = tableNameForType(event.eventType);

        ECDatabaseHelper databaseHelper = ECDatabaseHelper.getHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // A status 7 event is deleted rather than inserted inside this same transaction, by
        // saveMessageToDb.
        database.beginTransaction();

        try {
            result = saveMessageToDb(event, database, tableName);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        Timber.d("Message Saved: -1 ID: " + event.id);

        // The change kind posted below is derived from the stored status: 2, 3 or 5 map to 2, 4, 6
        // or 7 map to 3, and every other status keeps 1.
        int eventChangeType = 1;
        switch (result.status) {
            case 2:
            case 3:
            case 5:
                eventChangeType = 2;
                break;

            case 4:
            case 6:
            case 7:
                eventChangeType = 3;
        }

        EventBus.getDefault().post(new ECDBEventChangeEvent(eventChangeType, event));
        EventBus.getDefault().post(new ECDBDidChangeEvent());

        return result;
    }

    /**
     * Writes an event and its gps, media and location rows with replace-on-conflict, or deletes
     * the event when its status is 7, and returns the same event object it was given.
     */
    private static ECEventBaseData saveMessageToDb(ECEventBaseData event, SQLiteDatabase db, String tableName) {

        // A null event throws, so callers must never pass one.
        if (event == null || event.status == 7) {
            if (event != null) {
                ArrayList<ECEventBaseData> list = new ArrayList<>();
                list.add(event);

                deleteMessages(db, list);
            } else {
                throw new RuntimeException("Saving Message Shouldn't get here");
            }
        } else {

            // Storing requires a timestamp and either a non-empty message or non-empty media;
            // anything else throws after logging a stack trace.
            if (event.timestamp != null && ((event.message != null && !event.message.isEmpty()) || (event.media != null && !event.media.isEmpty()))) {

                // Check if echoID already exists no need to store again the media
                String echoID = event.echoId;
                if (echoID == null) {
                    event.echoId = UUID.randomUUID().toString();
                } else {
                    // A stored copy with id 0 is the locally created version of an event that now
                    // arrives with a real id; its media rows are taken over and relinked to that
                    // id so they are not lost.
                    ECEventBaseData sentItem = getSentMessage(db, echoID, event.eventType);

                    if (sentItem != null && sentItem.id == 0 && event.id != 0 && sentItem.media != null && !sentItem.media.isEmpty()) {
                        for (ECMediaData media : sentItem.media) {

                            Timber.d("Update eventId for: %S",media.uuid);
                            media.eventId = event.id;
                        }
                        event.media = sentItem.media;
                    }
                }

                // save gps
                long gpsKey = 0;
                if (event.gps != null) {
                    // insertWithOnConflict returns the row id, which becomes the event's gpsKey; a
                    // failed insert returns -1, which is stored as the key as it is.
                    gpsKey = db.insertWithOnConflict("gps", null, ECDBTable.getDataForDB(event.gps), SQLiteDatabase.CONFLICT_REPLACE);
                }

                // save media
                if (event.media != null) {
                    for (ECMediaData media : event.media) {
                        // Media and locations are linked through echoId, which is why an echoId is
                        // assigned above before these rows are written.
                        media.eventEchoId = event.echoId;

                        if (event.id != 0) {
                            media.eventId = event.id;
                        }

                        saveMedia(media, db);
                    }
                }

                // save location items
                if (event.locations != null) {
                    for (ECLocationData location : event.locations) {
                        location.eventEchoId = event.echoId;

                        db.insertWithOnConflict("locations", null, ECDBTable.getDataForDB(location), SQLiteDatabase.CONFLICT_REPLACE);
                    }
                }

                // save event
                ContentValues mNewValues = ECDBTable.getDataForDB(event);
                // gpsKey is set after getDataForDB so this value is the one stored, 0 when the
                // event has no gps.
                mNewValues.put("gpsKey", gpsKey);

                // CONFLICT_REPLACE turns a save of an existing key into a full row replacement, so
                // fields left unset on the event object overwrite the stored ones.
                long rowID = db.insertWithOnConflict(tableName, null, mNewValues, SQLiteDatabase.CONFLICT_REPLACE);

                // -1 means the insert failed; throwing here lets the caller's transaction roll
                // back or, in saveMessages, skip this event.
                if (rowID == -1) {
                    throw new RuntimeException("DB Error saving message");
                }

                return event;

            } else {
                Timber.e("Message time stamp or message and media is null");
                Timber.e(Log.getStackTraceString(new Exception()));
                throw new RuntimeException("Message time stamp or message and media is null");
            }
        }

        // Reached only for status 7 events after their deletion.
        return event;
    }

    /**
     * Saves with enableNotification true and no ECAPIEventListEvent.
     */
    public static List<ECEventBaseData> saveMessages(Context context, List<ECEventBaseData> events) {

        return saveMessages(context, events, false, true);
    }

    /**
     * Sets saved to mark on every event of the thread across all four tables and writes them back
     * in one batch.
     */
    public static void starThread(Context context, String thread, Boolean mark) {

        List<ECEventBaseData> events = getThreadMessages(context, 0, thread);

        for (ECEventBaseData event : events) {
            event.saved = mark;
        }

        saveMessages(context, events);
    }

    // ----------- GET ALL MESSAGES -----------
    public static List<ECEventBaseData> getMessages(Context context, int id, int updatedType, boolean messageWaitForEchoID, boolean updateInTab) {

        // updateInTab true maps to escannerTab 1, false to 0; these only apply when updatedType is
        // not 1, 2 or 3.
        return getMessages(context, id, updatedType, messageWaitForEchoID, updateInTab ? 1 : 0);
    }

    /**
     * escannerTab is fixed to false and updatedType is passed on as messageWaitForEchoID, so true
     * means oldest first.
     */
    public static List<ECEventBaseData> getThreadMessages(Context context, int id, String thread, boolean updatedType) {
        return getThreadMessages(context, id, thread, false, updatedType);
    }

    /**
     * Merges the thread's events from all four tables, each query already ordered, and re-sorts
     * the merged list because each table is ordered on its own; every event must have a timestamp
     * for these sorts.
     */
    public static List<ECEventBaseData> getThreadMessages(Context context, int id, String thread, boolean escannerTab, boolean messageWaitForEchoID) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        List<ECEventBaseData> messages = new ArrayList<>();

        List<ECEventBaseData> eventsArray = getThreadMessages(db, id, thread, escannerTab, messageWaitForEchoID, "alert");

        if (eventsArray != null) {
            messages.addAll(eventsArray);
        }

        eventsArray = getThreadMessages(db, id, thread, escannerTab, messageWaitForEchoID, "message");

        if (eventsArray != null) {
            messages.addAll(eventsArray);
        }

        eventsArray = getThreadMessages(db, id, thread, escannerTab, messageWaitForEchoID, "report");

        if (eventsArray != null) {
            messages.addAll(eventsArray);
        }

        eventsArray = getThreadMessages(db, id, thread, escannerTab, messageWaitForEchoID, "trigger");

        if (eventsArray != null) {
            messages.addAll(eventsArray);
        }

        if (messageWaitForEchoID) {
            Collections.sort(messages, (o1, o2) -> o1.timestamp.compareTo(o2.timestamp));
        } else {
            Collections.sort(messages, (o1, o2) -> o2.timestamp.compareTo(o1.timestamp));
        }

        return messages;
    }

    // ----------- SAVE MESSAGE -----------
    public static List<ECEventBaseData> saveMessages(Context context, List<ECEventBaseData> alerts, boolean enableNotification) {

        // alerts is passed on unchanged; domSave is false, so no ECAPIEventListEvent is posted.
        return saveMessages(context, alerts, false, enableNotification);
    }

    /**
     * Saves a batch in one transaction while keeping thread and saved flags consistent; a
     * RuntimeException on one event is logged and that event is skipped, so the rest of the batch
     * still commits.
     */
    public static List<ECEventBaseData> saveMessages(Context context, List<ECEventBaseData> messages, boolean domSave, boolean enableNotification) {

        // The log line is posted to the main looper, so it may appear after this method has
        // already run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Timber.d("Save Messages");
            }
        });

        EventBus.getDefault().post(new ECDBWillChangeEvent());

        List<ECEventBaseData> result = new ArrayList<>();
        final SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getWritableDatabase();
        // Every saveMessageToDb call below writes through this transaction, so nothing is
        // committed until setTransactionSuccessful and endTransaction.
        db.beginTransaction();

        try {

            for (ECEventBaseData msg : messages) {

                String tableName = tableNameForType(msg.eventType);

                try {

                    // once sent, move the messages of the stored thread over to the message's thread
                    String echoID = msg.echoId;
                    if (echoID != null && msg.sendingStatus == 2) {

                        // get thread id from db
                        String threadID = getThreadIdFromEchoID(db, echoID, msg.eventType);

                        // A sent message is treated as viewed from now on when it has no view time
                        // yet.
                        if (msg.viewedTimestamp == null) {
                            msg.viewedTimestamp = new Date();
                        }

                        // Each event of the thread recorded under this echoId is rewritten into
                        // the message's thread; msg.saved ends up with the saved flag of the last
                        // event visited.
                        if (threadID != null && !threadID.equals(msg.thread)) {

                            List<ECEventBaseData> threadMessages = getThreadMessages(context, msg.organizationId, threadID);
                            for (ECEventBaseData threadMessage : threadMessages) {
                                threadMessage.thread = msg.thread;
                                // The rewritten events go into result as well, so the change event
                                // posted below also covers them.
                                msg.saved = threadMessage.saved;

                                result.add(saveMessageToDb(threadMessage, db, tableNameForType(threadMessage.eventType)));
                            }
                        }
                    } else {

                        // For other messages the thread's saved state wins: one saved event in the
                        // thread marks the incoming message saved too.
                        String thread = msg.thread;
                        if (thread != null) {
                            List<ECEventBaseData> threadMessages = getThreadMessages(context, msg.organizationId, thread);

                            for (ECEventBaseData threadMessage : threadMessages) {
                                if (threadMessage.saved) {
                                    msg.saved = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (msg.eventType.equals("alert")) {

                        // An alert with a thread is dropped when getDispatcherReply finds a
                        // message row with the alert's id and text, so such an alert is not stored
                        // as a second copy.
                        if (msg.thread != null && getDispatcherReply(context, msg.id, msg.message) != null) {
                            continue;
                        }
                    }

                    // A notification is flagged only for an incoming event that is not stored yet
                    // and only when enableNotification is set.
                    ECEventBaseData orgMsg = getMessage(context, msg.id, msg.eventType);
                    if (orgMsg == null && msg.incoming && enableNotification) {
                        msg.showNotification = true;
                    }

                    result.add(saveMessageToDb(msg, db, tableName));

                    Timber.d("Message Saved: " + msg.id + " For Type: " + msg.eventType);

                } catch (RuntimeException e) {
                    // The error is only logged; the event is left out of result.
                    Timber.e("Error saving Messages: %s",e.getLocalizedMessage());
                }

            }

            // Reached even when individual events failed, because their exceptions were caught
            // inside the loop.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Timber.e("Error saving Messages: %s",e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // Posted after the transaction ends, with only the events that were saved; status 7 events
        // appear here even though they were deleted.
        EventBus.getDefault().post(new ECDBEventsChangeEvent(result));

        if (domSave) {
            EventBus.getDefault().post(new ECAPIEventListEvent(result, null, null));
        }

        EventBus.getDefault().post(new ECDBDidChangeEvent());

        return result;
    }

    /**
     * Picks which tables are read and with which escanner/incoming filter from updatedType,
     * overriding the escannerTab argument for updatedType 1, 2 and 3, and merges the results.
     */
    public static List<ECEventBaseData> getMessages(Context context, int id, int updatedType, boolean messageWaitForEchoID, int escannerTab) {

        SQLiteDatabase db = ECDatabaseHelper.getHelper(context).getReadableDatabase();
        List<ECEventBaseData> messages = new ArrayList<>();

        // updatedType 1 reads all rows of alert, trigger, message and, through escannerTab 2
        // below, report.
        if (updatedType == 1) {
            escannerTab = 2;

            List<ECEventBaseData> eventsArray = getMessages(db, id, updatedType, messageWaitForEchoID, "alert", 2);
            messages.addAll(eventsArray);

            eventsArray = getMessages(db, id, updatedType, messageWaitForEchoID, "trigger", 2);
            messages.addAll(eventsArray);

            eventsArray = getMessages(db, id, updatedType, messageWaitForEchoID, "message", 2);
            messages.addAll(eventsArray);
        }

        // updatedType 2 reads non-escanner outgoing rows (escanner=0, incoming=0) of message,
        // trigger and report.
        if (updatedType == 2) {
            escannerTab = 0;

            List<ECEventBaseData> eventsArray = getMessages(db, id, updatedType, messageWaitForEchoID, "message", 0);
            messages.addAll(eventsArray);

            // Passing updatedType 1 here still gives escanner=0, since only updatedType 3 sets the
            // escanner filter to 1.
            eventsArray = getMessages(db, id, 1, messageWaitForEchoID, "trigger", 0);
            messages.addAll(eventsArray);
        } else if (updatedType == 3) {
            escannerTab = 1;
        }

        // The report table is read for every updatedType; for other values the caller's
        // escannerTab decides the filter, with 2 meaning all rows.
        List<ECEventBaseData> eventsArray = getMessages(db, id, updatedType, messageWaitForEchoID, "report", escannerTab);
        messages.addAll(eventsArray);

        // Any exception from the sort is logged and the list is returned in whatever order it has
        // at that point.
        try {

            if (messageWaitForEchoID) {
                Collections.sort(messages, (o1, o2) -> compareTimestamps(o1, o2));
            } else {
                Collections.sort(messages, (o1, o2) -> compareTimestamps(o2, o1));
            }
        } catch (
                Exception e) {
            Timber.e(e);
        }

        return messages;
    }

    /**
     * Counts rows of one table with the given escanner flag whose viewedTimestamp is NULL or 0;
     * oid does not take part in the query.
     */
    private static int getUnreadMessageCount(SQLiteDatabase db, int oid, boolean escanner, String type) {

        Timber.d("Load Unread MessageCount for: " + type);

        String table = tableNameForType(type);
        // Rows of the asked escanner kind count as unread when viewedTimestamp is NULL or 0.
        String query = "SELECT COUNT(id) AS count FROM " + table + " WHERE (viewedTimestamp IS NULL OR viewedTimestamp = 0) AND escanner = ?";
        // The flag is bound as the text "1" or "0", which SQLite compares with an integer column
        // by type affinity.
        String[] args = new String[]{escanner ? "1" : "0"};
        Cursor cursor = db.rawQuery(query, args);
        int count = 0;

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            }

            cursor.close();
        }

        return count;
    }

    /**
     * Returns media rows for one echoId, or every media row when echoId is null, each with its gps
     * fix attached when gpsKey points to an existing row.
     */
    private static List<ECMediaData> loadMedia(String echoId, SQLiteDatabase database) {

        List<ECMediaData> mediaList = new ArrayList<>();

        Cursor cursor;
        if (echoId != null) {
            cursor = database.rawQuery("SELECT * FROM media WHERE eventEchoId=?", new String[]{echoId});
        } else {
            cursor = database.rawQuery("SELECT * FROM media", null);
        }

        while (cursor.moveToNext()) {
            ECMediaData media = ECDBMedia.convertCursorToMedia(cursor);

            if (media != null) {
                ECGPSData gps = null;
                int gpsKey = cursor.getInt(cursor.getColumnIndexOrThrow("gpsKey"));
                if (gpsKey != 0) {

                    String gpsQuery = "SELECT * FROM gps WHERE id=" + gpsKey + " LIMIT 1";
                    Cursor gpsCursor = database.rawQuery(gpsQuery, null);
                    if (gpsCursor != null && gpsCursor.moveToFirst()) {
                        gps = ECDBGPS.convertCursorToGPSData(gpsCursor);
                    }

                    if (gpsCursor != null) {
                        gpsCursor.close();
                    }
                }

                if (gps != null) {
                    media.gps = gps;
                }

                mediaList.add(media);
            }
        }

        cursor.close();
        return mediaList;
    }

    /**
     * Writes one media row with replace-on-conflict, storing its gps first to get the gpsKey, and
     * posts ECDBMediaChangeEvent with the row that was written.
     */
    private static void saveMedia(ECMediaData mediaItem, SQLiteDatabase database) {

        // uuid identifies the media row, so one is generated before the lookup and insert that
        // rely on it.
        if (mediaItem.uuid == null) {
            mediaItem.uuid = UUID.randomUUID().toString();
        }

        // prefer an already stored copy that is linked to an event
        if (mediaItem.eventId == 0) {
            // When an unlinked item without a url matches a stored row already linked to an event,
            // that stored row is written back with only sendingStatus and retryCount taken over,
            // so the status update keeps the stored eventId.
            if (mediaItem.url == null) {
                ECMediaData mediaData = loadOneMedia(mediaItem.uuid, database);
                if (mediaData != null && mediaData.eventId != 0) {
                    mediaData.sendingStatus = mediaItem.sendingStatus;
                    mediaData.retryCount = mediaItem.retryCount;

                    mediaItem = mediaData;
                }
            }
        }

        ContentValues mNewValues = ECDBTable.getDataForDB(mediaItem);

        long gpsKey = 0;

        if (mediaItem.gps != null) {
            gpsKey = database.insertWithOnConflict("gps", null, ECDBTable.getDataForDB(mediaItem.gps), SQLiteDatabase.CONFLICT_REPLACE);
        }

        // 0 marks media without a gps fix, matching the check in loadMedia and loadOneMedia.
        mNewValues.put("gpsKey", gpsKey);

        database.insertWithOnConflict("media", null, mNewValues, SQLiteDatabase.CONFLICT_REPLACE);

        // The posted object can be the stored copy loaded above rather than the one the caller
        // passed.
        EventBus.getDefault().post(new ECDBMediaChangeEvent(mediaItem));
    }

    // ----------- DELETE MESSAGE -----------
    public static void deleteMessages(SQLiteDatabase database, List<ECEventBaseData> toDelete) {

        // Deletes events and their child rows grouped by type, then posts the Will, EventsChange
        // and Did events; an empty list posts nothing.
        if (toDelete.isEmpty()) {
            return;
        }

        EventBus.getDefault().post(new ECDBWillChangeEvent());

        // Each string collects comma-terminated ids for one table, e.g. alerts 5 and 9 give
        // "5,9,"; deleteMessagesForType strips the final comma.
        String alertID = "";
        String messageID = "";
        String reportID = "";
        String triggerID = "";

        for (ECEventBaseData msg : toDelete) {

            // Events of any type other than the four are not grouped and so are not deleted,
            // though they still appear in the change event posted below.
            switch (msg.eventType) {

                case "alert":
                    alertID += Integer.toString(msg.id) + ",";
                    break;

                case "message":
                    messageID += Integer.toString(msg.id) + ",";
                    break;

                case "report":
                    reportID += Integer.toString(msg.id) + ",";
                    break;

                case "trigger":
                    triggerID += Integer.toString(msg.id) + ",";
                    break;
            }
        }

        // A list is only passed on when non-empty, which deleteMessagesForType needs for its
        // substring.
        if (!alertID.isEmpty()) {
            Timber.d("Deleting Alerts");
            deleteMessagesForType(alertID, "alert", database);
        }

        if (!reportID.isEmpty()) {
            Timber.d("Deleting Reports");
            deleteMessagesForType(reportID, "report", database);
        }

        if (!messageID.isEmpty()) {
            Timber.d("Deleting Messages");
            deleteMessagesForType(messageID, "message", database);
        }

        if (!triggerID.isEmpty()) {
            Timber.d("Deleting Triggers");
            deleteMessagesForType(triggerID, "trigger", database);
        }

        // The change event carries the list as given, including any events that matched no row.
        EventBus.getDefault().post(new ECDBEventsChangeEvent(toDelete));
        EventBus.getDefault().post(new ECDBDidChangeEvent());
    }

    // ----------- GET MESSAGE BY ECHO ID -----------
    public static ECEventBaseData getSentMessage(SQLiteDatabase database, String echoID, String type) {

        // echoID is bound as an argument, so it is matched literally.
        String[] selection = new String[]{echoID};
        String table = tableNameForType(type);
        // Same join as getMessage, adding thread_count, but matched on echoId; LIMIT 1 keeps only
        // one row when several share the echoId.
        String query = "SELECT * FROM " + table + " a LEFT JOIN (SELECT thread, COUNT(id) AS thread_count FROM " + table + " GROUP BY thread) b ON a.thread = b.thread WHERE a.echoId=? LIMIT 1";
        Cursor cursor = database.rawQuery(query, selection);

        ECEventBaseData event = null;

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                Timber.d("Cursor is not null: " + echoID);
                event = loadMessageFromCursor(cursor, database, type);
            }

            cursor.close();

        } else {
            Timber.d("Cursor is null: " + echoID);
        }

        if (event != null) {
            Timber.d("Load Message: " + event.id);
        } else {
            Timber.d("Message is null: " + echoID);
        }

        return event;
    }

    /**
     * Returns the events of one type whose status is 4 or 3, in the order the database yields
     * them; the merging caller sorts them.
     */
    public static List<ECEventBaseData> getUpdatedMessages(SQLiteDatabase db, String type) {

        Timber.d("Load Updated Messages: " + type);

        String table = tableNameForType(type);
        // The status values are bound as the strings "4" and "3" and compared with the integer
        // column by SQLite affinity.
        String query = "SELECT * FROM " + table + " WHERE status IN (?,?) ";

        String[] args = new String[]{Integer.toString(4), Integer.toString(3)};
        Cursor cursor = db.rawQuery(query, args);

        ArrayList<ECEventBaseData> messages = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                ECEventBaseData msg = loadMessageFromCursor(cursor, db, type);

                if (msg != null) {
                    messages.add(msg);
                }
            }

            cursor.close();
        }

        return messages;
    }

    /**
     * Returns one table's events in the given thread, excluding statuses 4, 6 and 7; id and
     * escannerTab do not take part in the query.
     */
    public static List<ECEventBaseData> getThreadMessages(SQLiteDatabase db, int id, String thread, boolean escannerTab, boolean messageWaitForEchoID, String type) {

        // query
        String table = tableNameForType(type);

        Timber.d("Load Threaded Messages: " + type);

        // A null or empty thread returns an empty list without querying, so callers can pass a
        // missing thread safely.
        if (thread == null || thread.isEmpty()) {
            return new ArrayList<>();
        }

        // messageWaitForEchoID selects ascending order, oldest first; false gives newest first.
        String query = "SELECT * FROM " + table + " a WHERE a.status NOT IN (?,?,?)  AND a.thread=?  ORDER BY a.timestamp " + (messageWaitForEchoID ? " ASC" : " DESC");

        String[] args = new String[]{Integer.toString(4), Integer.toString(7), Integer.toString(6), thread};
        Cursor cursor = db.rawQuery(query, args);

        ArrayList<ECEventBaseData> messages = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                ECEventBaseData msg = loadMessageFromCursor(cursor, db, type);

                if (msg != null) {
                    messages.add(msg);
                }
            }

            cursor.close();
        }

        return messages;
    }

    // ----------- GET MESSAGES -----------
    public static List<ECEventBaseData> getMessages(SQLiteDatabase db, int id, int updatedType, boolean messageWaitForEchoID, String type, int escannerTab) {

        // query
        Timber.d("Load Messages:" + type);

        // Reads one table with an escanner/incoming filter chosen by the caller and returns its
        // loadable events.
        String table = tableNameForType(type);

        // The escanner flag is 1 only for updatedType 3 and 0 otherwise.
        int esc = updatedType == 3 ? 1 : 0;
        String[] args = new String[]{Integer.toString(esc)};

        String direction = messageWaitForEchoID ? "ASC" : "DESC";

        Cursor cursor;
        // escannerTab 2 means no filter at all, so the escanner argument is not bound in that
        // case.
        if (escannerTab == 2) {
            cursor = db.rawQuery("SELECT * FROM " + table + " ORDER BY timestamp " + direction, new String[]{});
        } else {
            // Otherwise escannerTab doubles as the incoming value, e.g. updatedType 3 with
            // escannerTab 1 gives escanner=1 AND incoming=1.
            String query = "SELECT * FROM " + table + " a WHERE a.escanner= ? AND a.incoming=" + escannerTab + " ORDER BY a.timestamp " + direction;
            cursor = db.rawQuery(query, args);
        }

        ArrayList<ECEventBaseData> messages = new ArrayList<>();

        if (cursor != null) {

            while (cursor.moveToNext()) {
                ECEventBaseData msg = loadMessageFromCursor(cursor, db, type);

                if (msg != null) {
                    messages.add(msg);
                }
            }
            cursor.close();
        }

        return messages;
    }
}
