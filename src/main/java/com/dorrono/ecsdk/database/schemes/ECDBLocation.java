/*
 * Defines the locations table and reads its rows into ECLocationData through the shared
 * field-by-name mapping.
 */
package com.dorrono.ecsdk.database.schemes;

import android.database.Cursor;

import com.dorrono.ecsdk.api.model.ECLocationData;

/**
 * Organization locations attached to an event, linked by the event's echoId.
 */
public class ECDBLocation extends ECDBTable {

    @Override
    public String getTableName() {
        return "locations";
    }

    @Override
    protected String getColumns() {
        return "id INTEGER, "
                + "name TEXT, "
                + "state INTEGER, "
                + "eventEchoId TEXT, "
                + "PRIMARY KEY (eventEchoId, id)";
    }

    public static ECLocationData convertCursorToLocation(Cursor cursor) {
        return readFromCursor(cursor, new ECLocationData());
    }
}
