/*
 * Drives first-run onboarding. Each call to showCorrectActivity first migrates legacy profile
 * fields, then opens the first unfinished step in the order EULA, welcome (with device
 * registration), profile, topics and permissions. It finishes once every completion flag is set.
 * When organization selection is hidden, saving client data also activates a configured default
 * organization, records the user's group code as its registration field and refreshes the
 * joined-organization list.
 */
package com.dorrono.ectransit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.api.model.organization.ECRegistrationFieldData;
import com.dorrono.ecsdk.ui.activity.ECTopicSelectActivity;
import com.dorrono.ecsdk.ui.model.ECUIUserData;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ectransit.R;
import com.dorrono.elertssharedsdk.activity.ECAddOrgActivity;
import com.dorrono.elertssharedsdk.activity.ECOnboardingActivity;

import java.util.ArrayList;

public class ECTransitOnboardingActivity extends ECOnboardingActivity {

    @Override
    public void showCorrectActivity() {
        // This check runs on every call while any legacy key remains; upgradeUserInfo itself
        // returns early once user data has already been set.
        if (hasExistingUserInfo()) {
            upgradeUserInfo();
        }

        // Only the first step whose flag is false opens. For example, with EULA and welcome done
        // but profile_complete false, the profile screen opens and later steps wait for a later
        // call.
        if (!ECPreferenceManager.getBoolean(this, "eula_accepted", false)) {
            showEula();
        } else if (!ECPreferenceManager.getBoolean(this, "welcome_complete", false)) {
            registerDevice();
            showWelcome();
        } else if (!ECPreferenceManager.getBoolean(this, "profile_complete", false)) {
            showProfile();
        } else if (getResources().getBoolean(R.bool.HAS_TOPICS) && !ECPreferenceManager.getBoolean(this, "topics_complete", false)) {
            showTopics();
        } else if (!ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            showPermissions();
        } else {
            finish();
        }
    }

    /**
     * No result is requested, so whether topics are done is read from the topics_complete flag on
     * the next showCorrectActivity call.
     */
    public void showTopics() {
        Intent topicsIntent = new Intent();
            topicsIntent.setClass(this, ECTopicSelectActivity.class);
        startActivity(topicsIntent);
    }

    // Without org selection, join the default organization during onboarding
    @Override
    public void saveClientData(ECClientData response) {
        super.saveClientData(response);
        // Only builds without organization selection join the organization whose id comes from the
        // DEFAULT_ORG_SELECTION resource.
        if (!getResources().getBoolean(R.bool.SHOW_ORG_SELECTION)) {
            ECUIUserData userData = new ECUIUserData(this);

            ECOrganizationData orgData =
                    new ECOrganizationData(
                            getResources().getInteger(R.integer.DEFAULT_ORG_SELECTION));

            // The template field is built first so it can remove a matching entry (by the field
            // class's equality) and then, once given a value, be added back.
            ECRegistrationFieldData fieldData = new ECRegistrationFieldData();
            fieldData.id = 1;
            fieldData.name = "group_code";

            if (orgData.registrationFields != null) {
                orgData.registrationFields.remove(fieldData);
            }
            // A null or empty group code leaves the organization with no group_code field at all.
            if (userData.groupCode != null && !userData.groupCode.isEmpty()) {
                fieldData.value = userData.groupCode;
                if (orgData.registrationFields == null) {
                    orgData.registrationFields = new ArrayList<>();
                }
                orgData.registrationFields.add(fieldData);
            }

            ECOrganizationHelper.setActiveOrg(this, orgData);
            ECAddOrgActivity.updateJoinedOrgs(this, false, false);
        }
    }


    /**
     * Reads a separate preferences file named by the PRODUCT string. Any one non-null value among
     * email, first name, last name or phone counts as existing data.
     */
    private boolean hasExistingUserInfo() {
        String PRODUCT = getResources().getString(R.string.PRODUCT);
        SharedPreferences preferences = getSharedPreferences(PRODUCT, Context.MODE_PRIVATE);

        String email = preferences.getString("email", null);
        if (email != null) return true;

        String firstName = preferences.getString("firstname", null);
        if (firstName != null) return true;

        String lastName = preferences.getString("lastname", null);
        if (lastName != null) return true;

        String phone = preferences.getString("phone", null);
        if (phone != null) return true;

        return false;
    }

    /**
     * Copies the four stored values into the SDK user data and saves it, but never overwrites user
     * data that has already been set. Missing keys become null.
     */
    private void upgradeUserInfo() {
        String PRODUCT = getResources().getString(R.string.PRODUCT);
        SharedPreferences preferences = getSharedPreferences(PRODUCT, Context.MODE_PRIVATE);

        ECUIUserData currentUserData = new ECUIUserData(this);
        if (currentUserData.hasBeenSet()) return;

        currentUserData.email = preferences.getString("email", null);
        currentUserData.firstName = preferences.getString("firstname", null);
        currentUserData.lastName = preferences.getString("lastname", null);
        currentUserData.phone = preferences.getString("phone", null);

        currentUserData.saveData(this);
    }
}
