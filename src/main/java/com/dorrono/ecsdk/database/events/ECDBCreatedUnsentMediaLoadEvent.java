/*
 * Carries the created media items that are not yet sent, loaded from the local store, to EventBus
 * subscribers.
 */
package com.dorrono.ecsdk.database.events;

import com.dorrono.ecsdk.api.model.event.ECMediaData;

import java.util.List;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBCreatedUnsentMediaLoadEvent {

    public final List<ECMediaData> media;

    public ECDBCreatedUnsentMediaLoadEvent(List<ECMediaData> media) {
        this.media = media;
    }
}
