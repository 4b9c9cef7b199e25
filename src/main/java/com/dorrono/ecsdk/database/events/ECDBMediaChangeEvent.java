package com.dorrono.ecsdk.database.events;

import com.dorrono.ecsdk.api.model.event.ECMediaData;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBMediaChangeEvent {

    public final ECMediaData media;

    /**
     * media is held by reference, so later changes to it show here.
     */
    public ECDBMediaChangeEvent(ECMediaData media) {
        this.media = media;
    }
}
