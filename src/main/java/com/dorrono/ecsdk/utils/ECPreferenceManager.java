/*
 * Typed get and put helpers over one SharedPreferences file, chosen again on every call by
 * getPreferences from the current useNameSpace value. Because nothing is cached, switching
 * useNameSpace sends all later reads and writes to the other file, and values written before the
 * switch stay where they were. Every write goes through apply.
 */
package com.dorrono.ecsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrono.ecsdk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Preferences of the SDK and the apps. With useNameSpace set they live in their own file named by
 * the shared_prefs_prefix string; without it in the app's default preferences file.
 */
public class ECPreferenceManager {

    /**
     * Read on each call rather than once; ECOrganizationHelper compares it with the value it
     * loaded its orgs under, so flipping it also forces that cache to reload.
     */
    public static boolean useNameSpace = true;

    private static SharedPreferences getPreferences(Context context) {
        // The false branch gives a package p the file p_preferences, the name the platform uses
        // for an app's default preferences.
        String name = useNameSpace ? context.getString(R.string.shared_prefs_prefix)
                : context.getPackageName() + "_preferences";
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after a put already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Writes all values in one edit; a null value removes its key.
     */
    public static void putMultiple(Context context, HashMap<String, Object> values) {
        SharedPreferences.Editor editor = getPreferences(context).edit();

        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(entry.getKey());
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                // Any other type is stored as its toString, so 5 becomes "5"; read it back with
                // getString, because getInt on that key would throw ClassCastException.
                editor.putString(entry.getKey(), value.toString());
            }
        }

        // A single apply for the whole map, so readers never see only some of the entries changed.
        editor.apply();
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static void removeAllPreferences(Context context) {
        // Empties only the file currently chosen by useNameSpace; the other file keeps its values.
        getPreferences(context).edit().clear().apply();
    }
}
