/*
 * Carries a list of changed events from the local store to EventBus subscribers in a single post.
 */
package com.dorrono.ecsdk.database.events;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;

import java.util.List;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBEventsChangeEvent {

    public final List<ECEventBaseData> messages;

    public ECDBEventsChangeEvent(List<ECEventBaseData> messages) {
        this.messages = messages;
    }
}
