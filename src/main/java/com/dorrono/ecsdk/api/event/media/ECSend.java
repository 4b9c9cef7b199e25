package com.dorrono.ecsdk.api.event.media;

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
 * Uploads the file of one event media item to "/event.media.send" at construction time. The
 * server event id (media.eventId) and the media type go along as form fields.
 */
public class ECSend {

    private final ECAPIListener<ECMediaData> mListener;
    private final ECMediaData mMedia;
    private JsonObject mParams;

    public ECSend(Context context, ECAPIListener<ECMediaData> listener, ECClientData clientData, ECMediaData media) {
        // The eventId field is built before the shared constructor runs, so a null media fails at
        // this point.
        this(context, listener, clientData, media, "/event.media.send", eventIdField(media));
    }

    /**
     * Uploads the file to path with the given form fields plus the media type; the client media
     * upload goes through here too.
     */
    protected ECSend(Context context, ECAPIListener<ECMediaData> listener, ECClientData clientData, ECMediaData media, String path, JsonObject params) {

        mListener = listener;
        // This is the caller's instance; processResult writes the server fields into it.
        mMedia = media;

        // The given object is extended in place, not copied. "type" replaces any field of the same
        // name.
        mParams = params;
        mParams.addProperty("type", media.type);

        ECAPI api = new ECAPI();

        api.sendMultiPartRequest(path, clientData, mParams, media, context, new ECAPIListener<JsonObject>() {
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

    private static JsonObject eventIdField(ECMediaData media) {
        JsonObject params = new JsonObject();
        params.addProperty("eventId", media.eventId);
        return params;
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

        // A missing or non-object "media" is an error, and the local item stays unchanged.
        if (!result.has("media") || !result.get("media").isJsonObject()) {
            mListener.onAPIError(new ECError("No Media Returned"));
            return;
        }

        try {
            ECMediaData uploaded = ECUtils.getFromJSON(result.get("media"), ECMediaData.class);
            // Only id, url and hash are taken from the server copy. Local fields such as localUrl
            // are kept.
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
