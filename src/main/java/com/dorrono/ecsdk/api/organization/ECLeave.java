/*
 * Tells "/organization.leave" which organizations the client is leaving. Once the server answers
 * without error, it reports true to the listener on the main thread; nothing else in the reply is
 * read.
 */
package com.dorrono.ecsdk.api.organization;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the "/organization.leave" request from the organization ids at construction time and
 * reports true once the server has accepted it.
 */
public class ECLeave {

    private final ECAPIListener<Boolean> mListener;
    private JsonObject mParams;

    public ECLeave(Context context, ECAPIListener<Boolean> listener, ECClientData clientData, List<ECOrganizationData> organizations) {

        mListener = listener;

        mParams = new JsonObject();
        JsonArray array = new JsonArray();
        // Only ids are sent; for organizations 3 and 7 the body is {"organizations":[3,7]}.
        for (ECOrganizationData organization : organizations) {
            array.add(organization.id);
        }
        mParams.add("organizations", array);

        ECAPI api = new ECAPI();

        api.sendRequest("/organization.leave", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Any error, including a missing response, reaches onAPIError; otherwise the reply's contents
     * are ignored.
     */
    public void processResult(JsonObject result) {

        // With no listener the reply is dropped.
        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // Success is never reported as false; failure only ever arrives through onAPIError.
        mListener.onAPICompleted(Boolean.TRUE);
    }
}
