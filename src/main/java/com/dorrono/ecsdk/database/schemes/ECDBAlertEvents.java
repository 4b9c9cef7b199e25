/*
 * Defines the alert_events table as every base event column plus three alert columns, so echoId
 * stays its primary key.
 */
package com.dorrono.ecsdk.database.schemes;

/**
 * Table of ECAlertEventData rows.
 */
public class ECDBAlertEvents extends ECDBEvents {

    @Override
    public String getTableName() {
        return "alert_events";
    }

    @Override
    protected String getColumns() {
        return super.getColumns() + ", anonymous INTEGER, expiresTimestamp INTEGER, title TEXT";
    }
}
