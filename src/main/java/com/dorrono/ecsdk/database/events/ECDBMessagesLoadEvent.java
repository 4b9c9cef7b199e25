/*
 * Carries a list of messages loaded from the local store to EventBus subscribers in one post.
 */
package com.dorrono.ecsdk.database.events;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;

import java.util.List;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBMessagesLoadEvent {

    public final List<ECEventBaseData> messages;

    public ECDBMessagesLoadEvent(List<ECEventBaseData> messages) {
        this.messages = messages;
    }
}
