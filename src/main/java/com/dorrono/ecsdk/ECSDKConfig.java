/*
 * Holds the SDK's process-wide settings as static fields with getters and setters. ECSDK writes
 * several fields directly through package access during initialize and the debug calls. Within
 * this class, only enableDevApi and enableDevTask also persist their flag to preferences; the
 * other values last only until the process ends.
 */
package com.dorrono.ecsdk;

import android.content.Context;

import com.dorrono.ecsdk.utils.ECPreferenceManager;

public class ECSDKConfig {

    protected final static String TAG = "com.dorrono.ecsdk";

    /**
     * Replaced by ECSDK.setApiKey during initialize.
     */
    protected static String API_KEY = "";

    // product name
    protected static String PRODUCT = "dorronoSdk";

    // api enviroments
    protected static boolean USE_DEV_API = false;
    /**
     * ECSDK.apiDevHost is a compile-time constant, so this initializer copies the string without
     * triggering ECSDK's class initialization. The same holds for DEV_TASK_URL.
     */
    protected static String DEV_API_URL = ECSDK.apiDevHost;

    // task enviroments
    protected static boolean USE_DEV_TASK = false;
    protected static String DEV_TASK_URL = ECSDK.taskDevHost;

    // debugging
    protected static boolean IS_DEBUG = false;

    // airport
    protected static boolean IS_AIRPORT = false;

    // Override of Device ID
    protected static String OVERRIDE_DEVICE_ID = null;

    // UseUUID
    // Indicates that a UUID is used as the device id.
    protected static boolean USE_UUID_FOR_DEVICE_ID = false;

    // MaxGPS
    protected static boolean MAX_GPS_DATA = true;

    // ShowNotifications
    protected static boolean SHOW_NOTIFICATIONS = true;


    public static String getTag() {
        return TAG;
    }

    public static String getApiKey() {
        return API_KEY;
    }

    public static String getProduct() {
        return PRODUCT;
    }

    public static String getDevApiURL() {
        return DEV_API_URL;
    }

    public static String getDevTaskURL() {
        return DEV_TASK_URL;
    }

    public static boolean getUseDevApi() {
        return USE_DEV_API;
    }

    public static boolean getUseDevTask() {
        return USE_DEV_TASK;
    }

    public static boolean isIsAirport() { return IS_AIRPORT; }

    public static boolean getIsDebug() {
        return IS_DEBUG;
    }

    public static void setProduct(String pProduct) { PRODUCT = pProduct; }

    public static void setOverrideDeviceId(String overrideDeviceId)
    {
        OVERRIDE_DEVICE_ID = overrideDeviceId;
    }

    public static String getOverrideDeviceId()
    {
        return OVERRIDE_DEVICE_ID;
    }

    /**
     * Because the parameter is a Boolean, a null argument throws NullPointerException on unboxing.
     * setMaxGPSData and setShowNotifications behave the same way.
     */
    public static void setUseUUIDForDeviceId(Boolean useUUIDForDeviceId)
    {
        USE_UUID_FOR_DEVICE_ID = useUUIDForDeviceId;
    }

    public static boolean useUUIDForDeviceId()
    {
        return USE_UUID_FOR_DEVICE_ID;
    }

    public static void setMaxGPSData(Boolean maxGPSData)
    {
        MAX_GPS_DATA = maxGPSData;
    }

    public static Boolean getMaxGPSData()
    {
        return MAX_GPS_DATA;
    }

    public static void setShowNotifications(Boolean showNotifcations)
    {
        SHOW_NOTIFICATIONS = showNotifcations;
    }

    public static Boolean getShowNotifications()
    {
        return SHOW_NOTIFICATIONS;
    }


    public static void enableDevApi(boolean pUseDevApi, Context pContext) {
        USE_DEV_API = pUseDevApi;

        // Stored under the same key that initialize reads back, so the choice survives restarts.
        ECPreferenceManager.putBoolean(pContext,"USE_DEV_API", USE_DEV_API);
    }

    public static void enableDevTask(boolean pUseDevTask, Context pContext) {
        USE_DEV_TASK = pUseDevTask;

        ECPreferenceManager.putBoolean(pContext,"USE_DEV_TASK", USE_DEV_TASK);
    }
}
