/*
 * Hosts the main screen: a jump fragment with report, call and powered-by controls, plus
 * organization checks and deep-link handling. onCreate registers with the EventBus, inflates the
 * layout and wires the buttons. When Play services are available, it also starts the event-list
 * fetch, the unread-count load and the expired-message cleanup. onNewIntent handles the EXIT flag
 * and app links, switches the active organization by short code and records in preferences whether
 * the launch came from a link. Organization-change events and onResume both lead to updateUI.
 * registerDevice skips registration once a token is stored, and RegisterListener saves the
 * returned token.
 */
package com.dorrono.ecsdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.activity.ECBaseActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.fragments.ECJumpFragment;
import com.dorrono.ecsdk.ui.fragments.ECMainListFragment;
import com.dorrono.ecsdk.ui.utility.ECPhoneHelper;
import com.dorrono.ecsdk.ui.utility.ECUIUtils;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.ecsdk.utils.ECSDKHelper;
import com.dorrono.ecsdk.utils.ECUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Implementing the fragment callback lets an attaching main list set the title from the active
 * organization.
 */
public class ECMainActivity extends ECBaseActivity implements ECMainListFragment.OnFragmentInteractionListener {

    /**
     * The action bar title. onCreate seeds it from getTitle, and restoreActionBar and
     * onMainListFragmentAttach replace it with the active organization's name.
     */
    public CharSequence mTitle;
    public LinearLayout reportBtn;
    public TextView reportBtnTitle;
    public LinearLayout callBtn;
    public TextView callBtnTitle;
    public RelativeLayout poweredContainer;

    public void showCorrectActivity() {

    }

    /**
     * Returns false when no active organization is stored. In that case it also shows a dialog
     * that cannot be cancelled and whose only button opens ECSettingsActivity. The result comes
     * back at once, before the user answers.
     */
    public boolean hasActiveOrganization() {

        boolean activeOrgPresent = true;

        if (ECOrganizationHelper.getActiveOrg(this) == null) {
            activeOrgPresent = false;
        }

        if (!activeOrgPresent) {
            // Missing an active organization, prompt the user to go to the settings screen
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Kept so the click listener can pass the activity as the intent's context, because
            // this inside the anonymous class refers to the listener.
            final ECMainActivity thisActivity = this;
            alertDialogBuilder.setMessage(getString(R.string.organization_required_message)).setTitle(getString(R.string.organization_required_title)).setCancelable(false).setPositiveButton(R.string.text_settings, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    Intent settingsIntent = new Intent();
                    settingsIntent.setClass(thisActivity, ECSettingsActivity.class);
                    startActivity(settingsIntent);
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return activeOrgPresent;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is published through ECUISDK's static field before the EXIT check.
        ECUISDK.mainActivity = this;
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        // Pairs with the unregister in onDestroy. Between the two, onEvent receives organization
        // changes.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_ecjump);
        setupFragment();

        reportBtn = findViewById(R.id.jump_report_btn);
        reportBtn.setOnClickListener(v -> reportBtnAction());
        reportBtnTitle = findViewById(R.id.jump_report_tv);

        callBtn = findViewById(R.id.jump_call_btn);
        callBtn.setOnClickListener(v -> callBtnAction());
        callBtnTitle = findViewById(R.id.jump_call_tv);

        View poweredContainerBottom = findViewById(R.id.jump_powered_bottom_container);
        // The bottom powered-by container is shown only when the jump_powered_at_bottom resource
        // flag is true.
        poweredContainerBottom.setVisibility(getResources().getBoolean(R.bool.jump_powered_at_bottom) ? View.VISIBLE : View.GONE);

        poweredContainer = findViewById(R.id.jump_powered_container_rl);
        poweredContainer.setOnClickListener(this::openPoweredByLink);

        // Without Play services, setupPushService, the title and the initial checks are skipped,
        // and only the update dialog is shown.
        if (ECUIUtils.checkPlayServices(this)) {
            setupPushService();
            mTitle = getTitle();
            doInitialChecks();
        } else {
            ECUIUtils.showGenericDialog(getString(R.string.update_google_services), this);
        }
    }

    public void reportBtnAction() {
    }

    public void callBtnAction() {
        // Test devices get a dialog and return before the call prompt is shown.
        if (ECUtils.isTestDevice(ECMainActivity.this)) {
            String errorMesg = "Test devices can't use this feature";
            ECUIUtils.showGenericDialog(errorMesg, ECMainActivity.this);
            return;
        }
        ECPhoneHelper.showCallPrompt(ECMainActivity.this);
    }


    public void setupPushService() {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {

        // EXIT is checked before super.onNewIntent and before link handling, so any link data on
        // an EXIT intent is ignored.
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        super.onNewIntent(intent);

        // The flag is reset on every new intent and set true only after a link with a scheme has
        // been processed, so it describes the latest intent.
        ECPreferenceManager.putBoolean(this, "open_from_app_link", false);

        Uri appLinkUri = intent.getData();
        if (appLinkUri != null && appLinkUri.getScheme() != null) {
            processOpenAppUrl(appLinkUri);
            ECPreferenceManager.putBoolean(this, "open_from_app_link", true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showCorrectActivity();
        // Play services are checked again on each resume. The boolean result is not used here.
        ECUIUtils.checkPlayServices(ECMainActivity.this);
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECOrganizationChangedEvent evt) {
        updateUI();
    }

    public void updateUI() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs three steps in order: the list fetch through ECSDKHelper, the unread-count load, then
     * the deletion of expired messages. No results are handled here.
     */
    public void doInitialChecks() {

        // Start an API client call.
        ECSDKHelper.getInstance().apiEventList(this);

        // Load unread message data
        ECDBLoader.getInstance(this).loadUnreadMessageCount(0, false);

        ECDBLoader.getInstance(this).deleteExpiredMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onMainListFragmentAttach(int id) {
        // The id argument is not used. The title always comes from the active organization's name.
        mTitle = ECOrganizationHelper.getActiveOrg(ECMainActivity.this).name;
    }

    public void restoreActionBar() {

        // When no organization is active, the earlier mTitle is kept.
        if (ECOrganizationHelper.getActiveOrg(this) != null) {
            mTitle = ECOrganizationHelper.getActiveOrg(this).name;
        }

        ActionBar actionBar = getSupportActionBar();

        // Returns without changes when the activity has no support action bar.
        if (actionBar == null)
            return;

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    public void setupFragment() {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment, new ECJumpFragment());
            // commitAllowingStateLoss lets the replace go through even after the state is saved,
            // at the cost of the transaction being lost on restore. Any exception is ignored.
            ft.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }

    public void openPoweredByLink(View v) {
        ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(this);
        // orgType is null when no organization is active, and openBrowser receives it as is.
        String orgType = activeOrg != null ? activeOrg.orgType : null;
        ECUIUtils.openBrowser(this, "powered", orgType);
    }

    /* * * * * * OPEN APP FROM EXTERNAL URL * * * * * */

    public void processOpenAppUrl(Uri appLinkUri) {
        // When opened from a deep link, switch to the organization named by the link.
        String orgShortCode = appLinkUri.getHost();
        // For host vendor-links.example with path /acme, orgShortCode becomes "acme". With any
        // other host, the host itself is the short code.
        if (orgShortCode != null) {
            // For links on this host, the short code is the first path segment. A link with no
            // path keeps the host, which names no organization.
            if (orgShortCode.contains("vendor-links.example") && !appLinkUri.getPathSegments().isEmpty()) {
                orgShortCode = appLinkUri.getPathSegments().get(0);
            }

            List<ECOrganizationData> orgs = ECOrganizationHelper.getAppOrgs(this);
            // The switch happens only when more than one organization is known, so with zero or
            // one the link changes nothing. Matching ignores case, and the loop does not stop at a
            // match, so if codes repeat the last match becomes active.
            if (orgs != null && orgs.size() > 1) {
                for (ECOrganizationData org : orgs) {
                    if (orgShortCode.equalsIgnoreCase(org.shortCode)) {
                        ECOrganizationHelper.setActiveOrg(this, org);
                    }
                }
            }
        }
    }

    /**
     * Builds user data holding only the device id, and registers only when no token is stored in
     * preferences. RegisterListener then saves the token.
     */
    public void registerDevice() {

        ECUserData userInfo = new ECUserData();

        String deviceId = ECUtils.getDeviceId(ECMainActivity.this);

        userInfo.deviceId = deviceId;

        RegisterListener listener = new RegisterListener();

        String token = ECPreferenceManager.getString(ECMainActivity.this, "token", null);
        if (token == null) {
            ECSDK.register(this, listener, userInfo, null);
        }
    }

    public void saveClientData(ECClientData registerData) {
        // Stores the token under the same "token" key that registerDevice checks, so later calls
        // skip registration.
        ECPreferenceManager.putString(this, "token", registerData.token);
    }

    // This listens for the Register to complete.
    public class RegisterListener implements ECAPIListener<ECClientData> {
        @Override
        public void onAPICompleted(ECClientData registerData) {

            // A null result stores no token, so the next registerDevice call registers again.
            if (registerData != null) {
                // Now that we've gotten a token following a Register operation, lets continue on.
                saveClientData(registerData);
            } else {
                Timber.e("Didn't get expected Register object.");
            }
        }

        @Override
        public void onAPIProgress(long numerator, long denominator) {
            // No need to show progress, if anything.
        }

        @Override
        public void onAPIError(ECError apiError) {
            // Logs the error under the DORRONO_SDKUI tag. No token is saved, so registration can
            // be retried later.
            Timber.tag("DORRONO_SDKUI").e(apiError.errorMessage);
        }
    }

    // This listens for the App Config API to complete its work
    public class AppConfigListener implements ECAPIListener<Map<String, List<ECOrganizationData>>> {
        @Override
        public void onAPICompleted(Map<String, List<ECOrganizationData>> appOrgsMap) {
        }

        @Override
        public void onAPIProgress(long numerator, long denominator) {
            // No need to show progress, if anything.
        }

        @Override
        public void onAPIError(ECError apiError) {
            // Only logs the message. The completion callback above does nothing.
            Timber.e(apiError.errorMessage);
        }
    }
}
