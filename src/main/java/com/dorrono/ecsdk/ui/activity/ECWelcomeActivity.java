/*
 * Shows a welcome screen with a powered-by area that opens a browser, passing the active
 * organization's type or null when none is active. A boolean resource can hide that area. The
 * selected-organization area is set invisible, so it is hidden but keeps its space.
 * startUsingAction just finishes the screen.
 */
package com.dorrono.ecsdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

public class ECWelcomeActivity extends ECBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ecwelcome);
        findViewById(R.id.jump_powered_container_rl).setOnClickListener(view -> openPoweredByLink(view));
        // The click listener is attached even when the container ends up hidden.
        if( ! getResources().getBoolean(R.bool.jump_powered_at_bottom) ){
            findViewById(R.id.jump_powered_container_rl).setVisibility(View.GONE);
        }

        findViewById(R.id.jump_selected_org_container).setVisibility(View.INVISIBLE);
    }

    public void openPoweredByLink(View view){
        ECOrganizationData selectedOrg = ECOrganizationHelper.getActiveOrg(this);
        ECUIUtils.openBrowser(this,"powered",(selectedOrg != null ? selectedOrg.orgType : null) );
    }

    public void startUsingAction(View view){
        this.finish();
    }
}
