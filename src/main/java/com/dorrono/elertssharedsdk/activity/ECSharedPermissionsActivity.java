/*
 * Wraps the base permissions screen as the last onboarding step. Finishing the step sets
 * "onboarding_complete", which ends routing in ECOnboardingActivity. Going back early clears the
 * organization and onboarding flags, so the router reopens the organization step. Push setup is
 * sent to ECFirebaseMessagingService.
 */
package com.dorrono.elertssharedsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrono.ecsdk.ui.activity.ECPermissionsActivity;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.elertssharedsdk.fcm.ECFirebaseMessagingService;

import java.util.HashMap;

import pub.devrel.easypermissions.EasyPermissions;

public class ECSharedPermissionsActivity extends ECPermissionsActivity implements EasyPermissions.PermissionCallbacks {
    private boolean onboardingComplete;

    @Override
    public void onBackPressed() {
        if (ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            super.onBackPressed();
        } else {
            HashMap<String, Object> keyValues = new HashMap<>();
            keyValues.put("organization_complete", false);
            keyValues.put("onboarding_complete", false);
            ECPreferenceManager.putMultiple(this, keyValues);

            finish();
        }
    }

    @Override
    public void setupPush() {
        ECFirebaseMessagingService.registerFCM(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onboardingComplete =
                ECPreferenceManager.getBoolean(this, "onboarding_complete", false);

        // Once onboarding is finished the done button is hidden, so a later visit only shows the
        // permission states.
        if(ECPreferenceManager.getBoolean(this, "eula_accepted", false)
                && ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            LinearLayout buttonBar = findViewById(com.dorrono.ecsdk.ui.R.id.permission_done_btn);
            buttonBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void doneAction() {
        // The flag is stored before the base done action runs, so it is already saved whatever the
        // base class does next.
        ECPreferenceManager.putBoolean(this, "onboarding_complete", true);

        super.doneAction();
    }
}
