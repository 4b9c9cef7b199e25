/*
 * Carries a message count to EventBus subscribers, together with the isEscanner flag it was
 * counted for.
 */
package com.dorrono.ecsdk.database.events;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBMessagesCountEvent {

    public final int count;

    public final boolean isEscanner;

    public ECDBMessagesCountEvent(int count, boolean isEscanner) {
        this.count = count;
        this.isEscanner = isEscanner;
    }
}
