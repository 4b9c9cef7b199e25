/*
 * Lets the user pick organizations during onboarding and also serves as a plain screen once that
 * step is done. The stored "organization_complete" flag, read when the screen is created, controls
 * the whole screen. When the flag is false, the Up button and the "next" menu item behave like
 * onboarding controls. When it is true, they behave like ordinary navigation. Leaving early clears
 * this step's flag and the profile flag, so the onboarding router opens the profile step next.
 */
package com.dorrono.elertssharedsdk.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import com.dorrono.ecsdk.ui.fragments.ECAddOrganizationFragment;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.HashMap;

public class ECAddOrgActivity extends com.dorrono.ecsdk.ui.activity.ECAddOrgActivity
        implements ECAddOrganizationFragment.OnFragmentInteractionListener {
    private boolean organizationComplete;

    @Override
    public void onBackPressed() {
        // The flag is read again here rather than taken from the field, so a value saved by "next"
        // during this visit also counts.
        if (ECPreferenceManager.getBoolean(this, "organization_complete", false)) {
            super.onBackPressed();
        } else {
            // Both flags are cleared together, so the router in ECOnboardingActivity goes back one
            // step and shows the profile screen.
            HashMap<String, Object> keyValues = new HashMap<>();
            keyValues.put("organization_complete", false);
            keyValues.put("profile_complete", false);
            ECPreferenceManager.putMultiple(this, keyValues);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = findViewById(com.dorrono.ecsdk.ui.R.id.toolbar);
        setSupportActionBar(toolbar);

        // This value is captured once per creation and never refreshed, so pressing "next" later
        // does not change how Up or the menu behave.
        organizationComplete = ECPreferenceManager.getBoolean(this, "organization_complete", false);
        if(organizationComplete) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.dorrono.ecsdk.ui.R.menu.menu_ecadd_org, menu);
        // When the step is already done there is nothing left to advance, so the "next" item is
        // removed.
        if(organizationComplete) {
            menu.removeItem(com.dorrono.ecsdk.ui.R.id.action_organization_next);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home) {
            // When onboarding is unfinished, Up goes through onBackPressed, so it also resets the
            // flags.
            if(organizationComplete) {
                NavUtils.navigateUpFromSameTask(this);
            } else {
                onBackPressed();
            }
            return true;
        } else if (id == com.dorrono.ecsdk.ui.R.id.action_settings) {
            return true;
        } else if (id == com.dorrono.ecsdk.ui.R.id.action_organization_next) {
            // The flag is only saved when the fragment reports valid input, so invalid input
            // leaves the step open.
            if(organizationFragment.isValid()) {
                ECPreferenceManager.putBoolean(this, "organization_complete", true);
                updateJoinedOrgs(this, true, true);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
