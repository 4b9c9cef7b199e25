/*
 * Carries one message loaded from the local store to EventBus subscribers; the message may be
 * null.
 */
package com.dorrono.ecsdk.database.events;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBMessageLoadEvent {

    public final ECEventBaseData message;

    public ECDBMessageLoadEvent(ECEventBaseData message) {
        this.message = message;
    }
}
