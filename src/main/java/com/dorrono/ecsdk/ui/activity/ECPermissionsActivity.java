package com.dorrono.ecsdk.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECPreferenceManager;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Asks for the permissions the app works with: location and notifications each with a switch,
 * and, when done is tapped, whatever of location, notifications, camera and storage is still
 * missing. Done finishes once the system has answered.
 */
public class ECPermissionsActivity extends ECBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request codes tell the callbacks which request answered; only DONE_CODE answers finish the
     * screen.
     */
    private static final int LOCATION_CODE = 123;
    private static final int PUSH_CODE = 321;
    private static final int DONE_CODE = 456;

    private static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    SwitchCompat mLocationSwitch;
    SwitchCompat mPushSwitch;
    /**
     * Set by doneAction and cleared by completeDone. Both callbacks can arrive for one request
     * when part is granted and part denied, and the flag lets only the first one finish.
     */
    private boolean mDoneRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecpermissions);

        mLocationSwitch = findViewById(R.id.permissions_location_toggle_btn);
        mPushSwitch = findViewById(R.id.permissions_push_toggle_btn);

        // A request starts only when the tap turned the switch on. refreshToggles later resets the
        // switch to the real permission state, whether the answer was yes or no.
        mLocationSwitch.setOnClickListener(v -> {
            if (mLocationSwitch.isChecked()) {
                EasyPermissions.requestPermissions(this, getString(R.string.permissions_location_description),
                        LOCATION_CODE, LOCATION_PERMISSIONS);
            }
        });
        mPushSwitch.setOnClickListener(v -> {
            if (mPushSwitch.isChecked()) {
                EasyPermissions.requestPermissions(this, getString(R.string.permissions_gcm_description),
                        PUSH_CODE, pushPermissions());
            }
        });

        findViewById(R.id.permissions_btn).setOnClickListener(v -> doneAction());

        // Sets the switches' first state from the permissions already held.
        refreshToggles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions may have been changed in the system settings meanwhile.
        refreshToggles();
    }

    /**
     * Registers for push messages; called when notifications are allowed. The app shell, which
     * owns the messaging service, fills this in.
     */
    public void setupPush() {
    }

    /**
     * Asks for every permission that is still missing and finishes once answered; with nothing
     * missing it finishes at once.
     */
    public void doneAction() {
        List<String> missing = new ArrayList<>();
        List<String> reasons = new ArrayList<>();
        // The call order sets the order of permissions and reasons in the single dialog. Reasons
        // are joined with a blank line between them.
        addMissing(missing, reasons, LOCATION_PERMISSIONS, R.string.permissions_location_description);
        // Below Android 13 pushPermissions is empty, so this adds neither a permission nor a
        // reason.
        addMissing(missing, reasons, pushPermissions(), R.string.permissions_gcm_description);
        addMissing(missing, reasons, new String[]{Manifest.permission.CAMERA}, R.string.permissions_camera_denied_description);
        addMissing(missing, reasons, storagePermissions(), R.string.permissions_storage_description);

        // Must be set before completeDone, which returns without finishing while the flag is
        // clear.
        mDoneRequested = true;
        if (missing.isEmpty()) {
            completeDone();
        } else {
            EasyPermissions.requestPermissions(this, TextUtils.join("\n\n", reasons), DONE_CODE,
                    missing.toArray(new String[0]));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what calls onPermissionsGranted or onPermissionsDenied. The refresh
        // then follows the answer.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        refreshToggles();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only fine location counts as accepted; coarse location alone neither stores the flag nor
        // starts GPS.
        if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            ECPreferenceManager.putBoolean(this, "location_accepted", true);
            ECUISDK.startGPS();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && perms.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            pushAccepted();
        }
        // For the done request, a full grant finishes here.
        if (requestCode == DONE_CODE) {
            completeDone();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && perms.contains(Manifest.permission.POST_NOTIFICATIONS)) {
            ECPreferenceManager.putBoolean(this, "push_accepted", false);
            ECPreferenceManager.putBoolean(this, "13_push_accepted", false);
        }
        // For the done request a denial also finishes. The settings dialog is offered only for
        // requests made by a switch.
        if (requestCode == DONE_CODE) {
            completeDone();
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The system no longer asks, so a switch can only lead to the app's settings.
            new AppSettingsDialog.Builder(this).build().show();
        }
        refreshToggles();
    }

    private void completeDone() {
        if (!mDoneRequested) {
            return;
        }
        mDoneRequested = false;
        // Below Android 13 the list is empty and counts as granted, so done always marks push as
        // accepted there.
        if (EasyPermissions.hasPermissions(this, pushPermissions())) {
            pushAccepted();
        }
        finish();
    }

    /**
     * Stores both flags as true, then registers through setupPush.
     */
    private void pushAccepted() {
        ECPreferenceManager.putBoolean(this, "push_accepted", true);
        ECPreferenceManager.putBoolean(this, "13_push_accepted", true);
        setupPush();
    }

    /**
     * A switch is on and locked while its permission is granted; it cannot be revoked from here.
     */
    private void refreshToggles() {
        // Returns while the switches are not yet looked up.
        if (mLocationSwitch == null) {
            return;
        }
        boolean hasLocation = EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS);
        mLocationSwitch.setChecked(hasLocation);
        mLocationSwitch.setEnabled(!hasLocation);

        // Below Android 13 nothing is needed, so the push switch is always on and locked.
        boolean hasPush = EasyPermissions.hasPermissions(this, pushPermissions());
        mPushSwitch.setChecked(hasPush);
        mPushSwitch.setEnabled(!hasPush);
    }

    /**
     * Adds each permission of the group that is not held. The reason is added once per group, e.g.
     * with both location permissions missing: two permissions, one reason.
     */
    private void addMissing(List<String> missing, List<String> reasons, String[] perms, int reason) {
        boolean added = false;
        for (String perm : perms) {
            if (!EasyPermissions.hasPermissions(this, perm)) {
                missing.add(perm);
                added = true;
            }
        }
        if (added) {
            reasons.add(getString(reason));
        }
    }

    /**
     * Notifications need a runtime permission from Android 13 on; before that none is asked.
     */
    private static String[] pushPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[0];
    }

    /**
     * Media read permissions from Android 13 on, the external storage pair before.
     */
    private static String[] storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
