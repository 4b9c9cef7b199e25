package com.dorrono.ecsdk.database.schemes;

import android.database.Cursor;

import com.dorrono.ecsdk.api.model.ECLocationData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECGPSData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of a type without a table of its own. The typed event tables extend it with the columns
 * of their model class. Rows are keyed by echoId, so saving an event again replaces its row;
 * gpsKey points at the gps table (0 = none).
 */
public class ECDBEvents extends ECDBTable {

    @Override
    public String getTableName() {
        return "events";
    }

    @Override
    protected String getColumns() {
        // Column names must equal the model field names, because readFromCursor matches them by
        // name. If a field is renamed, its column is never read, and the field silently keeps its
        // default.
        return "echoId TEXT PRIMARY KEY, "
                + "id INTEGER, "
                + "eventType TEXT, "
                + "message TEXT, "
                + "authorName TEXT, "
                + "authorRoleId INTEGER, "
                + "organizationId INTEGER, "
                + "thread TEXT, "
                + "timestamp INTEGER, "
                + "viewedTimestamp INTEGER, "
                + "status INTEGER, "
                + "sendingStatus INTEGER, "
                + "retryCount INTEGER, "
                + "priority INTEGER, "
                + "incoming INTEGER, "
                + "escanner INTEGER, "
                + "saved INTEGER, "
                + "showNotification INTEGER, "
                + "allowReply INTEGER, "
                + "allowShare INTEGER, "
                + "gpsKey INTEGER";
    }

    /**
     * media, gps and locations are attached as passed, so the caller reads them from their own
     * tables first.
     */
    public static <T extends ECEventBaseData> T convertCursorToEvent(Cursor cursor, List<ECMediaData> media, ECGPSData gps, ArrayList<ECLocationData> locations, T event) {
        readFromCursor(cursor, event);

        // thread_count comes from the thread join of the single-event queries
        int threadCountIndex = cursor.getColumnIndex("thread_count");
        // Queries without that join lack the column, so threadCount keeps its current value.
        if (threadCountIndex >= 0) {
            event.threadCount = cursor.getInt(threadCountIndex);
        }

        event.media = media;
        event.gps = gps;
        event.locations = locations;

        return event;
    }
}
