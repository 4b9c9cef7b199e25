package com.dorrono.ecsdk.database.events;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBLoaderServiceEvent {

    public final boolean loaded;

    /**
     * loaded is fixed at construction; subscribers can read it but not change it.
     */
    public ECDBLoaderServiceEvent(boolean loaded) {
        this.loaded = loaded;
    }
}
