/*
 * Shows the organization picker and applies the user's choice. onCreate adds the fragment once and
 * passes the intent's organization list to it. The fragment calls back in one of two ways. With a
 * single organization, it is appended to the saved app organizations and the screen closes. With a
 * category title and its organizations, the new list replaces the one shown in the same fragment.
 */
package com.dorrono.ecsdk.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECOrganizationPickerFragment;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts an ECOrganizationPickerFragment over the organizations passed as "show-orgs" (the server's
 * list when none): a picked organization is added to the app orgs and the screen closes; a picked
 * category shows its organizations.
 */
public class ECOrganizationPickerActivity extends ECBaseActivity implements ECOrganizationPickerFragment.OnListFragmentInteractionListener {

    public static final String EXTRA_ORGS = "show-orgs";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecorganization_picker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_ecorganization_picker);

        // When the activity is recreated, the fragment manager restores the existing picker, so
        // adding another one here would stack a second picker.
        if (savedInstanceState == null) {
            ECOrganizationPickerFragment picker = ECOrganizationPickerFragment.newInstance(1, false,
                    getResources().getBoolean(R.bool.SHOW_ORG_CATEGORIES));
            picker.getArguments().putSerializable(EXTRA_ORGS, getIntent().getSerializableExtra(EXTRA_ORGS));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.organization_picker_container, picker)
                    .commit();
        }
    }

    @Override
    public void onListFragmentInteraction(ECOrganizationData item) {
        // Works on a copy of the stored list. An organization already in it (compared with equals)
        // is not saved again, but the screen closes either way.
        List<ECOrganizationData> orgs = new ArrayList<>(ECOrganizationHelper.getAppOrgs(this));
        if (!orgs.contains(item)) {
            orgs.add(item);
            ECOrganizationHelper.saveSelectedOrgsList(this, orgs);
        }
        finish();
    }

    @Override
    public void onListFragmentInteraction(String title, List<ECOrganizationData> list) {
        // No back-stack entry is added, so Back or Up leaves the screen instead of returning to
        // the categories.
        setTitle(title);
        ((ECOrganizationPickerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.organization_picker_container)).setOrgItems(list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
