package com.dorrono.ecsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import timber.log.Timber;

public class ECLocalizationUtility {

    /**
     * Reloads the activity title from its manifest label, so it follows the applied locale.
     */
    public static void resetActivityTitle(Activity activity) {
        try {
            // Reads this activity's own manifest entry.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            // labelRes is 0 when the label is a literal string or missing, and the title is then
            // left as it is.
            if (info.labelRes != 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e);
        }
    }
}
