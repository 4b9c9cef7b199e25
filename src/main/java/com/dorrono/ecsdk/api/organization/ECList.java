/*
 * Fetches organizations from "/organization.list" and hands the listener, on the main thread, a
 * map whose single key "orgs" holds the parsed list. Each organization is prepared with
 * setupRequiredTypes before it is added. A reply lacking the "orgs" array, or holding an
 * unreadable entry, ends in onAPIError.
 */
package com.dorrono.ecsdk.api.organization;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Builds the "/organization.list" request at construction time: the organizations the client
 * joined, or every organization when "all" is set. The listener gets them under the key "orgs".
 */
public class ECList {

    private final ECAPIListener<Map<String, List<ECOrganizationData>>> mListener;
    private JsonObject mParams;

    public ECList(Context context, ECAPIListener<Map<String, List<ECOrganizationData>>> listener, ECClientData clientData, Boolean all) {

        mListener = listener;

        mParams = new JsonObject();
        // A null flag counts as false, so "all" is always present in the request.
        mParams.addProperty("all", all != null && all);

        ECAPI api = new ECAPI();

        api.sendRequest("/organization.list", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Reads "orgs" into organizations, with the required flags of their report items set up.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // An error-free reply must still carry "orgs" as an array, or it counts as a failure.
        if (!result.has("orgs") || !result.get("orgs").isJsonArray()) {
            mListener.onAPIError(new ECError("No Organizations Returned"));
            return;
        }

        try {
            List<ECOrganizationData> organizations = new ArrayList<>();
            for (JsonElement element : result.getAsJsonArray("orgs")) {
                ECOrganizationData organization = ECUtils.getFromJSON(element, ECOrganizationData.class);
                // Run on every organization before it is added, so the listener never sees one
                // that skipped this step.
                organization.setupRequiredTypes();
                organizations.add(organization);
            }

            // A new map is built for each reply, holding only the "orgs" key; an empty array gives
            // an empty list, not an error.
            Map<String, List<ECOrganizationData>> map = new HashMap<>();
            map.put("orgs", organizations);
            mListener.onAPICompleted(map);
        } catch (JsonSyntaxException e) {
            // A single malformed organization fails the whole reply, and no partial list is passed
            // on.
            Timber.e(e);
            mListener.onAPIError(new ECError(e));
        }
    }
}
