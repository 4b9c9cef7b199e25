/*
 * Defines the trigger_events table as the base event columns plus the trigger type and reason,
 * each stored as an id and a text.
 */
package com.dorrono.ecsdk.database.schemes;

/**
 * Table of ECTriggerEventData rows.
 */
public class ECDBTriggerEvents extends ECDBEvents {

    @Override
    public String getTableName() {
        return "trigger_events";
    }

    @Override
    protected String getColumns() {
        return super.getColumns() + ", typeId INTEGER, typeName TEXT, reasonId INTEGER, reason TEXT";
    }
}
