/*
 * Maps an organization category string to a localized display name and to an icon drawable, both
 * resolved through the given Context. The two methods accept the same seven keys, and any other
 * key gets the 'other' string and the placeholder icon.
 */
package com.dorrono.ecsdk.api.model.organization;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dorrono.ecsdk.R;

public class ECOrganizationCategoryHelper {

    public static String displayName(Context context, String category) {

        // Switching on a String calls its hashCode, so a null category throws NullPointerException
        // instead of reaching the fallback below.
        switch (category) {
            case "business":
                return context.getString(R.string.business);
            case "city":
                return context.getString(R.string.city_improvement_district);
            case "school":
                return context.getString(R.string.school);
            case "airport":
                return context.getString(R.string.airport);
            case "transit":
                return context.getString(R.string.transit);
            case "hospital":
                return context.getString(R.string.health_care);
            case "other":
                return context.getString(R.string.other);
        }

        // Any unmatched category, such as 'park', gets the same name as the explicit 'other' case.
        return context.getString(R.string.other);
    }

    public static Drawable icon(Context context, String category) {

        switch (category) {
            case "business":
                return context.getDrawable(R.drawable.business);
            case "city":
                return context.getDrawable(R.drawable.city);
            case "school":
                return context.getDrawable(R.drawable.school);
            case "airport":
                return context.getDrawable(R.drawable.airport);
            case "transit":
                return context.getDrawable(R.drawable.transit);
            case "hospital":
                return context.getDrawable(R.drawable.hospital);
            case "other":
                return context.getDrawable(R.drawable.category_placeholder);
        }

        // Unmatched categories share the placeholder icon with 'other'.
        return context.getDrawable(R.drawable.category_placeholder);
    }

}
