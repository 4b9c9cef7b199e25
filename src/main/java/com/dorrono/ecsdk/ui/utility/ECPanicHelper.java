/*
 * Checks, in order, for a live activity, an active organization, panic being enabled and a
 * non-blank profile phone number, showing a dialog when the organization or phone is missing. It
 * then asks the user to confirm. On confirmation it builds a single trigger event with the device
 * GPS data and a fresh echo id and sends it through ECSDK.trigger. Events returned by the server
 * are stored locally, and a success or failure dialog follows.
 */
package com.dorrono.ecsdk.ui.utility;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.dorrono.ecsdk.ECSDK;
import com.dorrono.ecsdk.api.ECAPIListener;
import com.dorrono.ecsdk.api.model.ECClientData;
import com.dorrono.ecsdk.api.model.ECError;
import com.dorrono.ecsdk.api.model.ECUserData;
import com.dorrono.ecsdk.api.model.event.ECEventBaseData;
import com.dorrono.ecsdk.api.model.event.ECTriggerEventData;
import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.database.ECDBLoader;
import com.dorrono.ecsdk.ui.ECUISDK;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;
import com.dorrono.ecsdk.utils.ECUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * The panic button: after the user confirms, sends a panic trigger with the current location to
 * the active organization and tells the user whether it arrived.
 */
public class ECPanicHelper {

    /** Trigger type id of a panic (the ECTriggerEventData default). */
    static final int TRIGGER_TYPE_PANIC = 4;

    /**
     * Asks for confirmation and sends the panic trigger. The organization must have panic enabled
     * and the user's profile must hold a phone number, so the dispatcher can call back.
     */
    public static void showPanicPrompt(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ECOrganizationData org = ECOrganizationHelper.getActiveOrg(activity);
        if (org == null) {
            ECUIUtils.showGenericDialog(activity.getString(R.string.organization_required_message), activity);
            return;
        }
        // A null or false flag returns silently, with no dialog.
        if (!Boolean.TRUE.equals(org.enablePanic)) {
            return;
        }
        ECUserData user = new ECUserData(activity);
        if (user.phone == null || user.phone.trim().isEmpty()) {
            ECUIUtils.showGenericDialog(activity.getString(R.string.phone_required_panic), activity);
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.panic_title)
                .setMessage(R.string.trigger_panic_prompt)
                .setPositiveButton(R.string.text_send, (dialog, which) -> {
                    dialog.dismiss();
                    // Only the positive button sends; cancel just closes the prompt.
                    sendPanic(activity, org);
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static void sendPanic(final Activity activity, final ECOrganizationData org) {
        ECTriggerEventData trigger = new ECTriggerEventData();
        trigger.typeId = TRIGGER_TYPE_PANIC;
        trigger.organizationId = org.id;
        trigger.message = activity.getString(R.string.trigger_panic_message_for_dispatcher);
        // A random UUID gives each send its own echo id.
        trigger.echoId = UUID.randomUUID().toString();
        trigger.authorName = activity.getString(com.dorrono.ecsdk.R.string.event_author_myself);
        trigger.incoming = false;
        trigger.media = new ArrayList<>();
        trigger.gps = ECUISDK.getGPSData(activity);
        trigger.timestamp = ECUtils.getGMTDateTime();
        trigger.viewedTimestamp = trigger.timestamp;
        trigger.sendingStatus = 3;

        List<ECEventBaseData> events = new ArrayList<>();
        events.add(trigger);

        // The application context is used for the call and the database; the activity itself is
        // used only to show the result dialogs.
        ECSDK.trigger(activity.getApplicationContext(), new ECAPIListener<List<ECEventBaseData>>() {
            @Override
            public void onAPICompleted(List<ECEventBaseData> sent) {
                if (sent != null && !sent.isEmpty()) {
                    // Only events the server returns are saved; a null or empty reply skips the
                    // save but still shows the success dialog.
                    ECDBLoader.getInstance(activity.getApplicationContext()).saveMessages(sent, false);
                }
                // The organization's own success text is used when non-empty; otherwise the
                // bundled string is shown.
                String message = org.panicSuccessMessage != null && !org.panicSuccessMessage.isEmpty()
                        ? org.panicSuccessMessage : activity.getString(R.string.trigger_panic_message);
                ECUIUtils.showGenericDialog(message, activity);
            }

            @Override
            public void onAPIError(ECError error) {
                // The error may be null, so its message is logged only when present.
                Timber.e("Panic trigger failed: %s", error != null ? error.errorMessage : null);
                ECUIUtils.showGenericDialog(activity.getString(R.string.trigger_panic_message_failed), activity);
            }

            @Override
            public void onAPIProgress(long progress, long total) {
            }
        }, events, new ECClientData(activity));
    }
}
