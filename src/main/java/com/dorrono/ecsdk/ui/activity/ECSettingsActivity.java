/*
 * Shows a settings screen with organization, profile and app-info panels, switched by a bottom
 * navigation bar. The SHOW_ORG_SELECTION resource decides whether the organization tab exists and
 * which tab opens, and an "open_settings" extra opens the app-info tab instead. Leaving sends two
 * requests, organization joining and client update, which share one loading dialog and the
 * canLeave flag, and the screen finishes only after both have completed. The toolbar's up button
 * validates the fragments through saveSettings before sending, while the back callback sends
 * without that check.
 */
package com.dorrono.ecsdk.ui.activity;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.databinding.ActivityEcsettingsBinding;
import com.dorrono.ecsdk.ui.fragments.ECAddOrganizationFragment;
import com.dorrono.ecsdk.ui.fragments.ECProfileFragment;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class ECSettingsActivity  extends ECBaseActivity implements ECAddOrganizationFragment.OnFragmentInteractionListener, ECProfileFragment.OnFragmentInteractionListener{

    LinearLayout orgContainer;
    LinearLayout profileContainer;
    LinearLayout appSettingsContainer;
    private ActivityEcsettingsBinding binding;
    private boolean openAppSettings = false;

    private final NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener
            = new NavigationBarView.OnItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each branch shows exactly one container and hides the other two; returning true
            // marks the item selected, and false for an unknown id leaves the selection as it was.
            if( R.id.settings_bottom_nav_organization == item.getItemId() ){
                orgContainer.setVisibility(View.VISIBLE);
                profileContainer.setVisibility(View.GONE);
                appSettingsContainer.setVisibility(View.GONE);
                return true;
            } else if( R.id.settings_bottom_nav_my_info == item.getItemId() ){
                orgContainer.setVisibility(View.GONE);
                profileContainer.setVisibility(View.VISIBLE);
                appSettingsContainer.setVisibility(View.GONE);
                return true;
            } else if( R.id.settings_bottom_nav_app_info == item.getItemId() ){
                orgContainer.setVisibility(View.GONE);
                profileContainer.setVisibility(View.GONE);
                appSettingsContainer.setVisibility(View.VISIBLE);
                return true;
            }

            return false;
        }
    };

    private AlertDialog loadingDialog;

    BottomNavigationView navigation;

    @Override
    public void onFragmentInteraction(Uri uri) {
        //you can leave it empty
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityEcsettingsBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        // Only the presence of the extra matters, not its value.
        openAppSettings = getIntent().hasExtra("open_settings");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        orgContainer = binding.settingsOrgManagementContainer;
        profileContainer = binding.settingsMyInfoContainer;
        appSettingsContainer = binding.settingsAppInfoContainer;
        navigation = binding.settingsBottomNavigation;
        navigation.setOnItemSelectedListener(mOnNavigationItemSelectedListener);

        // With organization selection off, the screen opens on the profile tab and the
        // organization item is removed from the menu.
        if( getResources().getBoolean(R.bool.SHOW_ORG_SELECTION) ){
            navigation.setSelectedItemId(R.id.settings_bottom_nav_organization);
            orgContainer.setVisibility(View.VISIBLE);
            profileContainer.setVisibility(View.GONE);
            appSettingsContainer.setVisibility(View.GONE);
        }else{
            navigation.setSelectedItemId(R.id.settings_bottom_nav_my_info);
            orgContainer.setVisibility(View.GONE);
            profileContainer.setVisibility(View.VISIBLE);
            appSettingsContainer.setVisibility(View.GONE);
            navigation.getMenu().removeItem(R.id.settings_bottom_nav_organization);
        }

        // Checked after the default tab is chosen, so the extra overrides it.
        if( openAppSettings ){
            navigation.setSelectedItemId(R.id.settings_bottom_nav_app_info);
            orgContainer.setVisibility(View.GONE);
            profileContainer.setVisibility(View.GONE);
            appSettingsContainer.setVisibility(View.VISIBLE);
        }

        // An enabled callback takes the system back press, so back never finishes directly; it
        // only starts the two requests.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                sendSettingsToServer();
            }
        };

        getOnBackPressedDispatcher().addCallback(this,onBackPressedCallback);
    }

    @Override
    public void finish() {
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if( null != loadingDialog ){
            if( loadingDialog.isShowing() ) {
                loadingDialog.dismiss();
            }
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if( null != loadingDialog ) {
            if( loadingDialog.isShowing() ) {
                loadingDialog.dismiss();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            // The up press is consumed either way; when validation fails the screen simply stays
            // open.
            if( saveSettings() ) {
                sendSettingsToServer();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The organization check runs only when that tab exists, and a missing profile fragment keeps
     * the earlier result. For example, with organization selection off and no profile fragment the
     * result stays false; with it on, a valid organization fragment and no profile fragment it is
     * true.
     */
    public Boolean saveSettings(){
        Boolean formValid = false;
        if( getResources().getBoolean(R.bool.SHOW_ORG_SELECTION) ) {
            ECAddOrganizationFragment orgFragment = (ECAddOrganizationFragment) getSupportFragmentManager().findFragmentById(R.id.settings_org_management_fragment);
            formValid = null == orgFragment ? false : orgFragment.isValid();

            if (!formValid) {
                return false;
            }
        }
        ECProfileFragment profileFragment = (ECProfileFragment) getSupportFragmentManager().findFragmentById(R.id.settings_my_info_fragment);
        formValid = null == profileFragment ? formValid : profileFragment.isValid();

        return formValid;
    }

    public void sendSettingsToServer(){
        // Both requests share one loading dialog and the canLeave flag, so the screen closes only
        // after both complete; each attempt starts the count again.
        canLeave = false;
        updateJoinedOrgs();
        updateClientInfo();

    }

    public void updateClientInfo() {
        // Created on first use and shared with updateJoinedOrgs, so the two requests show and
        // dismiss the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new SpotsDialog.Builder()
                    .setContext(this)
                    .setMessage(" ")
                    .build();
        }
        loadingDialog.show();

        ECClientData clientData = new ECClientData(this);
        ECUserData userData = new ECUserData(this);
        // The device id is filled in before the user data is sent.
        userData.deviceId = ECUtils.getDeviceId(this);

        ECSDK.clientUpdate(this, new ECAPIListener() {
            @Override
            public void onAPICompleted(Object response) {

                // Stops before touching the dialog or canLeave once the activity is destroyed.
                if(isDestroyed()){
                    // the activity is already gone, nothing left to update
                    return;
                }

                if (null != loadingDialog) {
                    loadingDialog.dismiss();
                }

                // The first request to complete finds canLeave false and only sets it; the second
                // finds it true and finishes. For example, joining completes (false to true), then
                // the client update completes (true, so finish). The order of the two does not
                // matter.
                if( canLeave ) {
                    finish();
                }

                canLeave = true;
            }

            @Override
            public void onAPIError(ECError error) {
                // Resets the count, so if the other request completes later it only sets canLeave
                // to true and the screen stays open.
                canLeave = false; //failed, don't advance
                loadingDialog.dismiss();
                //TODO set some toast/alert showing error that happened
            }

            @Override
            public void onAPIProgress(long bytesSent, long bytesTotal) {

            }
        }, userData, clientData);
    }


    /**
     * Counts the two settings requests of an attempt: false until the first succeeds, then true so
     * the second success closes the screen; any error sets it back to false.
     */
    Boolean canLeave = false;
    //joinedOrg list is a function of profile selected and the one from org selection.
    public void updateJoinedOrgs() {

        if (loadingDialog == null) {
            loadingDialog = new SpotsDialog.Builder()
                    .setContext(this)
                    .setMessage(" ")
                    .build();
        }
        loadingDialog.show();

        ECClientData clientData = new ECClientData(this);
        ECUserData userData = new ECUserData(this);

        // With organization selection off, the active organization's group_code field is replaced.
        // List.remove drops the first element that equals the new entry under its class's equals,
        // and the entry is added back only when the user's group code is non-empty, so an empty
        // code leaves it out.
        if( ! getResources().getBoolean(R.bool.SHOW_ORG_SELECTION) ){
            ECOrganizationData selectedOrg = ECOrganizationHelper.getActiveOrg(this);
            if ((selectedOrg != null )) {

                ECRegistrationFieldData registrationFieldData = new ECRegistrationFieldData();
                registrationFieldData.id = 1;
                registrationFieldData.name = "group_code";

                if( selectedOrg.registrationFields != null )
                    selectedOrg.registrationFields.remove(registrationFieldData);

                if (userData.groupCode != null && !userData.groupCode.isEmpty()) {
                    registrationFieldData.value = userData.groupCode;
                    if (selectedOrg.registrationFields == null) {
                        selectedOrg.registrationFields = new ArrayList<>();
                    }
                    selectedOrg.registrationFields.add(registrationFieldData);
                }
            }
        }

        // The request is sent with the list from getAppOrgs, not with the selectedOrg object
        // edited above.
        ECSDK.joinOrganizations(this, new ECAPIListener() {
            @Override
            public void onAPICompleted(Object response) {
                if (null != loadingDialog) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (IllegalArgumentException e) {
                            // means window already closed somehow or was detached
                        }
                    }
                }

                //TODO set the list of **all** selected orgs, do we get called back to return
                // onAPICompleted(response) with information in it?
                ECOrganizationHelper.saveSelectedOrgsList(getApplicationContext(),ECOrganizationHelper.getAppOrgs(getApplicationContext()));
                if( canLeave ) {
                    finish();
                }

                canLeave = true;
            }

            @Override
            public void onAPIError(ECError error) {
                if (null != loadingDialog) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        // Only this message, compared ignoring case, gets an alert, and only when
                        // the loading dialog was still showing; the alert is built from that
                        // dialog's context.
                        if( error.errorMessage.equalsIgnoreCase("invalid-group-code") ){
                            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(loadingDialog.getContext());
                            builder.setMessage(getString(R.string.invalid_group_code));

                            builder.setPositiveButton(getString(R.string.text_close), (dialog, which) -> dialog.dismiss());
                            builder.show();
                        }
                    }
                }
                canLeave = false; //failed, don't advance
            }

            @Override
            public void onAPIProgress(long bytesSent, long bytesTotal) {

            }
        }, clientData, ECOrganizationHelper.getAppOrgs(this));
    }
}
