package com.dorrono.ecsdk.api.client.media;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import timber.log.Timber;

/**
 * Uploads a media file of the client (user media) to "/client.media.send" at construction time.
 * The media type goes along as a form field.
 */
public class ECSend {

    private final ECAPIListener<ECMediaData> mListener;
    private final ECMediaData mMedia;
    private JsonObject mParams;

    public ECSend(Context context, ECAPIListener<ECMediaData> listener, ECClientData clientData, ECMediaData media) {

        mListener = listener;
        mMedia = media;

        mParams = new JsonObject();
        mParams.addProperty("type", media.type);

        ECAPI api = new ECAPI();

        api.sendMultiPartRequest("/client.media.send", clientData, mParams, media, context, new ECAPIListener<JsonObject>() {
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
     * Copies the returned id, url and hash onto the uploaded media item, marks it sent (status 2)
     * and passes that same item on, so the caller can save it over its stored copy.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        if (!result.has("media") || !result.get("media").isJsonObject()) {
            mListener.onAPIError(new ECError("No Media Returned"));
            return;
        }

        try {
            ECMediaData uploaded = ECUtils.getFromJSON(result.get("media"), ECMediaData.class);
            mMedia.id = uploaded.id;
            mMedia.url = uploaded.url;
            mMedia.hash = uploaded.hash;
            mMedia.sendingStatus = 2;

            mListener.onAPICompleted(mMedia);
        } catch (JsonSyntaxException e) {
            Timber.e(e);
            mListener.onAPIError(new ECError(e));
        }
    }
}
