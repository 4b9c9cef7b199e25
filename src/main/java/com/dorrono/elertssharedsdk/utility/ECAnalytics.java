package com.dorrono.elertssharedsdk.utility;

//all the string for analytics constant
public class ECAnalytics {
    /**
     * Analytics parameter key for a URL.
     */
    public  static String PARAMS_URL = "url";
    public static String OPEN_APP_LINK = "open_app_link";
    public static String REPORT_FROM_APP_LINK = "report_from_app_link";
}
