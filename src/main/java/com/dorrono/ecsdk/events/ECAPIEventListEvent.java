package com.dorrono.ecsdk.events;

import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;

import java.util.List;

/**
 * Posted on the EventBus after an event list request: the listed (and saved) events, or the
 * error.
 */
public class ECAPIEventListEvent {

    public List<ECEventBaseData> messages;

    /**
     * Extra data of the listing; the present senders pass null.
     */
    public Object extra;

    public ECError error;

    /**
     * Nothing here requires exactly one of messages and error to be non-null. All fields stay
     * public and mutable.
     */
    public ECAPIEventListEvent(List<ECEventBaseData> messages, Object extra, ECError error) {
        this.messages = messages;
        this.extra = extra;
        this.error = error;
    }
}
