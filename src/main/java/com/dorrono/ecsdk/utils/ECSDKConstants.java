package com.dorrono.ecsdk.utils;

/**
 * DEFAULT_REMOVE_AFTER_DATE is 14 × 24 × 60 = 20160 minutes.
 */
public class ECSDKConstants {

    /**
     * Default age in minutes (two weeks) after which old messages are auto-removed.
     */
    public static final int DEFAULT_REMOVE_AFTER_DATE = 20160;
}
