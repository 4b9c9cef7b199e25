/*
 * Shows the terms screen and records acceptance in the "eula_accepted" preference. When the terms
 * are already accepted and onboarding is complete, the screen is view-only, so its button bar is
 * hidden and back works normally. Otherwise back withdraws acceptance and returns to the main
 * activity.
 */
package com.dorrono.elertssharedsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

public class ECEulaActivity extends com.dorrono.ecsdk.ui.activity.ECEulaActivity {

    @Override
    public void onBackPressed() {
        if(ECPreferenceManager.getBoolean(this, "eula_accepted", false)
                && ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            super.onBackPressed();
        } else if (ECUISDK.mainActivity != null) {
            ECPreferenceManager.putBoolean(this, "eula_accepted", false);
            final Intent intent = new Intent(this, ECUISDK.mainActivity.getClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(ECPreferenceManager.getBoolean(this, "eula_accepted", false)
                && ECPreferenceManager.getBoolean(this, "onboarding_complete", false)) {
            LinearLayout buttonBar = findViewById(com.dorrono.elertssharedsdk.R.id.start_btn_bar);
            buttonBar.setVisibility(View.GONE);
        }

        String appName = getString(com.dorrono.ecsdk.ui.R.string.app_name);
        // The title is the app name and the terms title joined by a single space.
        String title = appName + " " + getString(com.dorrono.ecsdk.ui.R.string.title_activity_eula);
        getSupportActionBar().setTitle(title);

        findViewById(com.dorrono.elertssharedsdk.R.id.startUsingButton).setOnClickListener(this::acceptButtonClick);

    }


    public void acceptButtonClick(View v) {
        // Once this screen finishes, the onboarding router's onResume sees the flag and moves on
        // to the welcome step.
        ECPreferenceManager.putBoolean(this, "eula_accepted", true);
        finish();
    }
}
