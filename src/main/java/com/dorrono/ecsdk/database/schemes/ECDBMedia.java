package com.dorrono.ecsdk.database.schemes;

import android.database.Cursor;

import com.dorrono.ecsdk.api.model.event.ECMediaData;

/**
 * Media items keyed by their local uuid, linked to an event by eventEchoId (and, once the event is
 * sent, eventId); gpsKey points at the gps table (0 = none).
 */
public class ECDBMedia extends ECDBTable {

    @Override
    public String getTableName() {
        return "media";
    }

    @Override
    protected String getColumns() {
        // uuid, not id, is the key, so a row can exist before the server assigns an id. date is
        // stored as epoch milliseconds.
        return "uuid TEXT PRIMARY KEY, "
                + "id INTEGER, "
                + "eventId INTEGER, "
                + "eventEchoId TEXT, "
                + "type TEXT, "
                + "localUrl TEXT, "
                + "url TEXT, "
                + "hash TEXT, "
                + "date INTEGER, "
                + "library INTEGER, "
                + "sendingStatus INTEGER, "
                + "retryCount INTEGER, "
                + "gpsKey INTEGER";
    }

    public static ECMediaData convertCursorToMedia(Cursor cursor) {
        return readFromCursor(cursor, new ECMediaData());
    }
}
