/*
 * Ends the client's subscriptions to topics of one organization when it is constructed, sending
 * the organization id and an array of topic ids. Progress and errors go straight to the listener.
 * A completed response is routed through processResult, which turns any error reported in the body
 * into onAPIError.
 */
package com.dorrono.ecsdk.api.organization.topic;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECTopicData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the "/organization.topic.unsubscribe" request at construction time: ends the client's
 * subscription to the given topics of one organization.
 */
public class ECUnsubscribe {

    /**
     * Null is allowed; every callback then does nothing.
     */
    private final ECAPIListener<JsonObject> mListener;
    private JsonObject mParams;

    public ECUnsubscribe(Context context, ECAPIListener<JsonObject> listener, ECClientData clientData, ECOrganizationData organization, List<ECTopicData> topics) {

        mListener = listener;

        mParams = new JsonObject();
        mParams.addProperty("organizationId", organization.id);
        JsonArray array = new JsonArray();
        // Ids keep the order of the list; an empty list still sends the request, with an empty
        // array.
        for (ECTopicData topic : topics) {
            array.add(topic.id);
        }
        mParams.add("topics", array);

        ECAPI api = new ECAPI();

        api.sendRequest("/organization.topic.unsubscribe", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Passes the response object on as it is.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        // A completed call may still hold a server error, which is delivered in place of the
        // result.
        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        mListener.onAPICompleted(result);
    }
}
