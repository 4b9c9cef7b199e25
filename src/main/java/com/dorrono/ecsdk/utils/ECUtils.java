package com.dorrono.ecsdk.utils;

import android.content.Context;
import android.provider.Settings;

import com.dorrono.ecsdk.ECSDKConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * JSON conversion of the API models, time and device helpers.
 */
public class ECUtils {

    /**
     * Image file names the server uses as stand-ins where an event has no picture to show.
     */
    private static final List<String> IGNORE_LIST_IMAGES = Arrays.asList("blank.png", "blank.jpg", "spacer.gif", "pixel.gif");

    /**
     * Only @Expose fields are converted. Dates are written and read as epoch milliseconds.
     */
    private static final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        // Dates are written as JSON numbers, so other readers of this JSON see
                        // epoch milliseconds, not date strings.
                        out.value(value.getTime());
                    }
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return new Date(in.nextLong());
                }
            })
            .create();

    public static JsonObject getAsJSONObject(Object object) {
        // Only for values that serialize to a JSON object. null or a list makes getAsJsonObject
        // throw.
        return gson.toJsonTree(object).getAsJsonObject();
    }

    public static String getAsJSONString(Object object) {
        // null gives the string "null". refreshAppOrgs relies on this when there is no active
        // organization.
        return gson.toJson(object);
    }

    public static <T> T getFromJSON(JsonElement json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * The current moment, taken from a GMT calendar.
     */
    public static Date getGMTDateTime() {
        // A Date holds no time zone, so the value equals new Date(). The GMT calendar does not
        // shift it.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
    }

    /**
     * Offset of the device time zone from GMT at this moment, in hours (for example -5.0 or 5.5).
     */
    public static double getGMTOffset() {
        // The offset includes daylight saving in effect now. For example, 19800000 ms / 3600000 =
        // 5.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    /**
     * The override set in ECSDKConfig when there is one; else, when ECSDKConfig asks for a UUID, a
     * random UUID kept in the preference "device_uuid"; else the device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        String overrideId = ECSDKConfig.getOverrideDeviceId();
        if (overrideId != null && !overrideId.isEmpty()) {
            return overrideId;
        }

        if (ECSDKConfig.useUUIDForDeviceId()) {
            String uuid = ECPreferenceManager.getString(context, "device_uuid", null);
            // Generated once and kept until the preferences are cleared or useNameSpace switches
            // to the other file.
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                ECPreferenceManager.putString(context, "device_uuid", uuid);
            }
            return uuid;
        }

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True on a Firebase Test Lab device, which sets the system setting "firebase.test.lab".
     */
    public static boolean isTestDevice(Context context) {
        if (context == null) {
            return false;
        }
        return "true".equals(Settings.System.getString(context.getContentResolver(), "firebase.test.lab"));
    }

    /**
     * True when the url names one of the stand-in images the server sends for "no picture".
     */
    public static boolean isIgnoreListImage(String url) {
        if (url == null) {
            return false;
        }
        // Without a slash, lastIndexOf gives -1 and the whole string is used. A query stays part
        // of the name, so "blank.png?x=1" does not match. Locale.US keeps the lowercasing
        // independent of the device language.
        String fileName = url.substring(url.lastIndexOf('/') + 1).toLowerCase(Locale.US);
        return IGNORE_LIST_IMAGES.contains(fileName);
    }
}
