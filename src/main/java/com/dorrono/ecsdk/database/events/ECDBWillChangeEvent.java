package com.dorrono.ecsdk.database.events;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBWillChangeEvent {

    /**
     * This carries no data; posting the event is the whole signal.
     */
    public ECDBWillChangeEvent() {
    }
}
