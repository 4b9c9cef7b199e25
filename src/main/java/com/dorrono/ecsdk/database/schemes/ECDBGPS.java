package com.dorrono.ecsdk.database.schemes;

import android.database.Cursor;

import com.dorrono.ecsdk.api.model.event.ECGPSData;

/**
 * GPS fixes of events and media. Each save inserts a new row; its id is the owner's gpsKey.
 */
public class ECDBGPS extends ECDBTable {

    @Override
    public String getTableName() {
        return "gps";
    }

    @Override
    protected String getColumns() {
        // AUTOINCREMENT never reuses ids and starts them at 1. So a gpsKey of 0 can never match a
        // row, and an old gpsKey never points at a newer fix.
        return "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "lat REAL, "
                + "lon REAL, "
                + "elevation REAL, "
                + "accuracy REAL, "
                + "satCount INTEGER, "
                + "speed REAL, "
                + "course REAL, "
                + "timestamp INTEGER";
    }

    public static ECGPSData convertCursorToGPSData(Cursor cursor) {
        return readFromCursor(cursor, new ECGPSData());
    }
}
