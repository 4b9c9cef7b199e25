package com.dorrono.ecsdk.ui.events;

/**
 * EventBus payload posted by the media adapters when their items change, so the report screen
 * can check again whether the message is complete.
 */
public class ECAdapterUpdateEvent {

    /**
     * Carries no data; receivers only need to know that something changed.
     */
    public ECAdapterUpdateEvent() {
    }
}
