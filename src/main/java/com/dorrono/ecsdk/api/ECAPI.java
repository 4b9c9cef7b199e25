package com.dorrono.ecsdk.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.event.ECMediaData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Runs API requests through ECConnection on a background thread, one at a time in the order they
 * were made (ECSettingsActivity relies on its join being answered before its client update), and
 * hands the parsed response object to the listener on the main thread. A missing response is
 * passed on as null, so that the request class reports it through checkForError.
 */
public class ECAPI {

    /**
     * One thread runs the requests strictly in the order they were submitted. With a pool, a later
     * request such as the client update could finish before an earlier join.
     */
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Posts params as JSON to the API path.
     */
    public void sendRequest(final String path, final ECClientData clientData, final JsonObject params, Context context, final ECAPIListener<JsonObject> listener) {
        // The connection is built on the caller's thread, so the background task never holds the
        // context.
        final ECConnection connection = connectionFor(context);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(connection.sendHTTP(path, clientData, params), listener);
            }
        });
    }

    /**
     * Uploads the file at media.localUrl with params as multipart form fields.
     */
    public void sendMultiPartRequest(final String path, final ECClientData clientData, final JsonObject params, final ECMediaData media, Context context, final ECAPIListener<JsonObject> listener) {
        final ECConnection connection = connectionFor(context);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(connection.sendMultiPartPost(path, clientData, params, media), listener);
            }
        });
    }

    /**
     * Returns the error the response carries, or null when there is none. A null response is the
     * error 301 "No response object".
     */
    public static ECError checkForError(JsonObject result) {
        // Any "error" key counts, even one whose value is JSON null.
        if (result == null || result.has("error")) {
            return new ECError(result);
        }
        return null;
    }

    private static ECConnection connectionFor(Context context) {
        // Without a context, or if the package lookup fails, the connection gets null for both
        // name and version.
        String versionName = null;
        String appName = null;
        if (context != null) {
            try {
                PackageManager pm = context.getPackageManager();
                versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
                appName = String.valueOf(context.getApplicationInfo().loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e);
            }
        }
        return new ECConnection(versionName, appName);
    }

    private static void deliver(String response, final ECAPIListener<JsonObject> listener) {
        JsonObject result = null;
        ECError error = null;
        // A null response skips parsing and completes with a null result, which checkForError
        // reports as error 301.
        if (response != null) {
            try {
                JsonElement element = JsonParser.parseString(response);
                // A JSON null body also completes with a null result; arrays and primitives become
                // an error.
                if (element.isJsonObject()) {
                    result = element.getAsJsonObject();
                } else if (!element.isJsonNull()) {
                    error = new ECError("Response is not a JSON object");
                }
            } catch (JsonParseException e) {
                Timber.e(e);
                error = new ECError(e);
            }
        }

        // Without a listener the response is parsed and then dropped.
        if (listener == null) {
            return;
        }

        final JsonObject finalResult = result;
        final ECError finalError = error;
        // Both callbacks are posted to the main looper, so listeners may touch the UI.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (finalError != null) {
                    listener.onAPIError(finalError);
                } else {
                    listener.onAPICompleted(finalResult);
                }
            }
        });
    }
}
