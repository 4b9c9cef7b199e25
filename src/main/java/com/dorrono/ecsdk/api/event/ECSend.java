/*
 * Turns a list of outgoing events into an "events" JSON array, posts it to "/event.send", and
 * merges the server's reply back into the same event objects. The constructor both builds the
 * request and starts it, so each new instance sends exactly once. When the call completes,
 * processResult reads the listener and event list that were stored before the request. Each reply
 * entry is decoded into a typed event chosen by its "type" string and matched against the sent
 * events with equals. Matches get their id, thread, sending status and retry count updated in
 * place, and the original list is then handed to the listener.
 */
package com.dorrono.ecsdk.api.event;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import timber.log.Timber;

public class ECSend {

    /**
     * May be null: every callback checks it first, and processResult returns at once without
     * touching the events when it is null.
     */
    private final ECAPIListener<List<ECEventBaseData>> mListener;
    /**
     * The caller's own list, kept so processResult can update its elements in place and return
     * this same list rather than newly decoded objects.
     */
    private final List<ECEventBaseData> mEvents;
    private JsonObject mParams;

    public ECSend(Context context, ECAPIListener<List<ECEventBaseData>> listener, ECClientData clientData, List<ECEventBaseData> events) {

        mListener = listener;
        mEvents = events;

        mParams = new JsonObject();
        JsonArray array = new JsonArray();

        // Each event becomes {"type": eventType, "data": {...}}. An event whose getAsJSONObject
        // result is null is left out of the array but still stays in mEvents.
        for (ECEventBaseData event : events) {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("type", event.eventType);
            JsonObject data = ECUtils.getAsJSONObject(event);
            if (data != null) {

                // Non-positive reply ids are not sent
                if (data.has("replyId") && data.get("replyId").getAsInt() <= 0) {
                    data.remove("replyId");
                }

                // Negative types are sent as 0
                if (data.has("type") && data.get("type").getAsInt() < 0) {
                    data.remove("type");
                    data.addProperty("type", 0);
                }

                // Only the first media item's type is examined, and the media list is replaced by
                // the flag 1 for "photo" or "video". For any other type, for example "audio", the
                // media key stays removed and no flag is added.
                List<ECMediaData> media = event.media;
                if (media != null && !media.isEmpty()) {

                    data.remove("media");

                    switch (event.media.get(0).type) {
                        case "photo":
                            data.addProperty("media", 1);
                            if (!data.has("message")) {
                                data.addProperty("message", "Photo Only");
                            }
                            break;
                        case "video":
                            data.addProperty("media", 1);
                            if (!data.has("message")) {
                                data.addProperty("message", "Video Only");
                            }
                            break;
                    }
                }

                // Ensures every sent data object has a message key. A photo event with no message
                // already got "Photo Only" above and skips this.
                if (!data.has("message")) {
                    data.addProperty("message", " ");
                }

                jsonObject.add("data", data);

                array.add(jsonObject);
            }

        }

        mParams.add("events", array);

        ECAPI api = new ECAPI();

        // Errors and progress are passed straight through to the caller's listener, while
        // completion goes through processResult so the reply can be merged first.
        api.sendRequest("/event.send", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Checks run in order: no listener, an API error found by checkForError, then an absent or
     * JSON-null "events" key. Entries are then merged one by one. An entry carrying a non-null
     * "error" is skipped, which leaves its sent event unchanged.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        try {
            // An absent "events" key is reported like a JSON null one.
            JsonElement events = result.get("events");

            if (events == null || events.isJsonNull()) {
                mListener.onAPIError(new ECError("Null Events Returned"));
                return;
            }

            JsonArray eventArray = result.getAsJsonArray("events");
            if (eventArray == null) {
                mListener.onAPIError(new ECError("No Events Returned"));
                return;
            }

            for (JsonElement element : eventArray) {
                // Every reply entry must be an object with a "type" field.
                String type = element.getAsJsonObject().get("type").getAsString();
                JsonElement errorObj = element.getAsJsonObject().get("error");

                String errorString = null;
                if (errorObj != null && !errorObj.isJsonNull()) {
                    errorString  = errorObj.getAsString();
                }

                if (errorString == null) {

                    Class<? extends ECEventBaseData> clazz;

                    // "chat" and "message" both decode as message events, and "escanner" and
                    // "report" both decode as report events. Any unlisted type falls back to the
                    // alert class.
                    switch (type) {
                        case "alert":
                            clazz = ECAlertEventData.class;
                            break;
                        case "chat":
                            clazz = ECMessageEventData.class;
                            break;
                        case "message":
                            clazz = ECMessageEventData.class;
                            break;
                        case "escanner":
                            clazz = ECReportEventData.class;
                            break;
                        case "report":
                            clazz = ECReportEventData.class;
                            break;
                        case "trigger":
                            clazz = ECTriggerEventData.class;
                            break;
                        default:
                            clazz = ECAlertEventData.class;
                            break;
                    }

                    JsonObject eventJson = element.getAsJsonObject().getAsJsonObject("data");
                    if (eventJson != null) {

                        // Only trigger events keep their media node
                        if (eventJson.has("media") && !type.equalsIgnoreCase("trigger")) {
                            eventJson.remove("media");
                        }

                        ECEventBaseData eventData = ECUtils.getFromJSON(eventJson, clazz);

                        // Every sent event that equals the decoded one is updated, so sent events
                        // that are equal by equals all receive the same id.
                        for (ECEventBaseData sentEvent : mEvents) {

                            // Copy the returned id onto the matching sent event; an id of 0 marks it for retry
                            if (sentEvent.equals(eventData)) {
                                sentEvent.id = eventData.id;

                                if (sentEvent.id == 0) {
                                    sentEvent.sendingStatus = 0;
                                    sentEvent.retryCount++;
                                } else {
                                    // The thread and status 2 are set only when the server
                                    // returned a nonzero id.
                                    sentEvent.thread = eventData.thread;
                                    sentEvent.sendingStatus = 2;

                                    // For triggers, media is copied only when the reply's list is
                                    // non-empty, so an empty or missing list keeps the media that
                                    // was sent.
                                    if (type.equalsIgnoreCase("trigger")) {
                                        if (eventData.media != null && !eventData.media.isEmpty()) {
                                            sentEvent.media = eventData.media;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Called even when some entries failed or matched nothing. Callers tell the outcomes
            // apart by each event's id and sendingStatus.
            mListener.onAPICompleted(mEvents);
        } catch (JsonSyntaxException e) {
            Timber.e(e);
            mListener.onAPIError(new ECError(e));
        }
    }
}
