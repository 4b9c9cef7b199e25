package com.dorrono.ecsdk.ui.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import androidx.appcompat.app.AlertDialog;

import com.dorrono.ecsdk.api.model.organization.ECOrganizationData;
import com.dorrono.ecsdk.ui.R;
import com.dorrono.ecsdk.utils.ECOrganizationHelper;

import java.util.Locale;

import timber.log.Timber;

/**
 * Asks the user to confirm a phone call and then opens the dialer with the number.
 */
public class ECPhoneHelper {

    /** Prompt types: which message the confirmation shows. */
    public static final int PROMPT_ORGANIZATION = 0;
    public static final int PROMPT_NO_PHONE = 1;
    public static final int PROMPT_SERVER = 2;

    /**
     * Offers to call the active organization's phone, or the emergency number when the
     * organization has none.
     */
    public static void showCallPrompt(Activity activity) {
        ECOrganizationData org = ECOrganizationHelper.getActiveOrg(activity);
        // A phone that is only whitespace counts as none, so that organization gets the
        // emergency-number prompt.
        if (org != null && org.phone != null && !org.phone.trim().isEmpty()) {
            showCallPrompt(activity, org.phone, PROMPT_ORGANIZATION);
        } else {
            showCallPrompt(activity, activity.getString(R.string.EMERGENCY_CALL_NUMBER), PROMPT_NO_PHONE);
        }
    }

    /**
     * Offers to call a number. The type picks the message: 0 the organization's number, 1 the
     * emergency number (organization without phone), 2 a number the server gave.
     */
    public static void showCallPrompt(final Activity activity, final String number, int type) {
        // No dialog is shown for a missing or finishing activity, or for a blank number.
        if (activity == null || activity.isFinishing() || number == null || number.trim().isEmpty()) {
            return;
        }
        int messageRes;
        switch (type) {
            case PROMPT_NO_PHONE:
                messageRes = R.string.CALL_MESSAGE_NO_PHONE;
                break;
            case PROMPT_SERVER:
                messageRes = R.string.CALL_MESSAGE_SERVER;
                break;
            // Unknown type values show the organization message, the same as PROMPT_ORGANIZATION.
            default:
                messageRes = R.string.CALL_MESSAGE;
                break;
        }
        final String formatted = formatNumber(number);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.CALL_TITLE)
                .setMessage(activity.getString(messageRes, formatted))
                .setPositiveButton(R.string.call, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialer gets the number as given, not the formatted display text. dial
                    // strips its separators.
                    dial(activity, number);
                })
                .setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Formats a phone number for display in the device's country conventions; numbers that
     * cannot be formatted are returned as given.
     */
    public static String formatNumber(String number) {
        if (number == null) {
            return null;
        }
        String formatted = PhoneNumberUtils.formatNumber(number.trim(), Locale.getDefault().getCountry());
        // PhoneNumberUtils.formatNumber returns null when it cannot format, and the original
        // untrimmed number is shown instead.
        return formatted != null ? formatted : number;
    }

    private static void dial(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call. Separators are stripped, e.g. "(555) 123-4567" becomes "5551234567".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(number), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e);
        }
    }
}
