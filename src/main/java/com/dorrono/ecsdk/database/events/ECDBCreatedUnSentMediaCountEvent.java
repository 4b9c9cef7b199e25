package com.dorrono.ecsdk.database.events;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBCreatedUnSentMediaCountEvent {

    public final int count;

    /**
     * The payload cannot change: count is fixed at construction.
     */
    public ECDBCreatedUnSentMediaCountEvent(int count) {
        this.count = count;
    }
}
