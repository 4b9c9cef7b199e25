/*
 * Collects the user's profile during onboarding and also serves as a plain screen once that step
 * is done. Current field values are saved on every back press and every menu action. The
 * "profile_complete" flag, read when the screen is created, decides whether Up and the "next" item
 * act as onboarding controls. Leaving early clears this flag and the welcome flag, so the router
 * reopens the welcome step.
 */
package com.dorrono.elertssharedsdk.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.app.NavUtils;

import com.dorrono.ecsdk.ui.fragments.ECProfileFragment;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.HashMap;

public class ECProfileActivity extends com.dorrono.ecsdk.ui.activity.ECProfileActivity
        implements ECProfileFragment.OnFragmentInteractionListener {
    private boolean profileComplete;

    @Override
    public void onBackPressed() {
        // Values are saved before the flag check, so edits are kept even when this step is being
        // reset.
        profileFragment.saveProfileValues();
        if (ECPreferenceManager.getBoolean(this, "profile_complete", false)) {
            super.onBackPressed();
        } else {
            // Clearing "welcome_complete" as well makes the onboarding router go back to the
            // welcome screen. That path also calls registerDevice again.
            HashMap<String, Object> keyValues = new HashMap<>();
            keyValues.put("profile_complete", false);
            keyValues.put("welcome_complete", false);
            ECPreferenceManager.putMultiple(this, keyValues);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileComplete = ECPreferenceManager.getBoolean(this, "profile_complete", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.dorrono.ecsdk.ui.R.menu.menu_ecprofile, menu);
        if(profileComplete) {
            menu.removeItem(com.dorrono.ecsdk.ui.R.id.action_profile_next);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This save runs for every menu item, before the item is identified.
        profileFragment.saveProfileValues();

        if(id == android.R.id.home) {
            if(profileComplete) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                onBackPressed();
            }
            return true;
        } else if (id == com.dorrono.ecsdk.ui.R.id.action_settings) {
            return true;
        } else if (id == com.dorrono.ecsdk.ui.R.id.action_profile_next) {
            // Unlike the organization step, no validity check guards this flag; pressing "next"
            // always marks the profile complete.
            ECPreferenceManager.putBoolean(this, "profile_complete", true);
            updateClientInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
