package com.dorrono.ecsdk.database.events;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBCreatedUnsentMessagesCountEvent {

    public final int count;

    /**
     * The payload cannot change: count is fixed at construction.
     */
    public ECDBCreatedUnsentMessagesCountEvent(int count) {
        this.count = count;
    }
}
