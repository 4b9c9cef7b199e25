/*
 * Shows the profile form declared in the layout under a toolbar with an up button, and on
 * updateClientInfo sends user and client data through ECSDK.clientUpdate behind a spinner dialog.
 * The dialog is built on first use and reused. A success closes the screen, and an error keeps it
 * open with a message dialog. Callbacks that arrive after the activity is destroyed are ignored,
 * since onDestroy has already dismissed the dialog by then.
 */
package com.dorrono.ecsdk.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.ui.fragments.ECProfileFragment;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECUtils;

import dmax.dialog.SpotsDialog;

/**
 * Hosts the profile form and sends the saved profile to the server with a client update.
 */
public class ECProfileActivity extends ECBaseActivity {

    /**
     * Protected, so subclasses can reach the form; it is null until onCreate has run.
     */
    protected ECProfileFragment profileFragment;
    private AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecprofile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The layout declares the fragment, so it exists once the content view is set.
        profileFragment = (ECProfileFragment) getSupportFragmentManager().findFragmentById(R.id.settings_my_info_fragment);
    }

    @Override
    public void onDestroy() {
        // Closes a dialog that is still showing, so it is not left attached to an activity that is
        // going away.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Sends the stored profile with the device id; the screen closes once the server has it and
     * stays open with the error otherwise.
     */
    public void updateClientInfo() {
        // Built once and reused, so a second call shows the same dialog instead of stacking a new
        // one.
        if (loadingDialog == null) {
            loadingDialog = new SpotsDialog.Builder()
                    .setContext(this)
                    .setMessage(" ")
                    .build();
        }
        loadingDialog.show();

        ECClientData clientData = new ECClientData(this);
        ECUserData userData = new ECUserData(this);
        userData.deviceId = ECUtils.getDeviceId(this);

        ECSDK.clientUpdate(this, new ECAPIListener<ECUserData>() {
            @Override
            public void onAPICompleted(ECUserData response) {
                // The request may finish after the screen is gone; the dialog was already
                // dismissed then, and there is no screen left to close.
                if (isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onAPIError(ECError error) {
                if (isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                // Falls back to the generic text when the error or its message is null.
                ECUIUtils.showGenericDialog(error != null && error.errorMessage != null
                        ? error.errorMessage : getString(R.string.report_error_generic_message), ECProfileActivity.this);
            }

            // Upload progress is not shown.
            @Override
            public void onAPIProgress(long progress, long total) {

            }
        }, userData, clientData);
    }
}
