package com.dorrono.ecsdk.api.client.media;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.google.gson.JsonObject;

/**
 * Uploads a media file of the client (user media) to "/client.media.send" at construction time.
 * The media type goes along as a form field; the upload and its answer are handled as for event
 * media.
 */
public class ECSend extends com.dorrono.ecsdk.api.event.media.ECSend {

    public ECSend(Context context, ECAPIListener<ECMediaData> listener, ECClientData clientData, ECMediaData media) {
        // No eventId is sent for client media. The empty object gets only "type", added by the
        // parent constructor.
        super(context, listener, clientData, media, "/client.media.send", new JsonObject());
    }
}
