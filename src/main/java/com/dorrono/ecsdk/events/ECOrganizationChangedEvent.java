package com.dorrono.ecsdk.events;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;

/**
 * Posted on the EventBus when the active organization changes: the new one, the one before it,
 * and whether the previous one was replaced (removed) as the active organization.
 */
public class ECOrganizationChangedEvent {

    public ECOrganizationData organization;

    public ECOrganizationData previousOrganization;

    public boolean removed;

    /**
     * Nothing here checks that either organization is non-null or that the two differ.
     */
    public ECOrganizationChangedEvent(ECOrganizationData organization, ECOrganizationData previousOrganization, boolean removed) {
        this.organization = organization;
        this.previousOrganization = previousOrganization;
        this.removed = removed;
    }
}
