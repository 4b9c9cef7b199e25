/*
 * Asks the server for the topics of several organizations in one call and turns the reply into a
 * map of topic lists. The constructor sends the ids of all given organizations as one array and
 * passes errors and progress straight to the listener. A completed response goes to processResult,
 * which first checks for a server error, then requires a "topics" object and converts each of its
 * arrays with ECUtils.getFromJSON. Parsing is all or nothing: one bad entry yields an error and no
 * map at all.
 */
package com.dorrono.ecsdk.api.organization.topic;

import android.content.Context;

import com.dorrono.ecsdk.api.ECAPI;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECTopicData;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Builds the "/organization.topic.list" request for the given organizations at construction time.
 * The listener gets the topics keyed by organization id as a decimal string, for example "42".
 */
public class ECList {

    /**
     * May be null; then every outcome is dropped.
     */
    private final ECAPIListener<Map<String, List<ECTopicData>>> mListener;
    private JsonObject mParams;

    public ECList(Context context, ECAPIListener<Map<String, List<ECTopicData>>> listener, ECClientData clientData, List<ECOrganizationData> organizations) {

        mListener = listener;

        mParams = new JsonObject();
        JsonArray array = new JsonArray();
        // An empty list sends an empty array; a null list throws here, before any request is made.
        for (ECOrganizationData organization : organizations) {
            array.add(organization.id);
        }
        mParams.add("organizations", array);

        ECAPI api = new ECAPI();

        api.sendRequest("/organization.topic.list", clientData, mParams, context, new ECAPIListener<JsonObject>() {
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
     * Reads the "topics" object, one array of topics per organization id key.
     */
    public void processResult(JsonObject result) {

        if (mListener == null)
            return;

        ECError error = ECAPI.checkForError(result);

        if (error != null) {
            mListener.onAPIError(error);
            return;
        }

        // A missing or non-object "topics" value is an error, while an empty object delivers an
        // empty map.
        if (!result.has("topics") || !result.get("topics").isJsonObject()) {
            mListener.onAPIError(new ECError("No Topics Returned"));
            return;
        }

        try {
            Map<String, List<ECTopicData>> topicsMap = new HashMap<>();
            // Keys are copied unchanged from the response object, so each key appears once in the
            // map.
            for (Map.Entry<String, JsonElement> entry : result.getAsJsonObject("topics").entrySet()) {
                List<ECTopicData> topics = new ArrayList<>();
                // getAsJsonArray throws IllegalStateException when a value is not an array, and
                // the catch below turns that into an error.
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    topics.add(ECUtils.getFromJSON(element, ECTopicData.class));
                }
                topicsMap.put(entry.getKey(), topics);
            }

            mListener.onAPICompleted(topicsMap);
        } catch (JsonSyntaxException | IllegalStateException e) {
            Timber.e(e);
            mListener.onAPIError(new ECError(e));
        }
    }
}
