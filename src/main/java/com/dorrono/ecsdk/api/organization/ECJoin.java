/*
 * Sends the chosen organizations with their registration fields to "/organization.join". It then
 * copies the server's per-organization results back into the same ECOrganizationData objects the
 * caller passed in. The listener receives the server's raw "organizations" array on the main
 * thread, after those objects have been updated.
 */
package com.dorrono.ecsdk.api.organization;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the "/organization.join" request at construction time: one entry per organization with
 * its id and registration fields (for example the group code).
 */
public class ECJoin {

    private final ECAPIListener<JsonArray> mListener;
    private final List<ECOrganizationData> mOrganizations;
    private JsonObject mParams;

    public ECJoin(Context context, ECAPIListener<JsonArray> listener, ECClientData clientData, List<ECOrganizationData> organizations) {

        mListener = listener;
        // Held by reference, not copied, so processResult changes the caller's objects in place.
        mOrganizations = organizations;

        mParams = new JsonObject();
        JsonArray array = new JsonArray();

        // The list must not be null; an empty one sends an empty array.
        for (ECOrganizationData organization : organizations) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("id", organization.id);

            JsonArray fields = new JsonArray();
            // A null field list still sends an empty "registrationFields" array, so every entry
            // has the key.
            if (organization.registrationFields != null) {
                for (ECRegistrationFieldData field : organization.registrationFields) {
                    fields.add(ECUtils.getAsJSONObject(field));
                }
            }
            jsonObject.add("registrationFields", fields);

            array.add(jsonObject);
        }

        mParams.add("organizations", array);

        ECAPI api = new ECAPI();

        api.sendRequest("/organization.join", clientData, mParams, context, new ECAPIListener<JsonObject>() {
            @Override
            public void onAPIError(ECError error) {
                if (mListener != null)
                    mListener.onAPIError(error);
            }

            @Override
            public void onAPIProgress(long dlNow, long dlSize) {
                if (mListener != null)
                    mListener.onAPIProgress(dlNow, dlSize);
            }

            @Override
            public void onAPICompleted(JsonObject result) {
                processResult(result);
            }
        });
    }

    /**
     * Merges the returned registration fields into the joined organizations and passes on the
     * returned "organizations" array.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // A reply with no "organizations" array counts as success with nothing to merge, and the
        // listener gets an empty array.
        JsonArray organizations = result.has("organizations") && result.get("organizations").isJsonArray()
                ? result.getAsJsonArray("organizations") : new JsonArray();

        // Every returned entry is offered to every joined organization, so the work grows as
        // returned entries times joined organizations.
        for (JsonElement element : organizations) {
            for (ECOrganizationData organization : mOrganizations) {
                // Each organization takes only the entry with its own id
                organization.updateRegistrationFields(element.getAsJsonObject());
            }
        }

        // The listener gets the raw server array, not the updated organization objects.
        mListener.onAPICompleted(organizations);
    }
}
