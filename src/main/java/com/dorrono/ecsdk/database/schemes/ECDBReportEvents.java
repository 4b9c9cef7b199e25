package com.dorrono.ecsdk.database.schemes;

/**
 * Table of ECReportEventData rows (a report is a message with a report type).
 */
public class ECDBReportEvents extends ECDBMessageEvents {

    @Override
    public String getTableName() {
        return "report_events";
    }

    @Override
    protected String getColumns() {
        // The event and message columns come first, then the report columns are added.
        return super.getColumns() + ", type INTEGER, typeName TEXT";
    }
}
