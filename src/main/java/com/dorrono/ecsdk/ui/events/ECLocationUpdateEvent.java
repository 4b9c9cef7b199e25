package com.dorrono.ecsdk.ui.events;

import android.location.Location;

/**
 * Sticky EventBus payload posted by ECLocationService with each new location.
 */
public class ECLocationUpdateEvent {

    /**
     * The constructor stores whatever it is given, null included, so subscribers check it.
     */
    public final Location location;

    public ECLocationUpdateEvent(Location location) {
        this.location = location;
    }
}
