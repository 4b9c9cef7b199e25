/*
 * Hosts the shared app's main screen on top of the SDK's ECMainActivity, adding permission
 * prompts, crash and analytics setup, a blurred overlay and deep-link handling. Startup flows
 * through onCreate and then onStart, which refreshes organizations, restarts pending message and
 * media uploads, and turns a launch URI's short code into an organization and a report screen.
 * Push and storage permissions go through EasyPermissions, whose callbacks record the push choice
 * in preferences that checkPushPermission reads on its next call. Organization change events may
 * restart the activity, deferring the restart to onResume, and always refresh the button titles
 * and the panic phone prompt in updateUI.
 */
package com.dorrono.elertssharedsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.ECSDKConfig;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.events.ECOrganizationChangedEvent;
import com.dorrono.ecsdk.ui.ECMainActivity;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.activity.ECReportActivity;
import com.dorrono.ecsdk.ui.activity.ECSettingsActivity;
import com.dorrono.ecsdk.ui.fragments.ECJumpFragment;
import com.dorrono.ecsdk.ui.fragments.ECMainListFragment;
import com.dorrono.ecsdk.utils.ECLocaleManager;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECPreferenceManager;
import com.dorrono.elertssharedsdk.activity.ECOnboardingActivity;
import com.dorrono.elertssharedsdk.activity.ECSharedReportActivity;
import com.dorrono.elertssharedsdk.fcm.ECFirebaseMessagingService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dmax.dialog.SpotsDialog;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTimeUtils;
import org.joda.time.Duration;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Acts as the SDK's main activity and as the listener for main list fragment interactions and
 * EasyPermissions results; onCreate also publishes this instance through ECUISDK.mainActivity.
 */
public class ECSharedMainActivity extends ECMainActivity implements ECMainListFragment.OnFragmentInteractionListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Set by onEvent when an organization change that affects the language arrives while isRunning
     * is false; onResume then performs the restart.
     */
    private boolean restartOnResume = false;
    /**
     * Request code for the storage permission request; the permission callbacks below act only on
     * POST_NOTIFICATION_CODE, so a storage result changes no state here.
     */
    private final int STORAGE_CODE = 1234;
    /**
     * Request code that ties the notification permission result back to onPermissionsGranted and
     * onPermissionsDenied.
     */
    private final int POST_NOTIFICATION_CODE = 321;
    /**
     * Stays null unless onCreate sees a non-emulator device with the use_fabric flag on.
     */
    protected FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Looked up in onCreate after super.onCreate and then wired by setBlur.
     */
    public BlurView blurView;

    /**
     * Guards updateUI against stacking a second phone-required dialog; it is set after the dialog
     * is shown and cleared by each of its buttons.
     */
    public boolean showingPhoneRequiredPrompt = false;

    /**
     * Blurs the content root beneath blurView with a RenderScript blur of radius 2, clearing each
     * frame with the window background; blurView must already be assigned, which is why onCreate
     * calls this only after the lookup.
     */
    private void setBlur() {
        final float radius = 2F;
        View decorView = getWindow().getDecorView();
        //ViewGroup you want to start blur from. Choose root as close to BlurView in hierarchy as possible.
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        //Set drawable to draw in the beginning of each blurred frame (Optional).
        //Can be used in case your layout has a lot of transparent space and your content
        //gets kinda lost after blur is applied.
        Drawable windowBackground = decorView.getBackground();

        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(radius);
    }

    /**
     * Returns true when notifications may be posted, otherwise false. The result of any request
     * started here arrives later through the EasyPermissions callbacks, not as this return value.
     */
    public boolean checkPushPermission() {
        // Before Android 13 posting needs no runtime grant, so both flags are recorded as accepted
        // and the check passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            ECPreferenceManager.putBoolean(this, "push_accepted", true);
            ECPreferenceManager.putBoolean(this, "13_push_accepted", true);
            return true;
        }
        String postNotification = Manifest.permission.POST_NOTIFICATIONS;

        if (EasyPermissions.hasPermissions(this, postNotification)) {
            return true;
        }

        // The two flags decide whether to ask: the rationale dialog appears only when push was
        // accepted earlier but the Android 13 grant was not, e.g. push_accepted true and
        // 13_push_accepted false. After a denial both are false, so later calls return false
        // without asking.
        boolean pushAccepted = ECPreferenceManager.getBoolean(this, "push_accepted", false);
        boolean pushAccepted13 = ECPreferenceManager.getBoolean(this, "13_push_accepted", false);
        if (pushAccepted && !pushAccepted13) {
            String description = getString(com.dorrono.ecsdk.ui.R.string.permissions_gcm_description);

            // Setup dialog box confirmation
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(description)
                    .setCancelable(true)
                    .setNegativeButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_later), (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_ok), (dialog, which) -> {
                        dialog.dismiss();
                        // The system request starts only after the user agrees; choosing later
                        // just closes the dialog, and the method has already returned false either
                        // way.
                        EasyPermissions.requestPermissions(this, getString(com.dorrono.ecsdk.ui.R.string.permissions_gcm_description), POST_NOTIFICATION_CODE, postNotification);
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

        return false;
    }

    /**
     * Returns true only when both permissions in the pair are held; otherwise it starts a request
     * and returns false, and no callback here acts on STORAGE_CODE.
     */
    public boolean checkStoragePermission() {
        String perm = Manifest.permission.READ_EXTERNAL_STORAGE;
        String permission[] = new String[2];
        permission[0] = perm;
        permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        // On Android 13 and up, the legacy storage pair is never granted, so the media read
        // permissions take its place. Both must be granted for true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission[0] = Manifest.permission.READ_MEDIA_IMAGES;
            permission[1] = Manifest.permission.READ_MEDIA_VIDEO;
        }

        if (EasyPermissions.hasPermissions(this, permission)) {
            return true;
        } else {
            EasyPermissions.requestPermissions(this, getString(com.dorrono.ecsdk.ui.R.string.permissions_storage_description), STORAGE_CODE, permission);
            return false;
        }
    }

    @Override
    public boolean hasActiveOrganization() {
        return super.hasActiveOrganization();
    }

    public void showOnboarding() {
        // Start ECOnboardingActivity
        startActivity(new Intent(this, ECOnboardingActivity.class));
    }

    /**
     * Heuristic match on build properties commonly set by emulators and reference images; any
     * single match counts, so a real device carrying such a value is treated as an emulator too.
     */
    public boolean isProbablyEmulator() {
        return Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK build for x86")
                || Build.FINGERPRINT.startsWith("unknown")
                || "QC_Reference_Phone".equals(Build.BOARD)
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HOST.startsWith("Build")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Crash reporting and analytics are configured before super.onCreate, and only on
        // non-emulator devices with use_fabric enabled; since the flag is true inside this branch,
        // collection is always switched on here.
        if (!isProbablyEmulator() && getResources().getBoolean(R.bool.use_fabric)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(getResources().getBoolean(R.bool.use_fabric));
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.getApplicationContext());
        }

        super.onCreate(savedInstanceState);
        // Publishes this instance to the UI SDK so its other screens can reach the main activity.
        ECUISDK.mainActivity = this;

        // Storage access is requested at startup only in debug configurations.
        if (ECSDKConfig.getIsDebug()) {
            checkStoragePermission();
        }

        blurView = findViewById(com.dorrono.ecsdk.ui.R.id.blurView);
        setBlur();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ecmain, menu);
        restoreActionBar();
        return true;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ECOrganizationChangedEvent event) {
        // A restart is considered only when the event marks a removal and the new organization is
        // non-null and differs from the previous one; then either organization requiring a
        // language restriction triggers it.
        if (event.removed) {
            if (event.organization != null && !event.organization.equals(event.previousOrganization)) {
                //Restart if language should change
                if (ECLocaleManager.shouldRestrictLanguageIfNeeded(event.organization) || ECLocaleManager.shouldRestrictLanguageIfNeeded(event.previousOrganization)) {
                    // When isRunning is true the restart happens at once; otherwise the flag
                    // defers it to onResume.
                    if (isRunning)
                        restart();
                    else
                        restartOnResume = true;
                }
            }
        }
        // Runs for every event, restart or not, so titles and the panic prompt follow the current
        // active organization.
        updateUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == com.dorrono.ecsdk.ui.R.id.action_settings) {
            // The settings item is consumed here with no further action, so it never reaches the
            // superclass handler.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denied notification request clears both flags, which stops checkPushPermission from
        // showing its rationale dialog again until something sets push_accepted back to true.
        if (requestCode == POST_NOTIFICATION_CODE) {
            ECPreferenceManager.putBoolean(this, "13_push_accepted", false);
            ECPreferenceManager.putBoolean(this, "push_accepted", false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant records acceptance for both checks and registers for push messages right away,
        // since setupPushService returned without registering while the permission was missing.
        if (requestCode == POST_NOTIFICATION_CODE) {
            ECPreferenceManager.putBoolean(this, "push_accepted", true);
            ECPreferenceManager.putBoolean(this, "13_push_accepted", true);
            ECFirebaseMessagingService.registerFCM(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Consumes the restart deferred by onEvent.
        if (restartOnResume) {
            restart();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Organization refresh, the stale-data check and upload restarts run only for users who
        // finished onboarding and hold a token; the deep-link handling below runs regardless.
        boolean onboardingComplete = ECPreferenceManager.getBoolean(this, "onboarding_complete", false);
        String token = ECPreferenceManager.getString(this, "token", null);
        if (onboardingComplete && token != null) {
            // Fetches the organization list with the true flag, leaving the result to
            // AppConfigListener.
            ECOrganizationHelper.apiOrganizationList(this, true, new AppConfigListener());

            hasActiveOrganization();

            // Check if the lastOpenedDate was at least 3 days ago.
            Date lastOpenedDate = new Date(ECPreferenceManager.getLong(this, "last_opened_date", new Date().getTime()));
            // A missing last_opened_date defaults to now, so a first start measures zero hours and
            // skips the refresh; onStop writes the value each time the activity stops.
            Date currentDate = new Date(DateTimeUtils.currentTimeMillis());

            // Hours between now and the last stop, made positive by Math.abs; getStandardHours
            // truncates, so 71 hours 59 minutes counts as 71 and does not refresh, while a gap of
            // 4 days gives 96 and does.
            double hours = Math.abs(new Duration(currentDate.getTime(), lastOpenedDate.getTime()).getStandardHours());
            if (hours >= 72) {
                // Update organizations
                ECJumpFragment jumpFragment = (ECJumpFragment) getSupportFragmentManager().findFragmentById(com.dorrono.ecsdk.ui.R.id.fragment);
                // The jump fragment may not be in the container, in which case the refresh is
                // skipped.
                if (jumpFragment != null) {
                    jumpFragment.changeOrgs(false);
                }
            }

            // Restarts each sender service only when the local database still holds unsent
            // messages or unsent media, e.g. after the app was closed mid-upload.
            if (ECDBLoader.getInstance(this).getUnSentCreatedMessagesCount() > 0) {
                ECSDK.startMessageSenderService();
            }
            if (ECDBLoader.getInstance(this).getUnSentMediaCount() > 0) {
                ECSDK.startMediaSenderService();
            }
        }

        // Handle a deep link carried by the launch intent
        String action = getIntent().getAction();
        Uri data = getIntent().getData();
        // Only a launch intent carrying both an action and a data URI is treated as a deep link.
        if (data != null && action != null) {
            // The short code is the last path segment unless an sc query parameter overrides it:
            // for a path ending in /ABC with query sc=XYZ, shortCode becomes XYZ and params holds
            // sc=XYZ.
            String shortCode = data.getLastPathSegment();
            // Every query parameter is kept so it can be forwarded as a string extra to the report
            // screen.
            Map<String, String> params = new HashMap<>();
            Set<String> queryParameterNames = data.getQueryParameterNames();

            for (String param: queryParameterNames) {
                params.put(param, data.getQueryParameter(param));
                if ("sc".equals(param)) {
                    shortCode = data.getQueryParameter(param);
                }
            }

            Timber.d("Uri is: "+data.getPath()+" For Action: "+action);
            ECOrganizationData foundOrg = null;
            // Available organizations are searched first; when that list is null or empty the
            // app's own organizations are searched instead.
            List<ECOrganizationData> organizations = ECOrganizationHelper.getAvailableAppOrgs(this);
            if (organizations == null || organizations.size() == 0) {
                organizations = ECOrganizationHelper.getAppOrgs(this);
            }

            for (ECOrganizationData org : organizations) {
                // An organization matches when its list of short codes contains the code or its
                // shortCode field equals it; the first match wins.
                if (org.getShortCodes().contains(shortCode) || Objects.equals(org.shortCode, shortCode)) {
                    foundOrg = org;
                    break;
                }
            }
            if (foundOrg != null) {
                Timber.d("Found Org is: %s", foundOrg.name);
                // Clearing the data stops this same link from being handled again when onStart
                // runs later with the same intent.
                getIntent().setData(null);

                Bundle extraBundle = new Bundle();
                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    extraBundle.putString(entry.getKey(), entry.getValue());
                }

                List<ECOrganizationData> my_orgs = ECOrganizationHelper.getAppOrgs(this);
                // Membership decides the path: a member organization becomes active and the report
                // screen opens directly, otherwise the user is asked to join first.
                if (my_orgs.contains(foundOrg)) {
                    ECOrganizationHelper.setActiveOrg(this, foundOrg);
                    Intent intent = new Intent();
                    intent.setClass(this, ECSharedReportActivity.class);
                    intent.putExtras(extraBundle);
                    startActivity(intent);
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    ECSharedMainActivity thisActivity = this;
                    ECOrganizationData finalSelectedOrg = foundOrg;
                    // The join prompt inserts the organization's name into the formatted message;
                    // cancelling only closes it, leaving the active organization unchanged.
                    builder.setMessage(String.format(getString(com.dorrono.ecsdk.ui.R.string.join_organization_for_report), foundOrg.name))
                            .setTitle(com.dorrono.ecsdk.ui.R.string.text_warning)
                            .setCancelable(true)
                            .setNegativeButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_join), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (thisActivity != null) {
                                        // The active organization is set before joining, and a
                                        // progress dialog then stays up across both network calls.
                                        ECOrganizationHelper.setActiveOrg(thisActivity, finalSelectedOrg);
                                        AlertDialog progressDialog = new SpotsDialog.Builder()
                                                .setContext(thisActivity)
                                                .setMessage(" ")
                                                .build();
                                        progressDialog.show();
                                        ECClientData data = new ECClientData(thisActivity);
                                        ECAPIListener listener = new ECAPIListener() {
                                            @Override
                                            public void onAPICompleted(Object result) {
                                                if (thisActivity != null && Activity.class.isInstance(thisActivity)) {
                                                    // After a successful join the organization list is
                                                    // reloaded, and only once that completes does the
                                                    // report screen open with the deep-link extras.
                                                    ECOrganizationHelper.apiOrganizationList(thisActivity, true, new ECAPIListener() {
                                                        @Override
                                                        public void onAPICompleted(Object result) {
                                                            if (progressDialog.isShowing())
                                                                progressDialog.dismiss();
                                                            if (thisActivity != null && Activity.class.isInstance(thisActivity)) {
                                                                Intent intent = new Intent();
                                                                intent.setClass(thisActivity, ECSharedReportActivity.class);
                                                                intent.putExtras(extraBundle);

                                                                thisActivity.startActivity(intent);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAPIError(ECError error) {
                                                            // A failure here, or in the join call's own error
                                                            // handler, only closes the progress dialog; no
                                                            // report screen opens and the active organization
                                                            // stays as set.
                                                            if (progressDialog.isShowing())
                                                                progressDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onAPIProgress(long progress, long size) {

                                                        }
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onAPIError(ECError error) {
                                                if (progressDialog.isShowing())
                                                    progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onAPIProgress(long progress, long size) {

                                            }
                                        };

                                        // Sends the join request for the app's organization list
                                        // with the device's client data; the listener above drives
                                        // the rest of the flow.
                                        ECSDK.joinOrganizations(thisActivity, listener, data, ECOrganizationHelper.getAppOrgs(thisActivity));
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            } else {
                // An unmatched short code is only logged, and the intent's data is left in place.
                Timber.d("No Found Org!");
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stamps the stop time that onStart compares against to decide whether 72 hours have
        // passed.
        ECPreferenceManager.putLong(this, "last_opened_date", new Date().getTime());
    }

    @Override
    public void processOpenAppUrl(Uri url) {
        super.processOpenAppUrl(url);
    }

    @Override
    public void reportBtnAction() {
        // The report screen opens only when an active organization exists; otherwise the tap is
        // only logged.
        boolean success = hasActiveOrganization();
        if (success) {
            Intent intent = new Intent();
            intent.setClass(this, ECSharedReportActivity.class);
            startActivity(intent);
        } else {
            Timber.e("Does not have active organization");
        }
    }

    @Override
    public void setupPushService() {
        // Registers for push only when checkPushPermission returns true; a missing Android 13
        // grant leads to registration later from onPermissionsGranted.
        if (checkPushPermission()) {
            ECFirebaseMessagingService.registerFCM(this);
        }
    }

    @Override
    public void showCorrectActivity() {
        // Defaults to this class, so a missing or unloadable lastActivity leads to no redirect.
        Class<?> clss = ECSharedMainActivity.class;

        String versionName = "";
        // If the package lookup fails versionName stays empty, which differs from any stored value
        // and so counts as a version change.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty
        }
        // A first run reads the 0.0.0 default, so it also counts as a change; on a change with
        // eula_changed set, all onboarding step flags are removed before the new version is
        // stored.
        String currentVersion = ECPreferenceManager.getString(this, "app_version", "0.0.0");
        if (!currentVersion.equalsIgnoreCase(versionName)) {
            if (getResources().getBoolean(R.bool.eula_changed)) {
                // Clear onboarding & eula_accepted
                ECPreferenceManager.remove(this, "onboarding_complete");
                ECPreferenceManager.remove(this, "eula_accepted");
                ECPreferenceManager.remove(this, "profile_complete");
                ECPreferenceManager.remove(this, "organization_complete");
                ECPreferenceManager.remove(this, "topics_complete");
                ECPreferenceManager.remove(this, "welcome_complete");
            }
            // Storing the version after the reset means the flags are cleared once per version
            // change, not on every start.
            ECPreferenceManager.putString(this, "app_version", versionName);
        }

        // Either onboarding starts, or the device is registered and the last recorded screen is
        // restored; only the report screen is restored, through reportBtnAction.
        if (ECOnboardingActivity.shouldShowOnboarding(this)) {
            showOnboarding();
        } else {
            // Register the device with the backend
            registerDevice();

            final String className = ECPreferenceManager.getString(this, "lastActivity",
                    ECSharedMainActivity.class.getName());
            try {
                clss = Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Empty
            }
            if (clss == ECReportActivity.class) {
                reportBtnAction();
            }
        }
    }

    @Override
    public void updateUI() {
        // Each button title falls back to its default string when there is no active organization
        // or it has no custom title; a null button view is skipped.
        ECOrganizationData activeOrg = ECOrganizationHelper.getActiveOrg(this);
        if (callBtnTitle != null) {
            if (activeOrg != null && activeOrg.getPhoneTitle() != null) {
                callBtnTitle.setText(getString(com.dorrono.ecsdk.ui.R.string.jump_call_btn_custom, activeOrg.getPhoneTitle()));
            } else {
                callBtnTitle.setText(getString(com.dorrono.ecsdk.ui.R.string.jump_call_btn_title));
            }
        }
        if (reportBtnTitle != null) {
            if (activeOrg != null && activeOrg.reportTitle != null) {
                reportBtnTitle.setText(activeOrg.reportTitle);
            } else {
                reportBtnTitle.setText(getString(com.dorrono.ecsdk.ui.R.string.jump_report_btn_title));
            }
        }

        if (activeOrg != null) {

            // The panic prompt needs an active organization with panic enabled, no
            // dont_show_panic_prompt flag, a missing or empty phone number and no prompt already
            // on screen.
            if (activeOrg.enablePanic && !ECPreferenceManager.getBoolean(this, "dont_show_panic_prompt", false)) {
                ECUserData userData = new ECUserData(this);
                if ((userData.phone == null || userData.phone.isEmpty()) && !showingPhoneRequiredPrompt) {
                    // The count is read before it is incremented, so the first showing sees 0 and
                    // the third sees 2, which adds the don't-ask-again button from the third
                    // showing on.
                    int numberOfTimes = ECPreferenceManager.getInt(this, "panic_phone_prompt_count", 0);
                    ECPreferenceManager.putInt(this, "panic_phone_prompt_count", numberOfTimes + 1);

                    ECSharedMainActivity thisActivity = this;

                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    // The dialog cannot be cancelled by back or an outside touch, so one of its
                    // buttons always runs and clears showingPhoneRequiredPrompt.
                    builder.setMessage(com.dorrono.ecsdk.ui.R.string.phone_required_panic)
                            .setTitle(com.dorrono.ecsdk.ui.R.string.text_warning)
                            .setCancelable(false)
                            .setNegativeButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_later), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    showingPhoneRequiredPrompt = false;
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(getResources().getString(com.dorrono.ecsdk.ui.R.string.text_settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The settings button opens ECSettingsActivity before closing
                                    // the prompt.
                                    if (thisActivity != null) {
                                        Intent intent = new Intent();
                                        intent.setClass(thisActivity, ECSettingsActivity.class);
                                        thisActivity.startActivity(intent);
                                    }
                                    showingPhoneRequiredPrompt = false;
                                    dialog.dismiss();
                                }
                            });
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    if (numberOfTimes >= 2) {
                        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(com.dorrono.ecsdk.ui.R.string.dont_ask_again), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Persists the opt-out so the check above skips the prompt on
                                // every later updateUI.
                                ECPreferenceManager.putBoolean(thisActivity, "dont_show_panic_prompt", true);
                                showingPhoneRequiredPrompt = false;
                                dialogInterface.dismiss();
                            }
                        });
                    }
                    dialog.show();
                    // Set after show so later updateUI calls, such as those from organization
                    // events, do not open a second copy.
                    showingPhoneRequiredPrompt = true;
                }
            }
        }
    }
}
