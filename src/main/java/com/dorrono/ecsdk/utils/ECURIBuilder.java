/*
 * Builds web-view and API URLs rooted at a host picked by urlBase or taskUrl. uriForType maps a
 * screen type onto the fixed "comm/url" address and adds query parameters; debug builds may switch
 * both hosts to configured dev URLs.
 */
package com.dorrono.ecsdk.utils;

import android.net.Uri;

import com.dorrono.ecsdk.ECSDKConfig;

/**
 * Class to help generate webView URIs
 */

public class ECURIBuilder {

    public static String buildURL(String apiPath) {
        // Plain concatenation: apiPath goes right after "web", so any separating slash must come
        // from apiPath.
        return urlBase() + "web" + apiPath;
    }

    public static Uri uriForType(String type, String poweredType, String token, Integer orgId) {
        Uri.Builder uriBuilder = Uri.parse(urlBase()).buildUpon();
        uriBuilder.appendEncodedPath("comm/url");

        // Null orgId or token is left out; type "powered", poweredType "bus", null token and orgId
        // 5 give comm/url?organization_id=5&product=…&type=app_powered.
        if (orgId != null)
            uriBuilder.appendQueryParameter("organization_id", String.valueOf(orgId));

        if (token != null)
            uriBuilder.appendQueryParameter("token", token);

        uriBuilder.appendQueryParameter("product", ECSDKConfig.getProduct());

        // type must not be null, since a String switch throws NullPointerException; unknown names
        // fall to default, app_web.
        switch (type) {
            case "web":
            default:
                uriBuilder.appendQueryParameter("type", "app_web");
                break;
            case "share":
                uriBuilder.appendQueryParameter("type", "app_share");
                break;
            case "privacy":
                uriBuilder.appendQueryParameter("type", "app_privacy");
                break;
            case "powered":
                uriBuilder.appendQueryParameter("type", "app_powered");

                // Only "airport" and "transit" survive; other values become null, so no
                // powered_type parameter is added.
                if (poweredType != null) {
                    if (poweredType.equals("airport"))
                        poweredType = "airport";
                    else if (poweredType.equals("transit"))
                        poweredType = "transit";
                    else
                        poweredType = null;
                }

                if (poweredType != null) {
                    uriBuilder.appendQueryParameter("powered_type", poweredType);
                }

                break;
            case "seeSomethingSaySomething":
                uriBuilder.appendQueryParameter("type", "app_see_something_say_something");
                break;
            case "humanTrafficking":
                uriBuilder.appendQueryParameter("type", "app_human_trafficking");
                break;
            case "faq":
                uriBuilder.appendQueryParameter("type", "app_faq");
                break;
            case "safety_procedures":
                uriBuilder.appendQueryParameter("type", "app_safetyProcedures");
        }

        return uriBuilder.build();
    }

    private static String urlBase() {
        // The dev URL is used only when debug mode, the dev-API switch and a non-empty dev URL all
        // hold.
        return (ECSDKConfig.getIsDebug() &&
                ECSDKConfig.getUseDevApi() &&
                ECSDKConfig.getDevApiURL() != null &&
                !ECSDKConfig.getDevApiURL().isEmpty() ? ECSDKConfig.getDevApiURL() : "https://webapi.vendor.example/");
    }

    public static String taskUrl() {
        return (ECSDKConfig.getIsDebug() &&
                ECSDKConfig.getUseDevTask() &&
                ECSDKConfig.getDevTaskURL() != null &&
                !ECSDKConfig.getDevTaskURL().isEmpty() ? ECSDKConfig.getDevTaskURL() : "https://task.vendor.example/");
    }

}
