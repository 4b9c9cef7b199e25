/*
 * Asks "/event.list" for the client's events and turns the returned array into typed event objects
 * for the listener, which runs on the main thread. Each entry's "type" string picks the model
 * class that its "data" object is read into. Entries flagged with an error or lacking data are
 * left out, so the list can be shorter than the array, or empty.
 */
package com.dorrono.ecsdk.api.event;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECAlertEventData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECMessageEventData;
import com.dorrono.ecsdk.api.model.event.ECReportEventData;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * Builds the "/event.list" request at construction time: the events created after the given date
 * ("after", epoch milliseconds), and all of them when the flag is set ("all").
 */
public class ECList {

    private final ECAPIListener<List<ECEventBaseData>> mListener;
    private JsonObject mParams;

    public ECList(Context context, ECAPIListener<List<ECEventBaseData>> listener, ECClientData clientData, Date after, Boolean all) {

        mListener = listener;

        mParams = new JsonObject();
        if (after != null) {
            // Sent as epoch milliseconds; a null date leaves "after" out entirely.
            mParams.addProperty("after", after.getTime());
        }
        // A null flag counts as false, so "all" is always sent; for example, null gives "all":
        // false.
        mParams.addProperty("all", all != null && all);

        ECAPI api = new ECAPI();

        api.sendRequest("/event.list", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Reads each {"type", "data"} entry of "events" into the event class for its type, as
     * "/event.send" does. Entries carrying an "error" are skipped.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // A reply with no "error" but also no "events" array is still treated as a failure.
        if (!result.has("events") || !result.get("events").isJsonArray()) {
            mListener.onAPIError(new ECError("No Events Returned"));
            return;
        }

        try {
            JsonArray eventArray = result.getAsJsonArray("events");
            List<ECEventBaseData> events = new ArrayList<>();

            for (JsonElement element : eventArray) {
                JsonObject entry = element.getAsJsonObject();
                JsonElement errorObj = entry.get("error");
                // An "error" member holding JSON null does not exclude the entry; any other value
                // does.
                if (errorObj != null && !errorObj.isJsonNull()) {
                    continue;
                }

                Class<? extends ECEventBaseData> clazz;

                // Two wire names map to each of the message and report classes. Any type not
                // listed, for example "alert", is read as an alert event.
                switch (entry.get("type").getAsString()) {
                    case "chat":
                    case "message":
                        clazz = ECMessageEventData.class;
                        break;
                    case "escanner":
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

                // An entry whose "data" member is absent is dropped without an error.
                JsonObject eventJson = entry.getAsJsonObject("data");
                if (eventJson != null) {
                    events.add(ECUtils.getFromJSON(eventJson, clazz));
                }
            }

            // Events keep the order of the server's array, minus the skipped entries.
            mListener.onAPICompleted(events);
        } catch (JsonSyntaxException e) {
            // One unreadable entry fails the whole call, and no partial list is delivered.
            Timber.e(e);
            mListener.onAPIError(new ECError(e));
        }
    }
}
