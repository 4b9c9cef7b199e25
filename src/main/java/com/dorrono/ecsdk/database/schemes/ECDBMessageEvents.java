/*
 * Defines the message_events table as the base event columns plus three message columns; the
 * report table adds its own on top of these.
 */
package com.dorrono.ecsdk.database.schemes;

/**
 * Table of ECMessageEventData rows.
 */
public class ECDBMessageEvents extends ECDBEvents {

    @Override
    public String getTableName() {
        return "message_events";
    }

    @Override
    protected String getColumns() {
        return super.getColumns() + ", anonymous INTEGER, replyId INTEGER, sentTimestamp INTEGER";
    }
}
