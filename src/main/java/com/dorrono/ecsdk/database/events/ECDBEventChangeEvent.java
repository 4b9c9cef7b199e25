/*
 * Carries one changed event and a change type code to EventBus subscribers; the poster chooses the
 * code's value.
 */
package com.dorrono.ecsdk.database.events;

import com.dorrono.ecsdk.api.model.event.ECEventBaseData;

/**
 * EventBus payload posted by ECDBLoader / ECDatabase.
 */
public class ECDBEventChangeEvent {

    public final int changeType;

    public final ECEventBaseData event;

    public ECDBEventChangeEvent(int changeType, ECEventBaseData event) {
        this.changeType = changeType;
        this.event = event;
    }
}
