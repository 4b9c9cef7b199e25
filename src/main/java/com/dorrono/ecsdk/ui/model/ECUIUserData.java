package com.dorrono.ecsdk.ui.model;

import android.app.Activity;

import com.dorrono.ecsdk.api.model.ECUserData;

/**
 * The user's profile as the UI edits it; loaded from and saved to the same preferences as
 * ECUserData.
 */
public class ECUIUserData extends ECUserData {

    /**
     * Adds nothing to ECUserData; the activity is passed straight through.
     */
    public ECUIUserData(Activity activity) {
        super(activity);
    }
}
