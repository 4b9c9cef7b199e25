/*
 * Asks "/organization.activation.remove" to drop the client's pending activation in one
 * organization. Once the server answers without error, it passes the whole reply object to the
 * listener on the main thread.
 */
package com.dorrono.ecsdk.api.organization.activation;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.google.gson.JsonObject;

/**
 * Builds the "/organization.activation.remove" request at construction time: withdraws the pending
 * activation of the client in a private organization.
 */
public class ECRemove {

    /**
     * Typed to the raw reply, since nothing from it is parsed here.
     */
    private final ECAPIListener<JsonObject> mListener;
    private JsonObject mParams;

    public ECRemove(Context context, ECAPIListener<JsonObject> listener, ECClientData clientData, ECOrganizationData organization) {

        mListener = listener;

        mParams = new JsonObject();
        // Only the organization id is sent; organization must not be null.
        mParams.addProperty("organizationId", organization.id);

        ECAPI api = new ECAPI();

        api.sendRequest("/organization.activation.remove", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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

        // A missing response is turned into an error here, so the completed result is never null.
        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // No field of the reply is checked, so callers must read whatever it holds themselves.
        mListener.onAPICompleted(result);
    }
}
