package com.dorrono.ecsdk.ui.events;

import com.dorrono.ecsdk.api.model.event.ECEventData;

/**
 * EventBus payload asking the message list to open the chat bar as a reply to a message.
 */
public class ECReplyMessageEvent {

    /**
     * Stored as given, without a null check, for the receiver to act on.
     */
    public final ECEventData message;

    public ECReplyMessageEvent(ECEventData message) {
        this.message = message;
    }
}
