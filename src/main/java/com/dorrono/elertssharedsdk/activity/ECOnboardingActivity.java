/*
 * Routes the user through onboarding using boolean preference flags. Each onResume checks the
 * flags in a fixed order and starts the activity for the first unfinished step: terms, welcome,
 * profile, organizations, then permissions. When every flag is set, the router finishes. Each step
 * starts on top of this activity without finishing it, so closing a step resumes the router and
 * picks the next step. Back handlers in the step screens clear two flags to move the user one step
 * backward.
 */
package com.dorrono.elertssharedsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.ui.activity.ECBaseActivity;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECUtils;

import timber.log.Timber;

public class ECOnboardingActivity extends ECBaseActivity {

    /**
     * Only the first and last flags are checked. "onboarding_complete" is set only by the
     * permissions step's done action, which is the final route below.
     */
    public static Boolean shouldShowOnboarding(Context context) {
        if (!ECPreferenceManager.getBoolean(context, "eula_accepted", false)) {
            return true;
        }
        if (!ECPreferenceManager.getBoolean(context, "onboarding_complete", false)) {
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onResume() {
        super.onResume();
        showCorrectActivity();
    }

    /**
     * Back presses are ignored, so the user cannot leave the router while onboarding is in
     * progress.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Runs each time the welcome step is routed to. The stored-token check stops it from
     * registering again once a token has been saved.
     */
    public void registerDevice() {
        ECUserData userData = new ECUserData();
        userData.deviceId = ECUtils.getDeviceId(this);
        RegisterListener publishListener = new RegisterListener();
        // The client id comes from a preferences file named by the PRODUCT string resource. It is
        // null when the id has never been stored.
        String clientId = getSharedPreferences(getResources().getString(com.dorrono.ecsdk.ui.R.string.PRODUCT), Context.MODE_PRIVATE).getString("clientid", null);

        if(ECPreferenceManager.getString(this, "token", null) == null) {
            ECSDK.register(this, publishListener, userData, clientId);
        }
    }

    /**
     * The first false flag wins. For example, with eula_accepted and welcome_complete true and
     * profile_complete false, the profile screen is shown.
     */
    public void showCorrectActivity() {
        if(!ECPreferenceManager.getBoolean(this, "eula_accepted", false)) {
            showEula();
        } else if(!ECPreferenceManager.getBoolean(this, "welcome_complete", false)) {
            registerDevice();
            showWelcome();
        } else if(!ECPreferenceManager.getBoolean(this, "profile_complete", false)) {
            showProfile();
        } else if(!ECPreferenceManager.getBoolean(this, "organization_complete", false)) {
            showOrganizations();
        } else if(!ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            showPermissions();
        } else {
            finish();
        }
    }

    public void saveClientData(ECClientData clientData) {
        // This saves the token that registerDevice checks before registering.
        ECPreferenceManager.putString(this, "token", clientData.token);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showEula() {
        Intent newActivity = new Intent(this, ECEulaActivity.class);

        startActivity(newActivity);
    }

    public void showWelcome() {
        Intent newActivity = new Intent(this, ECWelcomeActivity.class);

        startActivity(newActivity);
    }

    public void showProfile() {
        Intent newActivity = new Intent(this, ECProfileActivity.class);

        startActivity(newActivity);
    }

    public void showOrganizations() {
        Intent newActivity = new Intent(this, ECAddOrgActivity.class);

        startActivity(newActivity);
    }

    public void showPermissions() {
        Intent newActivity = new Intent(this, ECSharedPermissionsActivity.class);

        startActivity(newActivity);
    }

    /**
     * Registration failures are only logged. A null result also leaves the token unset, so
     * registration runs again the next time the welcome step is shown.
     */
    public class RegisterListener implements ECAPIListener<ECClientData> {

        @Override
        public void onAPIError(ECError error) {
            Timber.log(Log.ERROR, "DORRONO_SDKUI", error.errorMessage);
        }

        @Override
        public void onAPIProgress(long downloadedBytes, long totalBytes) {

        }

        @Override
        public void onAPICompleted(ECClientData clientData) {
            if(clientData != null) {
                saveClientData(clientData);
            }
        }
    }



}
