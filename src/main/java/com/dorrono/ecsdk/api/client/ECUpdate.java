/*
 * Sends the user data to "/client.update" with the client's credentials. On the main thread it
 * then hands the listener the user object the server returned or, failing that, the very object
 * that was sent. Server errors, a missing response and an unreadable user object all reach
 * onAPIError instead.
 */
package com.dorrono.ecsdk.api.client;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import timber.log.Timber;

/**
 * Builds the "/client.update" request from the user data at construction time and reports the
 * user data as stored by the server.
 */
public class ECUpdate {

    private final ECAPIListener<ECUserData> mListener;
    /**
     * Kept by reference so it can be returned unchanged when the response carries no user object.
     */
    private final ECUserData mUserData;
    private JsonObject mParams;

    public ECUpdate(Context context, ECAPIListener<ECUserData> listener, ECUserData userData, ECClientData clientData) {

        mListener = listener;
        mUserData = userData;

        mParams = new JsonObject();
        mParams.add("user", ECUtils.getAsJSONObject(userData));

        ECAPI api = new ECAPI();

        api.sendRequest("/client.update", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Passes on the returned "user", or the sent user data when the response has none.
     */
    public void processResult(JsonObject result) {

        // Without a listener the response is dropped unread.
        if (mListener == null)
            return;

        // A null response also yields an error here, so result is non-null below.
        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        try {
            // A missing, null or non-object "user" falls back to mUserData rather than failing.
            if (result.has("user") && result.get("user").isJsonObject()) {
                mListener.onAPICompleted(ECUtils.getFromJSON(result.get("user"), ECUserData.class));
            } else {
                mListener.onAPICompleted(mUserData);
            }
        } catch (JsonSyntaxException e) {
            // A malformed user object becomes an ECError, so the listener still gets an answer
            // instead of nothing.
            Timber.e(e);
            mListener.onAPIError(new ECError(e));
        }
    }
}
