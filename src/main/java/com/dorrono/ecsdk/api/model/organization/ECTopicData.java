package com.dorrono.ecsdk.api.model.organization;

import com.google.gson.annotations.Expose;

/**
 * An alert topic of an organization, with whether the client is subscribed to it.
 */
public class ECTopicData {

    /**
     * No equals is defined, so two topics compare by identity, not by id.
     */
    @Expose
    public int id;

    @Expose
    public String name;

    @Expose
    public int organizationId;

    @Expose
    public boolean subscribed;
}
