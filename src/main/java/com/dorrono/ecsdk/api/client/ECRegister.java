package com.dorrono.ecsdk.api.client;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonObject;

/**
 * Builds the "/client.register" request at construction time and reports the new client token
 * through the listener. The request carries no token.
 */
public class ECRegister {

    private final ECAPIListener<ECClientData> mListener;
    private JsonObject mParams;

    public ECRegister(Context context, ECAPIListener<ECClientData> listener, ECUserData userData, String code) {

        mListener = listener;

        mParams = new JsonObject();
        mParams.add("user", ECUtils.getAsJSONObject(userData));

        // The code is sent only when one is given
        if (code != null) {
            mParams.addProperty("code", code);
        }

        ECAPI api = new ECAPI();

        api.sendRequest("/client.register", null, mParams, context, new ECAPIListener<JsonObject>() {
            @Override
            public void onAPIError(ECError error) {
                // Failures inside ECAPI, such as unparsable bodies, skip processResult and reach
                // the listener only here.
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
     * Hands the client data read from the response's "token" to the listener.
     */
    public void processResult(JsonObject result) {

        // Without a listener the response is ignored entirely.
        if (mListener == null)
            return;

        // A null result, meaning no response, becomes an error here rather than an empty
        // completion.
        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // The whole response object is handed over, not only the "token" member.
        mListener.onAPICompleted(new ECClientData(result));
    }
}
